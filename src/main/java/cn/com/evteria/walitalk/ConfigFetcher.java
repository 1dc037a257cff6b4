/*
 * Task, submitted by reconnect, that fetches the connection settings and then starts a connection
 * with them. While the talk service does not exist yet, it starts the service and queues another
 * reconnect pass in five seconds, so the fetch is retried until the service is up.
 */
package cn.com.evteria.walitalk;

import android.content.Intent;

import cn.com.evteria.walitalk.service.TalkService;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.MessageRequest;
import unnamed.UserPrefs;

class ConfigFetcher implements Runnable {

    final TalkApplication application;

    ConfigFetcher(TalkApplication app) {
        application = app;
    }

    @Override
    public void run() {
        if (TalkService.getInstance() == null) {
            application.startService(new Intent(application, TalkService.class));
            application.handler.sendEmptyMessageDelayed(12569452, 5000L);
        } else {
            MessageRequest request = new MessageRequest(application, UserPrefs.getInstance(), 3);
            ApiResponse response = new ApiCall(application, null, request).execute();
            // A null response or a non-zero code saves nothing and queues nothing, so connecting
            // stops until another reconnect is triggered.
            if ((response != null) && (response.getCode() == 0)) {
                String _sa = response.getData().getString("SocketAddress");
                String _pass = response.getData().getString("Password");
                String _upaddr = response.getData().getString("FileUploadAddress");
                UserPrefs _prefs = UserPrefs.getInstance();
                _prefs.putString("SocketAddress", _sa);
                _prefs.putString("Password", _pass);
                _prefs.putString("FileUploadAddress", _upaddr);
                // The commit comes first because message 1256449 makes the handler read
                // SocketAddress back from preferences and connect to it.
                _prefs.commit();
                application.handler.sendEmptyMessage(1256449);
            }
        }
    }
}
