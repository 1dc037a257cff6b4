/*
 * Opens or closes the attachment popup menu of a SActSpeech screen on each click, and keeps the
 * open state in the activity's popupShowing flag. When the menu opens, it is anchored to whichever
 * input bar is showing: the talk button bar if it is visible (mode 0), otherwise the text editor
 * bar (mode 1). The menu is created once and reused. The activity is the menu's item-click and
 * dismiss listener, so the activity is also told about dismissals that do not come from this
 * click.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.compenents.menu.SAttachmentMenu;

class AttachmentToggleClickListener implements View.OnClickListener {

    final SActSpeech speech;

    AttachmentToggleClickListener(SActSpeech param) {
        super();
        speech = param;
    }

    @Override
    public void onClick(View v) {
        // Closed state: highlight the anchor bar, mark the menu open, then refresh the menu and
        // show it.
        if (!speech.popupShowing) {
            if (speech.talkButtonBar.getVisibility() == View.VISIBLE) {
                speech.talkButtonBar.setTalkBackground(R.drawable.colorful_choice);
                speech.popupShowing = true;
                
                // The menu is built only on the first open; later opens reuse it and just set the
                // mode and refresh.
                if (speech.attachmentMenu == null) {
                    speech.attachmentMenu = new SAttachmentMenu(speech); 
                    speech.attachmentMenu.setOnItemClickListener(speech);
                }
                speech.attachmentMenu.setMode(0);
                speech.attachmentMenu.refresh();
                speech.attachmentMenu.setOnDismissListener(speech);
                speech.attachmentMenu.show(speech.talkButtonBar);
                
                // In voice mode the talk bar's icons are switched to keyboard (pressed) and voice
                // (idle) while the menu is open.
                speech.talkButtonBar.setPressedIcon(R.drawable.button_keyboard_input);
                speech.talkButtonBar.setIdleIcon(R.drawable.button_voice);
                speech.useDefaultLocation = false;
            } else {
                speech.editorBar.setLeftBackground(R.drawable.colorful_choice);
                speech.popupShowing = true;
                
                if (speech.attachmentMenu == null) {
                    speech.attachmentMenu = new SAttachmentMenu(speech); 
                    speech.attachmentMenu.setOnItemClickListener(speech);
                }
                speech.attachmentMenu.setMode(1);
                speech.attachmentMenu.refresh();
                speech.attachmentMenu.setOnDismissListener(speech);
                speech.attachmentMenu.show(speech.editorBar);
                speech.useDefaultLocation = false;
            }
        } else {
            // Open state: put the unpressed background back on the same bar and dismiss the menu.
            // In this listener popupShowing only becomes true on a path that also creates the
            // menu, so attachmentMenu is set here.
            if (speech.talkButtonBar.getVisibility() == View.VISIBLE) {
                speech.talkButtonBar.setTalkBackground(R.drawable.colorful_choice_unpress);
                speech.popupShowing = false;
                speech.attachmentMenu.dismiss();
            } else {
                speech.editorBar.setLeftBackground(R.drawable.colorful_choice_unpress);
                speech.popupShowing = false;
                speech.attachmentMenu.dismiss();
            }
        }

    }

}
