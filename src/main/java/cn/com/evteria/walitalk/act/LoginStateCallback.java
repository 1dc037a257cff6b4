/*
 * Passes login state changes to SActLoading's handler: onStart posts 10016, which starts a
 * Connector, and onStop posts 1003, which shows the confirm dialog.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.StateListener;

class LoginStateCallback implements StateListener {

    final SActLoading.LoginThread listener;

    LoginStateCallback(SActLoading.LoginThread param) {
        super();
        listener = param;
    }

    @Override
    public void onStart() {
        listener.loading.handler.sendEmptyMessage(10016);
    }

    @Override
    public void onStop() {
        listener.loading.handler.sendEmptyMessage(1003);
    }
}
