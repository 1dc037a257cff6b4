/*
 * Background thread that sends the new signature to the server as a type-5 request. Only when the
 * response status is 0 does it store the signature under "Signature" in UserPrefs and post 10004
 * to the more screen's handler. A null response or any other status leaves the stored value
 * unchanged and posts nothing.
 */
package cn.com.evteria.walitalk.act;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

final class SignatureUpdateTask extends Thread
{

  final SignatureSaveClickListener saveListener;
  final String signature;

  SignatureUpdateTask(SignatureSaveClickListener signaturesaveclicklistener, String s)
  {
    saveListener = signaturesaveclicklistener;
    signature = s;
  }

  @Override
  public void run()
  {
    MessageRequest messagerequest = new MessageRequest(saveListener.more, UserPrefs.getInstance(), 5);
    try
    {
      // If adding the parameter throws, the error is only printed and the request still runs
      // without it.
      messagerequest.addExtra(new RequestParam("Signature", signature));
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    ApiResponse apiresponse = (new ApiCall(saveListener.more, null, messagerequest)).execute();
    if(apiresponse != null && apiresponse.getStatus() == 0)
    {
      UserPrefs userprefs = UserPrefs.getInstance();
      userprefs.beginEdit();
      userprefs.put("Signature", signature);
      userprefs.endEdit();
      saveListener.more.handler.sendEmptyMessage(10004);
    }
  }
}
