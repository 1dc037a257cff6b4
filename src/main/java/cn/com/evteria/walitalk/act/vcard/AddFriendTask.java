/*
 * Sends an add-friend change for the contact shown in the activity, carrying the text typed into
 * the listener's edit field. run() blocks on ApiCall.execute; result code 0 posts 10000, any other
 * code posts 10001, and the activity is finished in both cases, while a null response does
 * nothing.
 */
package cn.com.evteria.walitalk.act.vcard;

import java.io.UnsupportedEncodingException;

import cn.com.evteria.common.utils.ByteEncoder;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

class AddFriendTask implements Runnable{
	final RecommendConfirmListener owner;
	 AddFriendTask(final RecommendConfirmListener owner){
		 this.owner = owner;
	 }

	@Override
	public void run() {
        UserPrefs userPrefs = UserPrefs.getInstance();
        MessageRequest request = new MessageRequest(owner.owner.activity,
              UserPrefs.getInstance(), 21);
        request.addExtra(new RequestParam("UID", userPrefs.getValue("UID")));
        request.addExtra(new RequestParam("Status", userPrefs
              .getValue("Status")));
        // The request nests ChangeList, then a child built with empty name and value, which holds
        // the ChangeAction, CertificationText and UID leaves.
        RequestParam rp = new RequestParam("ChangeList");
        RequestParam rp2 = new RequestParam("", "");
        rp.addChild(rp2);
        rp2.addChild(new RequestParam("ChangeAction", "AddFriend"));

        try {
		// The typed text is UTF-8 encoded and then passed through ByteEncoder.encode; UTF-8 exists
		// on every Java platform, so the catch, which would drop CertificationText, is not reached
		// in practice.
		byte[] text = owner.editText.getText()
				.toString().getBytes("UTF-8");
		rp2.addChild(new RequestParam("CertificationText", ByteEncoder.encode(text)));
        } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
        }
        rp2.addChild(new RequestParam("UID", owner.owner.activity.contact.getUid()));
        request.addExtra(rp);
        
        ApiCall call = new ApiCall(owner.owner.activity,
              null, request);
        ApiResponse re = call.execute();

        if(re !=null){
        	if(re.getResultCode() == 0){
        		owner.owner.activity.finish();
        		owner.owner.activity.handler.sendEmptyMessage(10000);
        		
        	}else{
        		owner.owner.activity.handler.sendEmptyMessage(10001);
        	}
        	owner.owner.activity.finish();
        }
	}

}
