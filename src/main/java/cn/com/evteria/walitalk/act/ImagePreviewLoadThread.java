package cn.com.evteria.walitalk.act;

import android.content.ContentValues;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import cn.com.evteria.walitalk.service.HttpFileTransfer;

import java.io.File;

import unnamed.AppLog;

class ImagePreviewLoadThread extends Thread
{
  final SActImagePreview preview;

  ImagePreviewLoadThread(SActImagePreview sactimagepreview)
  {
    preview = sactimagepreview;
  }

  @Override
  public void run()
  {
    if(preview.partTitle != null && preview.partTitle.startsWith("http://") && preview.partTitle.length() > 10)
    {
      try
      {
        // A non-blank stored local path is used directly, with no file check or download.
        String s = preview.imagePart.localPath;
        if(s != null && s.trim().length() > 0)
        {
          preview.imagePath = s;
          preview.handler.sendEmptyMessage(1002);
        } else
        {
          // the full-size image is stored next to its thumbnail
          if(preview.imagePart.thumbPath.endsWith("thumb"))
            preview.imagePath = preview.imagePart.thumbPath.replace("thumb", "big.jpg");
          else
            preview.imagePath = (new StringBuilder()).append(preview.imagePart.thumbPath).append(".big").toString();
          // Example: thumbPath "/img/5thumb" gives "/img/5big.jpg", while "/img/5.jpg" gives
          // "/img/5.jpg.big". String.replace changes every "thumb" in the path, not just the end.
          File file = new File(preview.imagePath);
          if(!file.exists())
          {
            preview.handler.sendEmptyMessage(1001);
            if(HttpFileTransfer.download(preview.getApplicationContext(), preview.partTitle, file) == 0)
            {
              preview.handler.sendEmptyMessage(1002);
              // The handler receives 1002 before this part row's _data column is updated with the
              // new path for its msg_id.
              ContentValues contentvalues = new ContentValues();
              contentvalues.put("_data", preview.imagePath);
              preview.getContentResolver().update(cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns.CONTENT_URI, contentvalues, "msg_id=?", new String[] {
                  preview.imagePart.msgId
              });
            } else
            {
              preview.handler.sendEmptyMessage(1003);
            }
          } else
          {
            preview.handler.sendEmptyMessage(1002);
          }
        }
      }
      catch(Exception exception)
      {
        AppLog.debug("SActImagePreview", exception.getMessage());
        preview.handler.sendEmptyMessage(1003);
      }
    }
  }
}
