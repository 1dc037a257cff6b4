/*
 * Opens the company website through an ACTION_VIEW intent, but only when the About activity's
 * context is not restricted; in a restricted context the click does nothing.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenWebsiteClickListener implements View.OnClickListener {

    final SActAbout about;

    OpenWebsiteClickListener(SActAbout param) {
        super();
        about = param;
    }

    @Override
    public void onClick(View v) {
        if (about.isRestricted()) {
            // do nothing
        } else {
            final Uri website = Uri.parse("http://www.company.example");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, website);
            about.startActivity(launchBrowser);
        }
    }

}
