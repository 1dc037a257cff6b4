/*
 * Fetches a 320-by-320 copy of a contact's avatar on a background thread and reports to
 * SVCardHead's handler, which VCardHeadHandler maps as 1001 start animation, 1002 show file, 1003
 * failure, 1004 no URL. The file is kept at the contact's head path plus "_big". An existing file
 * is reused without any network call.
 */
package cn.com.evteria.walitalk.act.vcard;

import cn.com.evteria.walitalk.service.HttpFileTransfer;
import cn.com.evteria.walitalk.service.TalkService;

import java.io.File;

class HeadDownloadThread extends Thread
{
  final SVCardHead head;

  HeadDownloadThread(SVCardHead paramSVCardHead)
  {
    this.head = paramSVCardHead;
  }

  @Override
  public void run() {
    // An http URL longer than 10 characters is used after its size placeholders become 320;
    // anything else falls back to the contact's own head URL.
    if ((this.head.headUrl != null) && (this.head.headUrl.startsWith("http://")) && (this.head.headUrl.length() > 10)) {
      this.head.headUrl = this.head.headUrl.replace("${weight}", String.valueOf(320)).replace("${height}", String.valueOf(320));
      try {
        // avatarPath is set before downloading so the handler loads this same file on 1002.
        this.head.avatarPath = (this.head.contact.getHeadPath() + "_big");
        File bigHead = new File(this.head.avatarPath);
        if (!bigHead.exists()) {
          this.head.handler.sendEmptyMessage(1001);
          int j = HttpFileTransfer.download(this.head.getApplicationContext(), this.head.headUrl, bigHead);
          // Any nonzero result from download counts as failure.
          if (j == 0) {
            this.head.handler.sendEmptyMessage(1002);
          }
          else
            this.head.handler.sendEmptyMessage(1003);
        }
        else {
          this.head.handler.sendEmptyMessage(1002);
        }
      }
      catch (Exception e) {
        this.head.handler.sendEmptyMessage(1003);
      }
    }
    else
    {
      try {
        int i = TalkService.getAvatarSize(this.head);
        // A template may already hold the small size: an avatar size of 80 gives "80_80", which is
        // swapped for "320_320".
        String str = i + "_" + i;
        String headUrlTemplate = this.head.contact.getHeadUrl();
        String headurl = null;
        if (headUrlTemplate != null) {
          if (headUrlTemplate.contains("${weight}_${height}"))
            headurl = headUrlTemplate.replace("${weight}_${height}", "320_320");
          else {
            headurl = headUrlTemplate.replace(str, "320_320");
          }
          this.head.avatarPath = (this.head.contact.getHeadPath() + "_big");
          File bigHead = new File(this.head.avatarPath);
          if (!bigHead.exists()) {
            this.head.handler.sendEmptyMessage(1001);
            int k = HttpFileTransfer.download(this.head.getApplicationContext(), headurl, bigHead);
            if (k == 0) {
              this.head.handler.sendEmptyMessage(1002);
            }
            else
              this.head.handler.sendEmptyMessage(1003);
          }
          else {
            this.head.handler.sendEmptyMessage(1002);
          }
        }
        else
        {
          this.head.handler.sendEmptyMessage(1004);
        }
      }
      catch (Exception e)
      {
        this.head.handler.sendEmptyMessage(1003);
      }
    }
  }
}
