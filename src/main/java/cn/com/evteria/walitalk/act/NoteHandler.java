/*
 * Runs the note screen's UI changes for the codes that CommentsLoadThread and the reply flow post.
 * It updates the placeholder, header and footer texts, the loading animation and the toasts.
 * Messages that arrive after the activity starts finishing are ignored.
 */
package cn.com.evteria.walitalk.act;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

class NoteHandler extends Handler
{
	final SActNote activity;
	
	NoteHandler(SActNote ownerParam)
	{
		activity = ownerParam;
	}


	@Override
	public void handleMessage(Message msg)
	{
		// Views may already be going away while the activity finishes, so every code is dropped in
		// that state.
		if (!activity.isFinishing())
		{
			switch (msg.what)
			{
			case 1001:
				activity.postRefreshOnUi();
				break;
			case 1002:
				activity.postHideLoadingOnUi();
				break;
			case 1003:
				// The centred loading placeholder is built only while noteList is null, that is,
				// before any page has loaded.
				if (SActNote.noteList == null)
				{
					activity.statusView = new TextView(activity);
					activity.statusView.setGravity(Gravity.CENTER);
					activity.statusView.setText("载入中...");
					activity.statusView.setTextSize(16.0F);
					activity.statusView.setTextColor(activity.getResources().getColor(2131230724));
					activity.headerImage = new ImageView(activity);
					LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					fillParams.gravity = Gravity.CENTER;
					wrapParams.gravity = Gravity.CENTER;
					LinearLayout layout = new LinearLayout(activity);
					layout.setOrientation(1);
					layout.addView(activity.headerImage, wrapParams);
					layout.addView(activity.statusView, wrapParams);
					layout.setGravity(17);
					activity.contentLayout.addView(layout, fillParams);
					// pollTimer runs PageRefreshTask every 500 ms, starting at once, until 1004 or
					// 1005 cancels it.
					activity.pollTimer = new Timer();
					activity.pollTimer.schedule(new PageRefreshTask(this), 0L, 500L);
				}
				activity.moreHeader.setText("加载中...");
				activity.moreFooter.setText("加载中...");
				// The refresh timer runs once after 30000 ms; CommentsLoadThread cancels it and
				// sets it to null when the load ends.
				activity.refreshTimer = new Timer();
				activity.refreshTimer.schedule(new RefreshTimerTask(this), 30000L);
				break;
			case 1004:
				// The placeholder, its image and pollTimer are cleared together, because they
				// exist only when the placeholder was built.
				if (activity.statusView != null)
				{
					activity.statusView.setVisibility(8);
					activity.statusView = null;
					activity.headerImage.setVisibility(8);
					activity.headerImage = null;
					activity.pollTimer.cancel();
					activity.pollTimer = null;
				}
				// After a load, the top "more" bar is hidden and the footer is shown with the text
				// "更多".
				activity.headerLayout3.setVisibility(8);
				activity.moreHeader.setVisibility(8);
				activity.footerLayout.setVisibility(0);
				activity.moreFooter.setVisibility(0);
				activity.moreHeader.setText("更多");
				activity.moreFooter.setText("更多");
				break;
			// Same teardown as 1004, but both labels get the failure text.
			case 1005:
				if (activity.statusView != null)
				{
					activity.statusView.setVisibility(8);
					activity.statusView = null;
					activity.headerImage.setVisibility(8);
					activity.headerImage = null;
					activity.pollTimer.cancel();
					activity.pollTimer = null;
				}
				activity.headerLayout3.setVisibility(8);
				activity.moreHeader.setVisibility(8);
				activity.footerLayout.setVisibility(0);
				activity.moreFooter.setVisibility(0);
				activity.moreHeader.setText("更新失败");
				activity.moreFooter.setText("更新失败");
				break;
			case 1006:
				// advance the loading animation frame
				if (activity.statusView != null)
				{
					// The frame index cycles through frameIds[0] to frameIds[3]: after 3 it goes
					// to 4 and wraps back to 0, so frameIds needs at least four entries.
					activity.headerImage.setBackgroundDrawable(activity.getResources().getDrawable(activity.frameIds[activity.totalCount]));
					activity.totalCount = (1 + activity.totalCount);
					if (activity.totalCount == 4)
						activity.totalCount = 0;
				}
				break;
			case 1007:
				activity.moreHeader.setText("没有更多数据");
				activity.moreFooter.setText("没有更多数据");
				break;
			// 1008 clears the reply box after a successful post; 1009 only shows a toast, so the
			// text is kept for another try.
			case 1008:
				activity.replyInput.setText("");
				Toast.makeText(activity, "留言成功", Toast.LENGTH_LONG).show();
				break;
			case 1009:
				Toast.makeText(activity, "留言失败", Toast.LENGTH_LONG).show();
				break;
			case 1010:
				activity.replyButton.setEnabled(true);
				break;
			// 10011 carries its text in msg.obj, here the decoded server error from
			// CommentsLoadThread.
			case 10011:
				String text = (String) msg.obj;
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}
}
