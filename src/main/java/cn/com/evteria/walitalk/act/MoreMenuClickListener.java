/*
 * One click listener shared by the rows of the SActMore settings screen; it picks the action from
 * the clicked view's ID. Most rows open another activity. The signature row opens an edit dialog
 * filled in with the saved Signature preference. The notification-mode row and the two voice
 * auto-play rows each show a two-choice list dialog, and the choice is handled by a separate
 * listener that gets this listener and the clicked view. An ID that matches no row does nothing.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.vcard.SActVCard_Set;
import unnamed.UserPrefs;

class MoreMenuClickListener implements View.OnClickListener {
    
    final SActMore more;

    MoreMenuClickListener(SActMore param) {
        more = param;
    }

    @Override
    public void onClick(View v) {
        final int resID = v.getId();
        if (resID == R.id.more_vcard) {
            Intent intent = new Intent(more, SActVCard_Set.class);
            more.startActivity(intent);
        
        } else if (resID == R.id.more_signal) {
            UserPrefs prefs = UserPrefs.getInstance();
            more.showEditDialog("个性签名修改", prefs.getString("Signature"));
        
        } else if (resID == R.id.more_favorite) {
            Intent intent = new Intent(more, SActFavorite.class);
            more.startActivity(intent);
            
        } else if (resID == R.id.more_receive) {
            Intent intent = new Intent(more, SActSystemMsg.class);
            more.startActivity(intent);
            
        } else if (resID == R.id.more_block) {
            Intent intent = new Intent(more, SActBlock.class);
            more.startActivity(intent);

        } else if (resID == R.id.more_notify_mode) {
            // The labels are the first two entries of SActMore.notifyModeLabels, so the chosen
            // item index 0 or 1 maps back to that array.
            String[] arrayString = { more.getResources().getString(SActMore.notifyModeLabels[0]), 
                    more.getResources().getString(SActMore.notifyModeLabels[1])};
            new AlertDialog.Builder(more).setTitle(R.string.alert_notification_mode)
                .setItems(arrayString, new NotificationModeListener(this, v)).create().show();
            
        } else if (resID == R.id.more_voice_auto) {
            // Index 0 is enable and index 1 is disable; the same label array is passed to the
            // option listener, so both sides use one order.
            String[] arrayString = { more.getResources().getString(R.string.common_enable),
                    more.getResources().getString(R.string.common_disable)};
            new AlertDialog.Builder(more).setTitle(R.string.setting_voice_auto)
                .setItems(arrayString, new AutoPlayOptionListener(this, v, arrayString)).create().show();
            
        } else if (resID == R.id.more_voice_sound_auto) {
            String[] arrayString = { more.getResources().getString(R.string.common_enable),
                    more.getResources().getString(R.string.common_disable)};
            new AlertDialog.Builder(more).setTitle(R.string.setting_voice_sound_auto)
                .setItems(arrayString, new AutoPlayToggleListener(this, v, arrayString)).create().show();

        } else if (resID == R.id.more_feedback) {
            Intent intent = new Intent(more, SActFeedBack.class);
            more.startActivity(intent);
            
        } else if (resID == R.id.more_about) {
            Intent intent = new Intent(more, SActAbout.class);
            more.startActivity(intent);
            
        } else if (resID == R.id.more_tuijian) {
            Intent intent = new Intent(more, SActTuiJian.class);
            more.startActivity(intent);
        }
    }

}
