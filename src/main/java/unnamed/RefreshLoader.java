package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button box that shows itself when built: the positive button reports onLoaded (go on /
 * try again), the negative one onFailed. Without a negative text there is one button.
 */
public class RefreshLoader implements DialogInterface.OnClickListener {

	public interface LoadListener {
		void onLoaded();

		void onFailed();
	}

	private final LoadListener listener;

	public RefreshLoader(Context context, String title, String message, Object icon,
			String positive, String negative, LoadListener listener) {
		this.listener = listener;
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setPositiveButton(positive, this);
		if (negative != null)
			builder.setNegativeButton(negative, this);
		builder.show();
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (listener == null)
			return;
		if (which == DialogInterface.BUTTON_POSITIVE)
			listener.onLoaded();
		else
			listener.onFailed();
	}
}
