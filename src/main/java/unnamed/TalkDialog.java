package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's own alert: a message and one button whose click goes to the given listener.
 */
public class TalkDialog extends Dialog {
	private final TextView messageView;
	private final Button positiveButton;

	public TalkDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		messageView = new TextView(context);
		positiveButton = new Button(context);
		positiveButton.setVisibility(View.GONE);
		layout.addView(messageView);
		layout.addView(positiveButton);
		setContentView(layout);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		positiveButton.setVisibility(View.VISIBLE);
	}
}
