/*
 * Reacts to message codes sent to it, on the Looper of the thread that created it, since the
 * no-argument Handler constructor binds that thread's Looper. Codes 10001 and 10002 show toasts,
 * 10000 does nothing, and 1005 carries a profile Bundle that fills the card's rows, builds a
 * ContactRecord from the non-empty fields and passes it to contact.update with the activity.
 * Avatars not yet on disk are fetched by an AvatarDownloadThread.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.evteria.walitalk.service.ContactRecord;
import cn.com.evteria.walitalk.service.TalkService;

final class SearchResultHandler extends Handler {
    final SActVCard_Search activity;
    SearchResultHandler(SActVCard_Search activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Code 10000 is accepted with no action, and any code not tested here is ignored too.
        if(msg.what == 10000){
        }else if(msg.what == 10001){
            Toast.makeText(activity, "请求发送失败", Toast.LENGTH_SHORT).show();
        }else if(msg.what == 10002){
            Toast.makeText(activity, "取消推荐成功", Toast.LENGTH_SHORT).show();
        }else if(msg.what == 1005){
            String email = msg.getData().getString("email");
            String sex = msg.getData().getString("sex");
            String headUrl = msg.getData().getString("headurl");
            String school = msg.getData().getString("school");
            String company = msg.getData().getString("company");
            String hobby = msg.getData().getString("hobby");
            String region = msg.getData().getString("region");
            String birthday = msg.getData().getString("birthday");
            
            ContactRecord contact = new ContactRecord();
            contact.setSex(sex);
            // "1" gives 男, "2" gives 女, and anything else, including null, gives 未知; the label is
            // therefore never empty and items[2] is always written, while the record keeps the raw
            // code.
            String sex_txt = "";
            if("1".equals(sex)){
                sex_txt = "男";
            }else if("2".equals(sex)){
                sex_txt = "女";
            }else{
                sex_txt = "未知";
            }
            
            // Each field is applied only when non-empty, so a missing key leaves that row's
            // current text in place and the record's field unset.
            if(!TextUtils.isEmpty(email)){
                activity.items[1].setValue(email);
                contact.setEmail(email);
            }
            if(!TextUtils.isEmpty(sex_txt)){
                activity.items[2].setValue(sex_txt);
                if("男".equals(sex_txt) || "女".equals(sex_txt)){
                }
            }
            // The birthday row and its divider in lines[3] are made visible together only when a
            // birthday arrives; this handler never hides them.
            if(!TextUtils.isEmpty(birthday)){
                activity.items[3].setVisibility(View.VISIBLE);
                activity.lines[3].setVisibility(View.VISIBLE);
                activity.items[3].setValue(birthday);
                contact.setBirthdayText(birthday);
            }
            if(!TextUtils.isEmpty(region)){
                activity.items[4].setValue(region);
                contact.setRegion(region);
            }
            if(!TextUtils.isEmpty(headUrl)){
                // The URL is a template: both ${weight} and ${height} become the avatar size, so
                // with size 120 a URL ending w=${weight}&h=${height} ends w=120&h=120, and the
                // cache file is built from the user id and that resolved URL.
                int headSize = TalkService.getAvatarSize(TalkService.getInstance());
                headUrl = headUrl.replace("${weight}", String.valueOf(headSize)).replace("${height}", String.valueOf(headSize));
                activity.headFile = TalkService.buildAvatarFile(activity.contact.getUserId(), headUrl);
                // download the avatar only when it is not cached yet, off the UI thread; 0 means
                // success
                if(!activity.headFile.exists()){
                    new AvatarDownloadThread(this, activity, headUrl, activity.headFile, activity.pageTitle).start();
                }
                // The record points at the local path even while a download may still be running,
                // so the file can appear on disk only later.
                contact.setHead(activity.headFile.getAbsolutePath());
                contact.setHeadUrl(headUrl);
            }
            if(!TextUtils.isEmpty(school)){
                activity.items[5].setValue(school);
                contact.setSchool(school);
            }
            if(!TextUtils.isEmpty(company)){
                activity.items[6].setValue(company);
                contact.setCompany(company);
            }
            if(!TextUtils.isEmpty(hobby)){
                activity.items[7].setValue(hobby);
                contact.setHobby(hobby);
            }
            contact.update(activity);
            super.handleMessage(msg);
        }
    }
}
