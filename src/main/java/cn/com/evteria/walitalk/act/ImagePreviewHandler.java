/*
 * Drives the SActImagePreview screen from status messages: 1001 shows the loading indicator, 1002
 * shows the full image once it loads, 1003 reports a load failure and 1004 reports a missing URL.
 * Any other code is ignored, because dispatchMessage is overridden and never hands the message on.
 */
package cn.com.evteria.walitalk.act;

import android.os.Handler;
import android.os.Message;

class ImagePreviewHandler extends Handler {

    final SActImagePreview preview;
    
    ImagePreviewHandler(SActImagePreview param) {
        super();
        preview = param;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (1001 == msg.what) {
            preview.showLoading();
        } else if (1002 == msg.what) {
            preview.hideLoading();
            if (preview.loadFullImage()) {
                // An image smaller than the inner area in both width and height gets WRAP_CONTENT
                // (-2) size so it is not stretched; otherwise the view keeps its layout size.
                if (preview.drawableRef.get().getIntrinsicWidth() < preview.innerWidth
                        && preview.drawableRef.get().getIntrinsicHeight() < preview.innerHeight) {
                    preview.photoView.getLayoutParams().width = -2;
                    preview.photoView.getLayoutParams().height = -2;
                }
                preview.photoView.setBackgroundDrawable(preview.drawableRef
                        .get());
            }
        } else if (1003 == msg.what) {
            preview.hideLoading();
            preview.showLoadFailed();
        } else if (1004 == msg.what) {
            preview.hideLoading();
            preview.showNoUrl();
        }
    }
}
