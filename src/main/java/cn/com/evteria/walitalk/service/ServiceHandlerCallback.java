/*
 * Dispatches the service handler's messages by their what code: periodic history loading,
 * notifications, and confirmation of sent entries.
 */
package cn.com.evteria.walitalk.service;

import android.os.Handler;
import android.os.Message;

import cn.com.evteria.walitalk.TalkApplication;

class ServiceHandlerCallback implements Handler.Callback {
    final TalkService service;

    ServiceHandlerCallback(TalkService service) {
        this.service = service;
    }

    @Override
	public boolean handleMessage(Message msg) {

		if (100009 == msg.what) {
			service.loadHistory();
			// Reposts itself, so history loads every 120 seconds once started; XmppLoginTask
			// clears pending copies before starting a new cycle.
			service.handler.sendEmptyMessageDelayed(100009, 120000L);
		} else if (6 == msg.what) {
			String message = (String) msg.obj;
			TalkApplication.getInstance().showNotification(
					6, message);
		} else if (5 == msg.what) {
			String message = (String) msg.obj;
			TalkApplication.getInstance()
					.showNotification(5,
							message);
		} else if (100024 == msg.what) {
			String id = msg.getData().getString("msgid");
			service.contactSyncer.confirmEntry(id);
		}
		// Returning true for every message, even unmatched codes, keeps the Handler's own
		// handleMessage from running.
		return true;
	}

}
