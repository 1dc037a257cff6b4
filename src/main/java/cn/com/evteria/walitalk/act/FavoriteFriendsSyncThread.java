/*
 * Background thread that fetches a friend list from the server as request type 25 and saves each
 * entry not yet stored locally as a ContactRecord in group "6". For each new uid it registers the
 * activity as a vCard listener, asks TalkService for the vCard, and queues a head-image download
 * when no local file exists. Each saved record is also added to the activity's pendingPhotos. It
 * sends 1003 to the activity handler before the request, so FriendHandler builds the loading view,
 * and 1007 after a result, so FriendHandler hides it and refreshes the list. The returned
 * timestamp and the current day of month are then stored in UserPrefs.
 */
package cn.com.evteria.walitalk.act;

import android.text.TextUtils;

import cn.com.evteria.common.utils.TaskQueues;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.service.ContactRecord;
import cn.com.evteria.walitalk.service.TalkService;
import cn.com.evteria.walitalk.service.VCardCallback;
import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

import java.io.File;
import java.util.Calendar;

class FavoriteFriendsSyncThread extends Thread {
    final SActFriend friend;

    FavoriteFriendsSyncThread(SActFriend activity) {
        friend = activity;
    }

    @Override
    public void run() {
        TalkService service = TalkService.getInstance();

        UserPrefs userPrefs = UserPrefs.getInstance();

        // isRefreshing is raised before the request and lowered only on the result-code-0 path
        // below.
        friend.isRefreshing = true;
        friend.handler.sendEmptyMessage(1003);

        userPrefs = UserPrefs.getInstance();
        // The stored timestamp is reset to 0 and the request carries "0", so each run starts from
        // zero rather than from the value the previous run saved.
        userPrefs.putLong("Timestamp", 0L);
        String syncTime = "0";
        MessageRequest mr = new MessageRequest(friend, UserPrefs.getInstance(),
                25);
        mr.addExtra(new RequestParam("Timestamp", syncTime));
        ApiResponse response = new ApiCall(friend, null, mr).execute();
        if (response != null) {
            if (response.getResultCode() == 0) {
                RequestParam item = response.findParam(null, "PerhanpsFriendList");
                if (item == null) {
                    return;
                }// end check

                int count = item.getChildCount();
                for (int i = 0; i < count; i++) {
                    RequestParam empItem = item.getChild(i);
                    String uid = empItem.getChildValue("UID");

                    // Uids already in the local contact store are skipped, so repeated runs
                    // neither duplicate nor overwrite existing records.
                    if (ContactRecord.findByUid(friend, uid) != null) {
                        continue;// exists continue
                    }// end check

                    ContactRecord cs = new ContactRecord();
                    cs.setUid(uid);

                    // With no TalkService instance, the record is still built and saved, only
                    // without the vCard fetch.
                    if (service != null) {
                        service.addDataListener((VCardCallback) friend);
                        service.fetchVcard(uid);
                    }// end check

                    String value = empItem.getChildValue("NickName");
                    cs.setNike(TalkService.getInstance().unescape(value));

                    value = empItem.getChildValue("Signature");
                    cs.setSign(TalkService.getInstance().unescape(value));

                    value = empItem.getChildValue("Sex");
                    // Sex "1" and "2" each map to their own string resource, and a null or "0"
                    // value maps to a third one. Any other value leaves sex unset.
                    if (value != null && !value.equals("0")) {
                        if (value.equals("1")) {
                            cs.setSex(friend.getString(2131296371));
                        } else if (value.equals("2")) {
                            cs.setSex(friend.getString(2131296372));
                        }
                    } else {
                        cs.setSex(friend.getString(2131296370));
                    }

                    value = empItem.getChildValue("Birthday");
                    cs.setBirthday(value);

                    value = empItem.getChildValue("Identity");
                    cs.setIdentity(value);

                    value = empItem.getChildValue("Company");
                    cs.setCompany(value);

                    value = empItem.getChildValue("School");
                    cs.setSchool(value);

                    value = empItem.getChildValue("Hobby");
                    cs.setHobby(value);

                    value = empItem.getChildValue("Email");
                    cs.setEmail(value);

                    value = empItem.getChildValue("State");

                    value = empItem.getChildValue("Region");
                    // A missing or empty region is stored as a fixed placeholder string, so the
                    // record never saves an empty region.
                    if (TextUtils.isEmpty(value)) {
                        value = "未知";
                    } // end if
                    cs.setRegion(value);

                    value = empItem.getChildValue("Head");
                    cs.setHead(value);

                    // The local head file is named by uid. If it is missing and a URL was sent, a
                    // PhotoDownloader is queued and head keeps the server value. Otherwise head is
                    // replaced by the local path.
                    File phFile = new File(TalkApplication.getHeadDir(), uid);
                    if (!phFile.exists() && !TextUtils.isEmpty(value)) {
                        TaskQueues.submitTask("friend_q_head_download",
                                friend.new PhotoDownloader(value, uid), 5);
                    } else {
                        cs.setHead(phFile.getAbsolutePath());
                    }// end if

                    // headUrl keeps the server value even when head now points to the local file.
                    cs.setHeadUrl(value);

                    value = empItem.getChildValue("Msisdn");
                    cs.setMsidn(value);

                    value = empItem.getChildValue("Score");
                    cs.setScore(value);

                    value = empItem.getChildValue("recommand");
                    cs.setRecommand(value);

                    cs.setCgroup("6");

                    // The record is saved before it is added to pendingPhotos, so anything that
                    // reads that list finds records already in the store.
                    cs.save(friend.getApplicationContext());

                    friend.pendingPhotos.add(cs);
                }// end for

                // An empty server timestamp falls back to the current time in milliseconds as a
                // string.
                RequestParam item2 = response.findParam(null, "Timestamp");
                syncTime = item2.getValue();

                if (TextUtils.isEmpty(syncTime)) {
                    userPrefs.putString("Timestamp",
                            String.valueOf(System.currentTimeMillis()));
                } else {
                    userPrefs.putString("Timestamp", syncTime);
                }

                // Only the day number is kept: a sync on the 17th stores "17", which also matches
                // the 17th of any other month.
                userPrefs.putString("last_favorcontact_check_day",
                        String.valueOf((Calendar.getInstance())
                                .get(Calendar.DAY_OF_MONTH)));

                userPrefs.commit();

                friend.isRefreshing = false;
                // Sent after a successful save, and for result code 1. FriendHandler hides the
                // empty view and refreshes the list on 1007.
                friend.handler.sendEmptyMessage(1007);
            } else if (1 == response.getResultCode()) {
                // no result: FriendHandler hides the empty view on the UI thread
                friend.handler.sendEmptyMessage(1007);
            }
        }// end handle
    }// end run();
}// end stub
