/*
 * Drives the letter side bar of SActCreateTalks: touch start and end show and hide the floating
 * letter hint, and each selected letter updates the hint and the index text and scrolls the
 * contact list to that letter's section.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;
import android.widget.ListView;

import cn.com.evteria.walitalk.compenents.LetterScrollView;
import cn.com.evteria.walitalk.compenents.SectionIndex;

class LetterListener implements LetterScrollView.OnLetterChangeListener {

    final SActCreateTalks activity;

    LetterListener(SActCreateTalks activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchEnd() {
        activity.letterHint.setVisibility(View.GONE);
    }

    @Override
    public void onLetterSelected(String letter) {
        activity.letterHint.setText(letter);
        // The hint text changes even for an empty contact list, but the index text and scrolling
        // only happen when contacts exist.
        if (activity.listView.getContacts().size() == 0) {
            return;
        }

        activity.setIndexText(letter);

        letter = letter.toLowerCase();
        SectionIndex indexer = activity.listView.getIndexer();
        if (indexer == null) {
            return;
        }

        String[] sections = indexer.getSections();

        // Sections match ignoring case, e.g. touching "B" with sections {"a","b","d"} gives where
        // = 1; an absent letter such as "c" scrolls nothing unless it is "#" (top) or "z" (last
        // item).
        int where = -1;
        for (int i = 0, length = sections.length; i < length; ++i) {
            if (letter.equalsIgnoreCase(sections[i])) {
                where = i;
                break;
            }
        }

        ListView lv = activity.listView;
        if (where != -1) {
            lv.setSelection(indexer.getSectionPosition(where));
        } else if (letter.equalsIgnoreCase("#")) {
            lv.setSelection(0);
        } else if (letter.equalsIgnoreCase("z")) {
            lv.setSelection(lv.getCount() - 1);
        }
    }

    @Override
    public void onTouchStart() {
        activity.letterHint.setVisibility(View.VISIBLE);
    }

}
