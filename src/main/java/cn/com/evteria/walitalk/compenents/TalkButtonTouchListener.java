/*
 * Turns touches on the talk bar's label into the bar's press and release callbacks, skipping them
 * while no callback is set.
 */
package cn.com.evteria.walitalk.compenents;

import android.view.MotionEvent;
import android.view.View;

class TalkButtonTouchListener implements View.OnTouchListener {
    final STalkButtonBar buttonBar;

    TalkButtonTouchListener(STalkButtonBar talkButtonBar) {
        this.buttonBar = talkButtonBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Claiming ACTION_DOWN makes the view deliver the rest of the gesture, including
            // ACTION_UP, to this listener.
            ret = true;
            if (buttonBar.callback != null)
                buttonBar.callback.onPress();
            break;
        case MotionEvent.ACTION_UP:
            if (buttonBar.callback != null)
                buttonBar.callback.onRelease();
            break;
        }

        return ret;
    }
}
