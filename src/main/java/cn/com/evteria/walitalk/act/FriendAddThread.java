/*
 * Background thread that asks the server to add the SActSpeech's group contacts to group gid, then
 * sorts those contacts by their per-contact result. It posts 6002 at start and sends a type-18
 * request with "Gid" and a "FriendsList" of FriendsUID entries. On status 0 it moves the contacts
 * from groupContacts into friendsWithoutGroup, unusedContacts and threadContacts, syncs the thread
 * members and posts 6003. A non-zero status, a null response or any exception posts 6001 instead.
 */
package cn.com.evteria.walitalk.act;

import java.util.Iterator;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.Contact;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

class FriendAddThread extends Thread
{
  final SActSpeech speech;
  final String gid;

  FriendAddThread(SActSpeech sactspeech, String s)
  {
    speech = sactspeech;
    gid = s;
  }

  @Override
  public void run()
  {
    try
    {
      speech.handler.sendEmptyMessage(6002);
      MessageRequest messagerequest = new MessageRequest(speech, UserPrefs.getInstance(), 18);
      messagerequest.addExtra(new RequestParam("Gid", gid));
      // Holds one unnamed child per contact, each wrapping a single FriendsUID value, in
      // groupContacts order.
      RequestParam requestparam = new RequestParam("FriendsList");
      for(int i = 0; i < speech.groupContacts.size(); i++)
      {
        RequestParam entry = new RequestParam();
        entry.addChild(new RequestParam("FriendsUID", speech.groupContacts.get(i).getUid()));
        requestparam.addChild(entry);
      }

      messagerequest.addExtra(requestparam);
      ApiResponse apiresponse = (new ApiCall(speech, null, messagerequest)).execute();
      if(apiresponse != null && apiresponse.getStatus() == 0)
      {
        RequestParam resultList = apiresponse.getParam(null, "AddResultList");
        int i = resultList.getChildCount();
        // Cleared first so the three lists hold only this response's results. groupContacts is not
        // cleared and keeps any contact the response omits or gives an unlisted status.
        speech.friendsWithoutGroup.clear();
        speech.unusedContacts.clear();
        speech.threadContacts.clear();
        // sort each requested contact out of groupContacts by the server's add status
        for(int j = 0; j < i; j++)
        {
          // Each result is matched by UID against every remaining groupContacts entry, so
          // duplicate UIDs all move. Example: with A ok, B blocked and C alreadyexists,
          // threadContacts becomes [A], unusedContacts becomes [B], and A, B and C all leave
          // groupContacts.
          RequestParam result = resultList.getChild(j);
          RequestParam uidParam = result.getChildByName("UID");
          RequestParam addStatus = result.getChildByName("AddStatus");
          if("unsupport".equals(addStatus.getValue()))
          {
            Iterator iterator4 = speech.groupContacts.iterator();
            while(iterator4.hasNext())
            {
              Contact contact3 = (Contact)iterator4.next();
              if(contact3.getUid().equals(uidParam.getValue()))
              {
                speech.friendsWithoutGroup.add(contact3);
                iterator4.remove();
              }
            }
          } else
          if("alreadyexists".equals(addStatus.getValue()))
          {
            // An alreadyexists contact only leaves groupContacts and joins no other list.
            Iterator iterator3 = speech.groupContacts.iterator();
            while(iterator3.hasNext())
            {
              Contact contact3 = (Contact)iterator3.next();
              if(contact3.getUid().equals(uidParam.getValue()))
                iterator3.remove();
            }
          } else
          if("blocked".equals(addStatus.getValue()))
          {
            Iterator iterator2 = speech.groupContacts.iterator();
            while(iterator2.hasNext())
            {
              Contact contact2 = (Contact)iterator2.next();
              if(contact2.getUid().equals(uidParam.getValue()))
              {
                speech.unusedContacts.add(contact2);
                iterator2.remove();
              }
            }
          } else
          if("ok".equals(addStatus.getValue()))
          {
            Iterator iterator1 = speech.groupContacts.iterator();
            while(iterator1.hasNext())
            {
              Contact contact1 = (Contact)iterator1.next();
              if(contact1.getUid().equals(uidParam.getValue()))
              {
                speech.threadContacts.add(contact1);
                iterator1.remove();
              }
            }
          }
        }

        // Integer.parseInt throws on a non-numeric threadId, which lands in the catch block and
        // posts 6001 after the lists have already changed.
        speech.syncThreadMembers(Integer.parseInt(speech.threadId));
        speech.handler.sendEmptyMessage(6003);
      } else
      {
        speech.handler.sendEmptyMessage(6001);
      }
    }
    catch(Exception exception)
    {
      // A null AddResultList also throws here as a NullPointerException, so this failure ends with
      // 6001 too.
      exception.printStackTrace();
      speech.handler.sendEmptyMessage(6001);
    }
  }
}
