/*
 * Loads the current shared noteList into the note adapter and redraws it, keeping the scroll
 * position.
 */
package cn.com.evteria.walitalk.act;

class NoteNotifyRunnable implements Runnable
{
	final SActNote activity;
	
	NoteNotifyRunnable(SActNote note)
	{
		activity = note;
	}


	@Override
	public void run() 
	{
		activity.adapter.setItems(SActNote.noteList);
		activity.adapter.notifyDataSetChanged();
	}
}
