package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.evteria.walitalk.TalkApplication;

import java.io.File;

class HeadSourcePickListener implements DialogInterface.OnClickListener {
    final SetPageTitleListener owner;
    HeadSourcePickListener(SetPageTitleListener owner){
        super();
        this.owner = owner;
    }
    /**
     * 0: the camera writes myheadTemp.png and returns request 2, which goes on to the crop.
     * 1: the gallery pick is cropped at once and returns request 1 with the bitmap.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TalkApplication.getHeadDir().getPath() + "/myheadTemp.png")));
            owner.activity.startActivityForResult(intent, 2);
        } else if (which == 1) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 320);
            intent.putExtra("aspectY", 320);
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("return-data", true);
            owner.activity.startActivityForResult(intent, 1);
        }
    }
}
