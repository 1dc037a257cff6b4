/*
 * Loads the shared noteList into the adapter, redraws it and jumps the list back to its first row.
 */
package cn.com.evteria.walitalk.act;

class NoteRefreshRunnable implements Runnable
{
	final SActNote activity;
	
	NoteRefreshRunnable(SActNote note)
	{
		activity = note;
	}


	@Override
	public void run()
	{
		activity.adapter.setItems(SActNote.noteList);
		activity.adapter.notifyDataSetChanged();
		activity.listView.setSelection(0);
	}
}
