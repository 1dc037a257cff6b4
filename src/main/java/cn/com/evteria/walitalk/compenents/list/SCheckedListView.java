/*
 * Lists contacts under letter headers in rows that can show a checked state and a hint.
 * setContacts keeps the given list, normalizes and sorts it in place, and derives a letter for
 * each position along with section labels and counts. These feed a SectionIndex that
 * ContactAdapter uses for its SectionIndexer answers. initContactAdapter attaches the adapter,
 * which also listens to scrolling and reports the top row's letter to the letter listener. Checked
 * positions and checked contacts come from the caller, and detaching from the window drops the
 * section arrays, the indexer and the adapter.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import cn.com.evteria.walitalk.DrawableCache;
import cn.com.evteria.walitalk.compenents.SectionIndex;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.Contact;
import unnamed.ContactQueries;

public class SCheckedListView extends ListView {
    /**
     * The list passed to setContacts is kept and sorted in place, so the caller sees the new
     * order.
     */
    private ArrayList<Contact> contacts = new ArrayList();
    /**
     * First letter of each sorted contact's sort key, either lowercase a to z or '#', indexed by
     * position; onScroll reads it at the top row's index.
     */
    private String[] sectionTitles;
    public SCheckedListView.OnContactClickListener listener;
    private SCheckedListView.OnLetterChangedListener letterListener;
    /**
     * sectionCounts[k] is the number of rows under sectionLabels[k], in order of first appearance.
     */
    private int[] sectionCounts;
    private String[] sectionLabels;
    private SectionIndex indexer;
    private String currentSection;
    private SCheckedListView.ContactAdapter contactAdapter = null;
    /**
     * Supplied by the caller through setters; getView only reads them.
     */
    private ArrayList<Integer> checkedPositions = new ArrayList();
    private ArrayList<Contact> checkedContacts = new ArrayList();
    public SCheckedListView.OnContactItemClickListener itemLayoutHelper;
    private Context context;

    public SCheckedListView(Context context) {
        super(context);
        this.context = context;
        this.setDivider(this.getResources().getDrawable(2130837673));
        this.setCacheColorHint(0);
    }

    /**
     * Normalizes every sort key with toHalfWidth, sorts the contacts in their natural order, then
     * gives each position a letter and counts the rows for each letter. Example: sorted keys alan,
     * amy, bob give titles a, a, b, labels [a, b] and counts [2, 1]. An empty list leaves all
     * arrays as they were.
     */
    private void buildSections() {
        String tempString = null;
        ArrayList tempList = new ArrayList(27);
        ArrayList counts = new ArrayList(27);
        int size = this.contacts.size();

        for (int i = 0; i < size; ++i) {
            Contact contact = this.contacts.get(i);
            if (contact.getSortKey() != null) {
                contact.setSortKey(this.toHalfWidth(contact.getSortKey()));
            }
            this.contacts.set(i, contact);
        }

        Collections.sort(this.contacts);

        int count = 0;
        if (size != 0) {
            this.sectionTitles = new String[size];

            int sections = 0;

            for (int i = 0; i < size; ++i) {
                tempString = this.contacts.get(i).getSortKey();
                if (TextUtils.isEmpty(tempString)) {
                    tempString = "#";
                }

                // A key whose first char is outside 97..122, lowercase ASCII a to z, falls under
                // '#'; this includes uppercase letters and digits.
                if (tempString.charAt(0) < 97 || tempString.charAt(0) > 122) {
                    tempString = "#";
                }

                Character letter = tempString.charAt(0);

                this.sectionTitles[i] = letter.toString();

                // A letter already seen adds to the current count. A new letter first stores the
                // previous letter's count, except for the very first letter, and then starts
                // counting at 1.
                if (tempList.contains(letter)) {
                    ++count;
                } else {
                    tempList.add(letter);
                    if (sections > 0) {
                        counts.add(Integer.valueOf(count));
                    }

                    ++sections;
                    count = 1;
                }
            }

            // The last letter's count is stored after the loop, since no following letter would
            // store it.
            counts.add(Integer.valueOf(count));
            this.sectionCounts = new int[counts.size()];

            int index;
            for (index = 0; index < counts.size(); ++index) {
                this.sectionCounts[index] = ((Integer) counts.get(index)).intValue();
            }

            this.sectionLabels = new String[tempList.size()];

            for (index = 0; index < tempList.size(); ++index) {
                this.sectionLabels[index] = ((Character) tempList.get(index)).toString();
            }

        }
    }

    public String toHalfWidth(String source) {
        char[] chars = source.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == 12288) {
                chars[i] = 32;
            } else if (chars[i] > '＀' && chars[i] < '｟') {
                chars[i] = (char) (chars[i] - 65248);
            }
        }

        String replace1 = new String(chars);
        return replace1;
    }

    //这里获得contacts
    public ArrayList<Contact> getContacts() {
        return this.contacts;
    }

    public void setListener(SCheckedListView.OnContactClickListener listener) {
        this.listener = listener;
    }

    public void setLetterListener(SCheckedListView.OnLetterChangedListener letterListener) {
        this.letterListener = letterListener;
    }

    public void setItemLayoutHelper(SCheckedListView.OnContactItemClickListener itemLayoutHelper) {
        this.itemLayoutHelper = itemLayoutHelper;
    }

    /**
     * Sections and a new SectionIndex are built only for a non-empty list; an empty list keeps the
     * previous indexer and section arrays.
     */
    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
        if (contacts.size() > 0) {
            this.buildSections();
            this.indexer = null;
            this.indexer = new SectionIndex(this.getSectionLabels(), this.getSectionCounts());
        }

    }

    /**
     * Empties the list held by reference, which is also the caller's list, and refreshes the
     * adapter if there is one; the section data stay as they were.
     */
    public void clearContacts() {
        this.contacts.clear();
        if (this.contactAdapter != null) {
            this.contactAdapter.notifyDataSetChanged();
        }

    }

    public void setCheckedPositions(ArrayList<Integer> checkedPositions) {
        this.checkedPositions = checkedPositions;
    }


    public SectionIndex getIndexer() {
        return this.indexer;
    }

    public void setCheckedContacts(ArrayList<Contact> checkedContacts) {
        this.checkedContacts = checkedContacts;
    }

    /**
     * Builds the sections on first use, or again after onDetachedFromWindow has cleared them.
     */
    public String[] getSectionLabels() {
        if (this.sectionLabels == null) {
            this.buildSections();
        }

        return this.sectionLabels;
    }

    public int[] getSectionCounts() {
        if (this.sectionCounts == null) {
            this.buildSections();
        }

        return this.sectionCounts;
    }

    //这里要开始搞适配
    public void initContactAdapter() {
        // A new adapter is made on each call and is also set as the scroll listener, so that
        // onScroll can report letters.
        this.contactAdapter = null;
        this.contactAdapter = new SCheckedListView.ContactAdapter();
        this.setAdapter(this.contactAdapter);
        this.setOnScrollListener(this.contactAdapter);
    }

    public SCheckedListView.ContactAdapter getContactAdapter() {
        return this.contactAdapter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // getSectionLabels and getSectionCounts rebuild their arrays lazily, but getContactAdapter
        // returns null until initContactAdapter runs again; sectionTitles is kept.
        this.sectionLabels = null;
        this.indexer = null;
        this.contactAdapter = null;
        this.sectionCounts = null;
        System.gc();

    }

    public interface OnContactItemClickListener {
        void onContactItemClick(SFriendsCheckedItem item);
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public interface OnContactClickListener {
        void onContactClick(SFriendsCheckedItem item);
    }

    public class ContactAdapter extends BaseAdapter implements OnScrollListener, SectionIndexer {
        SCheckedListView getListView() {
            return SCheckedListView.this;
        }

        public int getCount() {
            return SCheckedListView.this.contacts.size();
        }

        public Object getItem(int position) {
            return SCheckedListView.this.contacts.size() > 0 ? SCheckedListView.this.contacts.get(position) : null;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * With no indexer, both position lookups return -1 and getSections returns one blank
         * section.
         */
        public int getPositionForSection(int section) {
            return SCheckedListView.this.indexer == null ? -1 : SCheckedListView.this.indexer.getSectionPosition(section);
        }

        public int getSectionForPosition(int position) {
            return SCheckedListView.this.indexer == null ? -1 : SCheckedListView.this.indexer.getSectionForPosition(position);
        }

        public Object[] getSections() {
            return SCheckedListView.this.indexer != null ? SCheckedListView.this.indexer.getSections() : new String[]{" "};
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // getItem returns null only for an empty list, so sectionTitles is read only when rows
            // exist; the letter is uppercased before it reaches the listener.
            if ((Contact) this.getItem(firstVisibleItem) != null) {
                SCheckedListView.this.currentSection = String.valueOf(SCheckedListView.this.sectionTitles[firstVisibleItem].charAt(0));
                if (SCheckedListView.this.letterListener != null) {
                    SCheckedListView.this.letterListener.onLetterChanged(SCheckedListView.this.currentSection.toUpperCase());
                }
            }

        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SFriendsCheckedItem item;
            // Recycled rows are reused, so every visible attribute below is set on each call.
            if (convertView == null) {
                item = new SFriendsCheckedItem(SCheckedListView.this.context);
            } else {
                item = (SFriendsCheckedItem) convertView;
            }

            Contact contact = SCheckedListView.this.contacts.get(position);
            Character prevLetter = null;
            // The previous row's letter is normalized the same way; at position 0 it stays null,
            // so the first row always shows a header.
            if (position > 0) {
                String prevKey = SCheckedListView.this.contacts.get(position - 1).getSortKey();
                if ((prevLetter = Character.valueOf((TextUtils.isEmpty(prevKey) ? "#" : prevKey).charAt(0))).charValue() > 122 || prevLetter.charValue() < 97) {
                    prevLetter = '#';
                }
            }

            String name = contact.getSortKey();
            Character letter = Character.valueOf((TextUtils.isEmpty(name) ? "#" : name).charAt(0));
            if (letter.charValue() > 122 || letter.charValue() < 97) {
                letter = '#';
            }

            // Character.valueOf caches chars up to 127, so for a to z and '#' this identity check
            // compares values, and a header appears wherever the letter changes.
            if (letter != prevLetter) {

                item.setHeaderVisible(true);
                item.setHeaderText(letter.toString().toUpperCase());
            } else {
                item.setHeaderVisible(false);
            }

            item.setAvatar(contact.getAvatarPath() == null ? null : DrawableCache.getInstance().getDrawable(SCheckedListView.this.context, contact.getAvatarPath()));
            // The remark is preferred over the name. For types other than "-1", a non-empty name
            // found by md5 is put in front, as in Team(Li).
            name = contact.getRemark() == null ? contact.getName() : contact.getRemark();
            if (!"-1".equals(contact.getType())) {
                String groupName;
                if (!TextUtils.isEmpty(groupName = ContactQueries.getNameByMd5(SCheckedListView.this.getContext(), contact.getMd5()))) {
                    name = groupName + "(" + name + ")";
                }
            }

            item.setName(name);
            // Every branch gives the signature, or an empty string when there is none.
            item.setSubtitle(String.valueOf(1).equals(contact.getType()) ? (TextUtils.isEmpty(contact.getSignature()) ? "" : contact.getSignature()) : ("-1".equals(contact.getType()) ? (TextUtils.isEmpty(contact.getSignature()) ? "" : contact.getSignature()) : (TextUtils.isEmpty(contact.getSignature()) ? "" : contact.getSignature())));
            item.setTag(contact);
            item.setPosition(position);
            // The checked and hint flags are reset first because the row may be recycled. They are
            // then set when the position is in checkedPositions, or when the contact's target id
            // matches a checked contact.
            item.setChecked(false);

            item.setShowHint(false);

            int i;
            for (i = 0; i < SCheckedListView.this.checkedPositions.size(); ++i) {
                if (SCheckedListView.this.checkedPositions.get(i).intValue() == position) {
                    item.setChecked(true);
                }

            }

            for (i = 0; i < SCheckedListView.this.checkedContacts.size(); ++i) {
                if (SCheckedListView.this.checkedContacts.get(i) != null) {
                    if (contact.getTargetId().equals(SCheckedListView.this.checkedContacts.get(i).getTargetId()))
                        item.setShowHint(true);
                }
            }

            //变成一个可点击的
            item.getAvatar().setOnClickListener(new FriendsCheckedItemClickListener(this, item));
            // New listeners are bound on each call so that a recycled row acts on its current
            // item.
            item.setOnClickListener(new FriendsCheckedItemRemoveListener(this, item));
            return item;
        }
    }
}
