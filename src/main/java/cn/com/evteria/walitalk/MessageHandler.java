/*
 * Dispatches the application's connection, dialog and sound messages on the main looper, choosing
 * each by its what code inside dispatchMessage. 1256448 reports a lost session and decides whether
 * to retry, 1256447 reports a live session and cancels any queued connect, 1256449 connects to the
 * saved socket address or falls back to reconnect, 12569452 runs reconnect, and 12564451 plays a
 * sound. Every retry queued here waits five seconds.
 */
package cn.com.evteria.walitalk;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import unnamed.TalkDialog;
import unnamed.UserPrefs;

class MessageHandler extends Handler {

    final TalkApplication application;

    MessageHandler(TalkApplication app) {
        application = app;
    }

    @Override
    public void dispatchMessage(Message msg) {

        // A broadcast without extras, like the one NetworkReceiver sends on network loss, leaves
        // both strings null and takes the first branch.
        if (1256448 == msg.what) {
            String _exception = null;
            String _message = null;
            if (msg.getData() != null) {
                _exception = msg.getData().getString("exception");
                _message = msg.getData().getString("message");
            }
            if (TextUtils.isEmpty(_exception)) {
                application.handler.sendEmptyMessageDelayed(1256449, 5000L);
            } else {
                // A SocketException without a network falls to the last else, which finds no
                // network and queues nothing; NetworkReceiver queues the retry when connectivity
                // returns.
                if (("java.net.SocketException".equals(_exception)) && (application.isNetworkAvailable())) {
                    application.handler.sendEmptyMessageDelayed(1256449, 5000L);
                } else if ("unnamed.NestedException".equals(_exception)) {
                    if ((_message != null) && ("stream:error (system-shutdown)".equals(_message))) {
                        application.handler.sendEmptyMessageDelayed(12569452, 5000L);
                    } else if ((_message != null) && (_message.indexOf("No response from server") > -1)) {
                        application.handler.sendEmptyMessageDelayed(12569452, 5000L);
                    } else if ((_message != null) && (_message.indexOf("stream:error (conflict)") > -1)) {
                        application.showToast("您的帐号在其它手机登录");
                        application.handler.removeMessages(1256449);
                    }
                } else {
                    ConnectivityManager _manager = (ConnectivityManager) application.getSystemService("connectivity");
                    if (_manager.getActiveNetworkInfo() != null) {
                        application.handler.sendEmptyMessageDelayed(1256449, 5000L);
                    }
                }
            }
            return;
        }

        if (1256447 == msg.what) {
            application.handler.removeMessages(1256449);
            return;
        }

        if (1256449 == msg.what) {
            ConnectivityManager _manager = (ConnectivityManager) application.getSystemService("connectivity");
            if (_manager.getActiveNetworkInfo() == null) {
                application.handler.removeMessages(1256449);
                return;
            }
            String _address = UserPrefs.getInstance().getString("SocketAddress");
            // No saved address means the settings were never fetched, so reconnect goes through
            // ConfigFetcher, which queues 1256449 again once it has stored an address.
            if (_address == null) {
                application.handler.removeMessages(1256449);
                application.reconnect();
            } else {
                application.handler.removeMessages(1256449);
                application.connectServer(_address);
            }

            return;
        }
        if (12564450 == msg.what) {
            application.alertDialog = new TalkDialog(application);
            application.alertDialog.setTitle("");
            application.alertDialog.setMessage( application.getResources().getString(R.string.AUTHENTICATION_FAILED));
            application.alertDialog.setPositiveButton(application.getResources().getString(R.string.lable_done), new RestartClickListener(this));
            return;
        }

        if (12564451 == msg.what) {
            // msg.obj must be a Context and arg1 a raw resource id, as playSound sets them; a null
            // player from create is skipped silently.
            MediaPlayer _mp = MediaPlayer.create((Context)msg.obj, msg.arg1);
            if (_mp != null) {
                try {
                    _mp.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        _mp.release();
                    } catch (Exception ee) {
                    }
                    return;
                }
                _mp.setOnCompletionListener(new CompletionListener(this));
                _mp.setOnErrorListener(new PlayerErrorListener(this));
            }
            return;
        }

        if (12569452 == msg.what)
            application.reconnect();
    }
}
