/*
 * Opens a chooser for writing a feedback email to a fixed address when the About activity's
 * context is not restricted; in a restricted context the click does nothing.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;

class EmailFeedbackClickListener implements View.OnClickListener {

    final SActAbout about;

    EmailFeedbackClickListener(SActAbout param) {
        super();
        about = param;
    }

    @Override
    public void onClick(View v) {
        if (!about.isRestricted()) {
            Intent chooserIntent = new Intent(Intent.ACTION_SEND);
            chooserIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[] { "feedback@company.example" });
            // The message/rfc822 type limits the chooser to email-capable apps; the chooser title
            // is a fixed Chinese label.
            chooserIntent.setType("message/rfc822");
            about.startActivity(Intent.createChooser(chooserIntent, "选择邮箱账户"));
        }
    }

}
