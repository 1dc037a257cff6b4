/*
 * Handles touches on the letter index bar. Touch start raises pendingRefresh and shows the popup.
 * Each selected letter updates the popup and header and scrolls the contact list to that letter's
 * section. Touch end hides the popup and lowers the flag. FriendLetterChangeListener reads
 * pendingRefresh and pendingKeyword so that the header keeps the touched letter.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;
import android.widget.ListView;

import cn.com.evteria.walitalk.compenents.LetterScrollView;
import cn.com.evteria.walitalk.compenents.SectionIndex;

class FriendLetterScrollListener implements LetterScrollView.OnLetterChangeListener {
    final SActFriend friend;

    FriendLetterScrollListener(SActFriend activity) {
        friend = activity;
    }

    @Override
    public void onTouchEnd() {
        friend.letterPopup.setVisibility(View.GONE);
        friend.pendingRefresh = false;
    }

    @Override
    public void onLetterSelected(String letter) {
        friend.pendingKeyword = letter;
        friend.letterPopup.setText(letter);

        // With an empty list, only pendingKeyword and the popup text change; the header and scroll
        // position stay as they are.
        if (friend.contactList.getContacts().size() == 0) {
            return;
        }// end check

        friend.setHeaderText(letter);
        letter = letter.toLowerCase();

        SectionIndex sectionIndex = friend.contactList.getSectionIndexer();
        if (sectionIndex == null) {
            return;
        }// end check

        String[] sections = sectionIndex.getSections();
        int length = sections.length;

        int pos = -1;

        // Sections are compared case-insensitively and the first match wins. For example, "B"
        // against sections ["a","b","c"] gives pos 1, and the list jumps to getSectionPosition(1).
        for (int i = 0; i < length; i += 1) {
            if (letter.equalsIgnoreCase(sections[i])) {
                pos = i;
                break;
            }
        }// end scan

        ListView listView = friend.contactList;
        if (pos != -1) {
            int position = sectionIndex.getSectionPosition(pos);
            listView.setSelection(position);
            return;
        }// end valid pos

        // For letters with no section, "#" goes to the top. "z" goes to the list position of the
        // last section.
        if (letter.equalsIgnoreCase("#")) {
            listView.setSelection(0);
        } else if (letter.equalsIgnoreCase("z")) {
            // Any other letter without a section leaves the list where it is.
            listView.setSelection(sectionIndex.getSectionPosition(length - 1));
        }// end check
    }

    @Override
    public void onTouchStart() {
        friend.pendingRefresh = true;
        friend.letterPopup.setVisibility(View.VISIBLE);
    }
}
