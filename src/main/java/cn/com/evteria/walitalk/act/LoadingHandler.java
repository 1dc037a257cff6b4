/*
 * Message handler for SActLoading that turns login outcomes into navigation and animates the
 * loading label. Codes 1000, 1001 and 1003 show the confirm dialog. Code 1004 opens the talk list
 * and 1005 opens the friend screen, and both then finish the loading screen. Codes 1006 to 1010
 * form a cycle that repaints the label every 500 ms. Codes 10016 and 10017 start a Connector
 * thread.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import unnamed.UserPrefs;

class LoadingHandler extends Handler {

    final SActLoading loading;

    LoadingHandler(SActLoading param) {
        super();
        loading = param;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 1000: {
            loading.showConfirmDialog();
            break;
        }
        case 1001: {
            loading.showConfirmDialog();
            break;
        }
        case 1003: {
            loading.showConfirmDialog();
            break;
        }
        case 1004: {
            loading.startActivity(new Intent(loading, SActTalkList.class));
            loading.finish();
            break;
        }
        // Before the friend screen opens, the notefirst and speechfirst preferences are both set
        // to yes.
        case 1005: {
            UserPrefs prefs = UserPrefs.getInstance();
            prefs.putString("notefirst", "yes");
            prefs.putString("speechfirst", "yes");
            loading.startActivity(new Intent(loading, SActFriend.class));
            loading.finish();
            break;
        }
        case 1006: {
            // Each step shows Loading followed by 0 to 4 dots, padded with spaces to four
            // characters so the width stays fixed, then schedules the next step 500 ms later. Step
            // 1010 loops back to 1006, so the animation runs until its pending messages are
            // removed.
            loading.loadingText
                    .setText(Html.fromHtml("<i>Loading</i>") + "    ");
            loading.handler.sendMessageDelayed(loading.handler.obtainMessage(
                1007), 500);
            break;
        }
        case 1007: {
            loading.loadingText.setText(Html.fromHtml("<i>Loading</i>") + ".   ");
            loading.handler.sendMessageDelayed(loading.handler.obtainMessage(
                1008), 500);
            break;
        }
        case 1008:{
            loading.loadingText
                    .setText(Html.fromHtml("<i>Loading</i>") + "..  ");
            loading.handler.sendMessageDelayed(loading.handler.obtainMessage(
                1009), 500);
            break;
        }
        case 1009:{
            loading.loadingText
                    .setText(Html.fromHtml("<i>Loading</i>") + "... ");
            loading.handler.sendMessageDelayed(loading.handler.obtainMessage(
                1010), 500);
            break;
        }
        case 1010: {
            loading.loadingText
                    .setText(Html.fromHtml("<i>Loading</i>") + "....");
            loading.handler.sendMessageDelayed(loading.handler.obtainMessage(
                1006), 500);
            break;
        }
        case 10016: {
            loading.new Connector(0, false).start();
            break;
        }
        case 10017: {
            // 10017 starts a Connector with 3000 and true, then queues 1004 straight away, so the
            // talk list opens without waiting for that thread.
            loading.new Connector(3000, true).start();
            loading.handler.sendEmptyMessage(1004);
            break;
        }
        default:
            break;
    }

    }

}
