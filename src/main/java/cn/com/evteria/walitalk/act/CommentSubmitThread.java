/*
 * Background thread that sends the trimmed reply text as a type-15 request with a "Comments"
 * parameter and reports the outcome through the note activity's handler.
 */
package cn.com.evteria.walitalk.act;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

class CommentSubmitThread extends Thread
{
  final NoteSearchClickListener noteListener;

  CommentSubmitThread(NoteSearchClickListener notesearchclicklistener)
  {
    noteListener = notesearchclicklistener;
  }

  @Override
  public void run()
  {
    MessageRequest messagerequest = new MessageRequest(noteListener.activity, UserPrefs.getInstance(), 15);
    messagerequest.addExtra(new RequestParam("Comments", noteListener.activity.replyInput.getText().toString().trim()));
    ApiResponse apiresponse = (new ApiCall(noteListener.activity, null, messagerequest)).execute();
    if(apiresponse != null)
    {
      // Status 0 posts 1008, resets the shared SActNote.page to 0 and reloads notes on this worker
      // thread. Status 1 posts 1009, and any other status or a null response posts neither.
      if(apiresponse.getStatus() == 0)
      {
        noteListener.activity.handler.sendEmptyMessage(1008);
        SActNote.page = 0;
        noteListener.activity.loadNotes();
      } else
      if(1 == apiresponse.getStatus())
      {
        noteListener.activity.handler.sendEmptyMessage(1009);
      }
    }
    // Posted last on every normal return, including a null response.
    noteListener.activity.handler.sendEmptyMessage(1010);
  }
}
