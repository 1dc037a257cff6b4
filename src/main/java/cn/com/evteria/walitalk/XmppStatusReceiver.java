/*
 * Receiver for the offline and online broadcasts registered by TalkApplication, turning each into
 * a message for the application's handler.
 */
package cn.com.evteria.walitalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class XmppStatusReceiver extends BroadcastReceiver {

        final TalkApplication application;

        XmppStatusReceiver(TalkApplication app) {
            super();
            this.application = app;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.com.evteria.walitalk.xmppoffline".equals(intent.getAction())) {
                Message _msg = application.handler.obtainMessage(1256448);
                if (intent.getExtras() != null) {
                    Bundle _bd = _msg.getData();
                    // Copying the extras into the message data gives the handler its exception and
                    // message keys; without extras the data stays empty.
                    _bd.putAll(intent.getExtras());
                }
                application.handler.sendMessage(_msg);
            } else if ("cn.com.evteria.walitalk.xmpponlie".equals(intent.getAction())) {
                // An online report only needs to cancel any queued connect attempt, so it carries
                // no data.
                application.handler.sendEmptyMessage(1256447);
            }

        }

}
