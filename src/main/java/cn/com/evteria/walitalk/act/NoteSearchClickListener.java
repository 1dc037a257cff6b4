/*
 * Reply-button handler that disables the button and starts a CommentSubmitThread for non-empty
 * text. Blank input clears the box, shows a toast and enables the button again.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;
import android.widget.Toast;

class NoteSearchClickListener implements android.view.View.OnClickListener
{
	final SActNote activity;
	
	NoteSearchClickListener(SActNote note)
	{
		activity = note;
	}


	@Override
	public void onClick(View view)
	{
		if (activity.replyButton.isEnabled())
		{
			// Disabling before anything else makes further taps do nothing until the button is
			// enabled again here or by message 1010.
			activity.replyButton.setEnabled(false);
			String content = activity.replyInput.getText().toString().trim();
			if ((content != null) && (content.length() != 0))
			{
				new CommentSubmitThread(this).start();
				return;
			}
			activity.replyInput.setText("");
			Toast.makeText(activity, activity.getString(2131296374), Toast.LENGTH_LONG).show();
			activity.replyButton.setEnabled(true);
		}
	}
}
