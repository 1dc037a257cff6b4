/*
 * Asks the server to drop the shown contact as a friend. On result code 0 it deletes that
 * contact's rows from the local contact provider, posts 10002 and closes the activity; any other
 * code posts 10001; a null response changes nothing.
 */
package cn.com.evteria.walitalk.act.vcard;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

class DeleteFriendTask implements Runnable{
	final ConfirmClickListener owner;
 DeleteFriendTask(final ConfirmClickListener owner){
	 this.owner = owner;
 }

	@Override
	public void run() {
        UserPrefs userPrefs = UserPrefs.getInstance();
        MessageRequest request = new MessageRequest(owner.owner.activity, UserPrefs.getInstance(), 26);
        request.addExtra(new RequestParam("UID", userPrefs.getValue("UID")));
        request.addExtra(new RequestParam("FriendUid", owner.owner.activity.contact.getUid()));

        ApiCall call = new ApiCall(owner.owner.activity, null, request);
        ApiResponse re = call.execute();

        if(re !=null){
        	if(re.getResultCode() == 0){
        		// Only rows whose uid column equals the contact's uid are removed, e.g. uid 12345
        		// gives the selection "uid=12345".
        		owner.owner.activity.getContentResolver().delete(WaliMessageProvider.ContactColumns.CONTENT_URI, "uid=" + owner.owner.activity.contact.getUid(), null);
            owner.owner.activity.handler.sendEmptyMessage(10002);
        		owner.owner.activity.finish();
        	}else{
        		owner.owner.activity.handler.sendEmptyMessage(10001);
        	}
        }

	}

}
