/*
 * Opens a fixed Weibo page in whatever app handles ACTION_VIEW for it. There is no
 * restricted-context check, so startActivity runs on every click.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenWeiboClickListener implements View.OnClickListener {

    final SActAbout about;

    OpenWeiboClickListener(SActAbout param) {
        super();
        about = param;
    }

    @Override
    public void onClick(View v) {
        final Uri website = Uri.parse("http://weibo.com/exampleapp");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, website);
        about.startActivity(launchBrowser);
    }

}
