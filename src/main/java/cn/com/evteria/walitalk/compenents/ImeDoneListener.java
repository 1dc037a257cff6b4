/*
 * Handles the Done key of a soft keyboard for an SInputBox. It first notifies the box's listener
 * through onHide, then asks the box's input method manager to hide the keyboard.
 */
package cn.com.evteria.walitalk.compenents;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class ImeDoneListener implements TextView.OnEditorActionListener {
    final SInputBox inputBox;

    ImeDoneListener(SInputBox inputBox) {
        this.inputBox = inputBox;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // a callback for edit finished
            this.inputBox.listener.onHide();

            // hide keyboard
            return this.inputBox.inputMethodManager.hideSoftInputFromWindow(
                    this.inputBox.inputView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // Other actions are left unhandled, so the editor applies its default behaviour.
            return false;
        }
    }
}
