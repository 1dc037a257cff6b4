/*
 * Hands the activity's headDrawable and the absolute path of headFile to uploadHead when run;
 * headFile must be non-null.
 */
package cn.com.evteria.walitalk.act.vcard;

class UploadAvatarRunnable implements Runnable {
   final SActVCard_Set activity;
   UploadAvatarRunnable(SActVCard_Set set) {
      activity = set;
   }
   
   @Override
   public void run() {
      activity.uploadHead(activity.headDrawable, activity.headFile.getAbsolutePath());
   }
}
