/*
 * Handler on which SActFriend and its worker threads post integer codes. It updates the activity's
 * fields and views for each code and then passes the message on to the default dispatch. Because
 * it overrides dispatchMessage, this work runs before any Callback or handleMessage. Codes 1001
 * and 1002 manage the progress dialog. Codes 1006, 9999981, 9999982 and 9999983 drive the contact
 * list. Codes 1003, 1005 and 1007 build, hide and clear the loading view.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Timer;

class FriendHandler extends Handler {
    final SActFriend friend;

    FriendHandler(SActFriend activity) {
        friend = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dispatchMessage(Message msg) {
        // Once the activity is finishing, the message is dropped entirely, including the default
        // dispatch at the end.
        if (friend.isFinishing()) {
            return;
        }


        if (msg.what == 1001) {
            // A dialog still showing is dismissed before a new one is created, so repeated 1001
            // messages leave only one dialog in progressDialog.
            if (friend.progressDialog != null && friend.progressDialog.isShowing()) {
                friend.progressDialog.dismiss();
            }
            friend.progressDialog = ProgressDialog.show(friend, null, friend
                    .getResources().getString(2131296283));
        } else if (msg.what == 1002) {
            // onProgressDismissed runs only when a dialog was actually showing, so a 1002 without
            // a visible dialog does nothing.
            if (friend.progressDialog != null && friend.progressDialog.isShowing()) {
                friend.progressDialog.dismiss();
                friend.onProgressDismissed();
            }
        } else if (msg.what == 1006) {
            // The list is redrawn only while tab 0 is selected; on any other tab, 1006 has no
            // effect.
            if (friend.tabBar.getSelectedIndex() == 0) {
                if (friend.contactList == null) {
                    return;
                }

                friend.contactList.setContacts(friend.allContacts, true);
                friend.contactList.getContactListAdapter().notifyDataSetChanged();
                friend.contactList.invalidate();
            }
        } else if (msg.what == 1007) {
            if (friend.emptyView != null) {
                friend.emptyView.setVisibility(View.GONE);
            }

            // The list refresh is handed to runOnUiThread through FriendListRefresher, after the
            // empty view has been hidden.
            friend.runOnUiThread(new FriendListRefresher(FriendHandler.this));
        } else if (msg.what == 3001) {
            // only passed on to the default dispatch
        } else if (msg.what == 9999982) {
            // 9999982 reloads every contact on this handler's thread and then queues 1006 to
            // redraw. 9999981 instead appends the List carried in msg.obj.
            friend.reloadAllContacts();
            friend.handler.sendEmptyMessage(1006);
        } else if (msg.what == 9999981) {
            friend.allContacts.addAll((List) msg.obj);
            // obj is cleared once the list has been copied into allContacts, so the message no
            // longer holds it.
            msg.obj = null;
            friend.handler.sendEmptyMessage(1006);
        } else if (msg.what == 9999983) {
            // Applies only on tab 1. The first visible row is read before the adapter switch and
            // restored at offset 0 afterwards, so the user stays on the same position.
            if (friend.isFinishing() || friend.tabBar.getSelectedIndex() != 1) {
                return;
            }
            int currentPos = friend.contactList.getFirstVisiblePosition();

            friend.contactList.setAdapterType(0);

            friend.contactList.setSelectionFromTop(currentPos, 0);
        } else if (1003 == msg.what) {
            friend.emptyText = new TextView(friend);
            friend.emptyText.setGravity(Gravity.CENTER);
            friend.emptyText.setBackgroundResource(2130968576);
            // The background must be an AnimationDrawable, or this cast throws ClassCastException.
            // PreDrawStartListener receives it through this handler.
            friend.loadingAnimation = (AnimationDrawable) friend.emptyText.getBackground();

            friend.emptyText.getViewTreeObserver().addOnPreDrawListener(new PreDrawStartListener(FriendHandler.this));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

            LinearLayout.LayoutParams lpChildText = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            lp.gravity = Gravity.CENTER;
            lpChildText.gravity = Gravity.CENTER;

            friend.emptyView = new LinearLayout(friend);
            friend.emptyView.setOrientation(LinearLayout.VERTICAL);

            friend.emptyView.addView(friend.emptyText, lpChildText);
            friend.emptyView.setGravity(Gravity.CENTER);


            // After the view is attached, pollTimer runs ResetLoadingTask once after 30000 ms.
            friend.listFrame.addView(friend.emptyView, lp);
            friend.pollTimer = new Timer();
            friend.pollTimer.schedule(new ResetLoadingTask(FriendHandler.this), 30000);
        } else if (1005 == msg.what) {
            // Expects emptyText to have been set by an earlier 1003 and not yet cleared.
            friend.emptyText.setVisibility(View.GONE);
            friend.emptyText = null;
        }

        super.dispatchMessage(msg);
    }
}
