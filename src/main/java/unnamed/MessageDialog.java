package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message box that shows itself when built; a button press closes it and is reported to the
 * callback (0 first button, 1 second). show() opens it again.
 */
public class MessageDialog implements DialogInterface.OnClickListener {

	public interface Callback {
		void onResult(int which);
	}

	private final AlertDialog dialog;
	private final Callback callback;

	public MessageDialog(Context context, String title, String message, String button1,
			String button2, Callback callback) {
		this.callback = callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setPositiveButton(button1, this);
		if (button2 != null)
			builder.setNegativeButton(button2, this);
		dialog = builder.create();
		dialog.show();
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (callback != null)
			callback.onResult(which == DialogInterface.BUTTON_POSITIVE ? 0 : 1);
	}
}
