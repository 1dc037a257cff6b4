/*
 * Click handler for the feedback form. It saves both inputs on the activity and refuses empty
 * feedback or airplane mode with a toast. Otherwise it shows a progress dialog and calls
 * submitFeedback, whose result later closes that dialog in FeedbackHandler.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

class FeedbackSubmitListener implements android.view.View.OnClickListener
{
	final SActFeedBack activity;
	
	FeedbackSubmitListener(SActFeedBack feedBack)
	{
		activity = feedBack;
	}


	@Override
	public void onClick(View view)
	{
		activity.feedbackText = activity.feedbackEdit.getText().toString();
		activity.contactText = activity.contactEdit.getText().toString();
		// Feedback made only of whitespace counts as empty and gets the toast at the end.
		if ((activity.feedbackText != null) && (activity.feedbackText.trim().length() > 0))
		{
			// Any nonzero result from isAirplaneModeOn stops the submit before the progress dialog
			// is created.
			int result = activity.isAirplaneModeOn(activity);
			if (result != 0)
			{
				Toast.makeText(activity, activity.getResources().getString(2131296281), Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is stored on the activity so FeedbackHandler can dismiss it for any
			// outcome code.
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(2131296282), true);
			activity.submitFeedback(activity.feedbackText, activity.contactText);
			return;
		}
		Toast.makeText(activity, activity.getResources().getString(2131296280), Toast.LENGTH_SHORT).show();
	}
}
