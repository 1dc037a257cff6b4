/*
 * Login listener given to the talk service; each stop queues a fresh connect attempt after ten
 * seconds, while a start does nothing.
 */
package cn.com.evteria.walitalk;

import cn.com.evteria.walitalk.service.StateListener;

class ServiceCallback implements StateListener {

        final TalkApplication application;

        ServiceCallback(TalkApplication app) {
            application = app;
        }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
            application.handler.sendEmptyMessageDelayed(1256449, 10000L);
    }
}
