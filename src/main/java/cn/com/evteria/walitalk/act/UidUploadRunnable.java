/*
 * Sends a type-22 request with Agreement set to agree for one item and reports the result to the
 * favorite screen's handler. The request carries the user's UID and State from preferences, plus
 * the item's UID and certification. On code 0 it posts 10000 with the item's position and UID in a
 * bundle; any other code posts 10001. A null response posts nothing.
 */
package cn.com.evteria.walitalk.act;

import android.os.Bundle;
import android.os.Message;
import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

class UidUploadRunnable implements Runnable {
    
    final FavoriteSwitchPhoneListener owner;
    
    UidUploadRunnable(FavoriteSwitchPhoneListener param) {
        owner = param;
    }

    @Override
    public void run() {
        UserPrefs prefs = UserPrefs.getInstance();
        MessageRequest request = new MessageRequest(owner.favorite,
                UserPrefs.getInstance(), 22);
        request.addExtra(new RequestParam("UID", prefs.getString("UID")));
        request.addExtra(new RequestParam("RSUID", owner.item.getUid()));
        request.addExtra(new RequestParam("State", prefs.getString("State")));
        request.addExtra(new RequestParam("Agreement", "agree"));
        request.addExtra(new RequestParam("Certification",
                owner.item.getCertification()));

        /*
         * 获取返回的消息
         */
        ApiCall apiCall  = new ApiCall(owner.favorite, null, request);
        ApiResponse response = apiCall.execute();

        if (response != null) {
            if (response.getCode() == 0) {
                Message msg = owner.favorite.handler.obtainMessage();
                Bundle data = new Bundle();
                // The bundle key is spelled postion, so the receiving handler must read that exact
                // key.
                data.putInt("postion", owner.item.getPosition());
                data.putString("UID", owner.item.getUid());
                msg.setData(data);
                msg.what = 10000;
                owner.favorite.handler.sendMessage(msg);
            } else {
                owner.favorite.handler.sendEmptyMessage(10001);
            }
        }

    }

}
