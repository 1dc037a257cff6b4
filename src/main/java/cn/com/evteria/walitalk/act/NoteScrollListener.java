/*
 * Starts note loads when list scrolling stops. Stopping on the last row loads the next page.
 * Stopping on the first row shows the top "more" bar and reloads from page 0. The loading flag
 * keeps a second load from starting.
 */
package cn.com.evteria.walitalk.act;

import android.widget.AbsListView;

class NoteScrollListener implements AbsListView.OnScrollListener
{
	final SActNote activity;
	
	NoteScrollListener(SActNote note)
	{
		activity = note;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		default:
			break;
		// 0 is the idle scroll state, so checks run only once scrolling has stopped.
		case 0:
			// at the bottom: load the next page
			if (view.getLastVisiblePosition() == view.getCount() - 1)
			{
				if (!activity.loading)
					activity.loadNotes();
				break;
			}
			// at the top: reload from the first page
			if (view.getFirstVisiblePosition() == 0)
			{
				activity.headerLayout3.setVisibility(0);
				activity.moreHeader.setVisibility(0);
				if (!activity.loading)
				{
					SActNote.page = 0;
					activity.loadNotes();
				}
			}
			break;
		}
	}
}
