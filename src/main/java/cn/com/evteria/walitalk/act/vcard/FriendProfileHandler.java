/*
 * Fills the friend profile rows from string fields in a message's data bundle and copies the same
 * values into a ContactRecord, which is then updated through the activity. Only non-empty fields
 * touch their row, except sex, which always yields a label. A head URL also sets the avatar file
 * path and may start a download.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.com.evteria.walitalk.service.TalkService;
import cn.com.evteria.walitalk.service.ContactRecord;

class FriendProfileHandler extends Handler {
   FriendProfileHandler(SActVCard_Friend act) {
      friendActivity = act;
   }
   
   final SActVCard_Friend friendActivity;
   
   /**
    * All handling is in dispatchMessage, so every message delivered to this handler takes this
    * path whatever its what code; super.handleMessage runs last.
    */
   @Override
   public void dispatchMessage(Message msg) {
      String email = msg.getData().getString("email");
      String sex = msg.getData().getString("sex");
      String headUrl = msg.getData().getString("headurl");
      String school = msg.getData().getString("school");
      String company = msg.getData().getString("company");
      String hobby = msg.getData().getString("hobby");
      String region = msg.getData().getString("region");
      String birthday = msg.getData().getString("birthday");
      
      ContactRecord vcard = new ContactRecord();
      vcard.setSex(sex);
      

      // Sex code "1" maps to 男, "2" to 女, and anything else, a missing value included, to 未知, so
      // row 2 is always set.
      String sex2 = "男";
      if ("1".equals(sex)) {
         sex2 = "男";
      } else if("2".equals(sex)){
         sex2 = "女";
      }else{
    	  sex2 = "未知";
      }//if
      if (!TextUtils.isEmpty(email)) {
         friendActivity.itemViews[1].setValue(email);
         vcard.setEmail(email);
      }//if
      
      if (!TextUtils.isEmpty(sex2)) {
         friendActivity.itemViews[2].setValue(sex2);
         if ("男".equals(sex2) || "女".equals(sex2)) {
         }//if
      }//if
      
      if (!TextUtils.isEmpty(birthday)) {
         // The birthday row and its divider are made visible here, so a non-empty birthday shows
         // the row even if it was hidden before.
         friendActivity.itemViews[3].setVisibility(View.VISIBLE);
         friendActivity.dividers[3].setVisibility(View.VISIBLE);
         friendActivity.itemViews[3].setValue(birthday);
         vcard.setBirthdayText(birthday);
      }//if
      
      if (!TextUtils.isEmpty(region)) {
         friendActivity.itemViews[4].setValue(region);
         vcard.setRegion(region);
      }//if
      
      if (!TextUtils.isEmpty(headUrl)) {
         int avatarSize = TalkService.getAvatarSize(TalkService.getInstance());
         // Both placeholders get the same size, so when getAvatarSize returns 120 a URL containing
         // ${weight} and ${height} ends up with 120 in each spot; the rewritten URL is the one
         // stored.
         headUrl = headUrl.replace("${weight}", String.valueOf(avatarSize));
         headUrl = headUrl.replace("${height}", String.valueOf(avatarSize));
         friendActivity.avatarFile = TalkService.buildAvatarFile(friendActivity.contact.getUid(), headUrl);
         // An existing file is reused as is and the title icon is not reloaded. The download runs
         // on a thread of its own and the icon is set back on this handler's thread; a non-zero
         // code leaves the icon unchanged but still records the path.
         if (!friendActivity.avatarFile.exists()) {
            new AvatarDownloadThread(this, friendActivity, headUrl, friendActivity.avatarFile, friendActivity.titleView).start();
         }//if
         vcard.setHead(friendActivity.avatarFile.getAbsolutePath());
         vcard.setHeadUrl(headUrl);
      }//if
      
      if (!TextUtils.isEmpty(school)) {
         friendActivity.itemViews[5].setValue(school);
         vcard.setSchool(school);
      }//if
      
      if (!TextUtils.isEmpty(company)) {
         friendActivity.itemViews[6].setValue(company);
         vcard.setCompany(company);
      }//if
      
      if (!TextUtils.isEmpty(hobby)) {
         friendActivity.itemViews[7].setValue(hobby);
         vcard.setHobby(hobby);
      }//if
      
      vcard.update(friendActivity);
      
      super.handleMessage(msg);
   }
}
