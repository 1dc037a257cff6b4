/*
 * Connectivity-change receiver that queues a connect attempt when a network appears while the
 * application is not marked online, and broadcasts an offline report when the network disappears.
 */
package cn.com.evteria.walitalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class NetworkReceiver extends BroadcastReceiver {

        final TalkApplication application;

        NetworkReceiver(TalkApplication app) {
            this.application = app;
        }

        @Override
        public void onReceive(Context context, Intent intent)  {
            ConnectivityManager _manager = (ConnectivityManager)context.getSystemService("connectivity");
            if (_manager.getActiveNetworkInfo() != null) {
                if (application.online == false) {
                    // Removing before sending keeps a single pending attempt even when several
                    // broadcasts arrive within the five seconds.
                    application.handler.removeMessages(1256449);
                    application.handler.sendEmptyMessageDelayed(1256449, 5000L);
                }
            } else {
                application.handler.removeMessages(1256449);
                // This broadcast has no extras, so it reaches the handler as 1256448 with an empty
                // exception.
                Intent _downIntent = new Intent("cn.com.evteria.walitalk.xmppoffline");
                application.sendBroadcast(_downIntent);
            }
        }

}
