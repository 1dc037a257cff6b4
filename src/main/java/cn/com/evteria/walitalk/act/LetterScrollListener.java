package cn.com.evteria.walitalk.act;

import android.view.View;
import android.widget.ListView;

import cn.com.evteria.walitalk.compenents.SectionIndex;
import cn.com.evteria.walitalk.compenents.LetterScrollView;

class LetterScrollListener implements LetterScrollView.OnLetterChangeListener {
	final SActBlock block;

	LetterScrollListener(SActBlock block) {
		this.block = block;
	}
	public void onTouchEnd() {
		block.hintView.setVisibility(View.GONE);
		block.busy = false;
	}
	public void onLetterSelected(String str) {
		block.keyword = str;
		block.hintView.setText(str);
		// With no contacts, only the hint and the keyword change.
		if (block.listView.getContacts().size() != 0) {
			block.setStatusText(str);
			str = str.toLowerCase();
			SectionIndex sections = block.listView.getSectionIndexer();
			if (sections != null) {
				String[] sectionStr = sections.getSections();
				// Search for the key
				int location = -1;
				// Linear search in which the first matching section wins.
				for (int i = 0; i < sectionStr.length; i++) {
					if (str.equalsIgnoreCase(sectionStr[i])) {
						location = i;
						break;
					}
				}
				ListView listView = block.listView;
				if (location != -1) { // locate the key
					listView.setSelection(sections.getSectionPosition(location));
				} else { // missed
					// An unmatched "#" jumps to the top. An unmatched "z" goes to the
					// last row. Any other
					// unmatched letter leaves the list where it is.
					if (str.equalsIgnoreCase("#")) {
						listView.setSelection(0); // set first
					} else if (str.equalsIgnoreCase("z")) {
						listView.setSelection(listView.getCount() - 1); // set
																					// last
					}
				}
			}
		}
	}
	public void onTouchStart() {
		// busy stays true until onTouchEnd; LetterQueryListener reads it to show the keyword.
		block.busy = true;
		block.hintView.setVisibility(View.VISIBLE);
	}
}
