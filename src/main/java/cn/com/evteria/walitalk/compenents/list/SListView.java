/*
 * Shows either contacts or conversation threads in one ListView, with the row layout chosen by the
 * type given to setAdapterType. setContacts and setThreads keep the caller's lists by reference.
 * When sorting is requested, setContacts normalizes sort keys, groups rows by first letter, and
 * wraps the counts in a SectionIndex that backs the adapter's SectionIndexer methods. Each bound
 * row gets fresh listener objects that call back into the public listener fields here at click
 * time. Detaching drops the section data and the adapter reference; attaching recovers the adapter
 * from the ListView.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.evteria.walitalk.DrawableCache;
import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.compenents.SectionIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import unnamed.ContactQueries;
import unnamed.Contact;
import unnamed.Conversation;
import unnamed.MessageStore;
import unnamed.UserPrefs;

public class SListView extends ListView {

	/**
	 * Holds only the most recent footer from addFooterText, so removeFooter removes just this one.
	 */
	private LinearLayout			footerLayout;
	/**
	 * Null until setContacts sorts a non-empty list, and null again after detach. While it is
	 * null, the adapter's section methods return -1 or a one-entry placeholder.
	 */
	private SectionIndex			sectionIndexer;
	/**
	 * sectionLetters holds the first letter of each run of consecutive rows, in sorted order; letters
	 * holds the first letter of every row, indexed by position.
	 */
	private String[]				sectionLetters, letters;
	/**
	 * Rows per section, parallel to sectionLetters; when built, the counts sum to the number of
	 * contacts.
	 */
	private int[]					sectionCounts;
	private boolean					showSectionHeader	= true;
	/**
	 * Lowercase letter last reported by onScroll; the listener receives it upper-cased.
	 */
	private String					currentLetter;

	Context							context;
	/**
	 * Held by reference: setContacts stores the caller's list, and clearContacts or a
	 * blocked-contact removal changes that same list.
	 */
	ArrayList<Contact>				contacts			= new ArrayList<Contact>();

	/**
	 * Rows for adapter type 1; like contacts, this is the caller's list, not a copy.
	 */
	private ArrayList<Conversation>	threads				= new ArrayList<Conversation>();
	/**
	 * The row listener classes read these three fields at click time. They can be set after rows
	 * are bound, but must be non-null before the matching gesture on a row.
	 */
	public ItemClickListener		itemClickListener;
	public ItemActionListener		itemActionListener;
	public ContactItemSelectListener itemLongClickListener;
	/**
	 * Set by setAdapterType, nulled on detach and recovered in onAttachedToWindow, hence the null
	 * checks before notifyDataSetChanged.
	 */
	ContactListAdapter				adapter;

	private ScrollEndListener		scrollEndListener;
	private LetterChangeListener	letterChangeListener;

	public SListView(Context context) {
		super(context);
		this.context = context;
		setDivider(getResources().getDrawable(R.drawable.widget_list_item_divider));
		setCacheColorHint(0);
	}

	/**
	 * Normalizes every sort key to half-width, sorts the contacts, then walks them in order to
	 * fill letters, sectionLetters and sectionCounts. Example: sorted keys starting a, b, b and
	 * then a digit give letters [a,b,b,#], sectionLetters [a,b,#] and sectionCounts [1,2,1]. With
	 * no contacts, the arrays keep their earlier values, which may be null.
	 */
	private void buildSectionIndex() {
		ArrayList<Character> sli = new ArrayList<Character>(27);
		ArrayList<Integer> sci = new ArrayList<Integer>(27);
		int i = 0, j = 0, k = 0, max;
		max = contacts.size();

		for (i = 0; i < max; i++) {
			Contact contact = contacts.get(i);

			// Runs before the sort, so the sort and the letter checks below see half-width keys. A
			// null sort key would throw inside toHalfWidth.
			contact.setSortKey(toHalfWidth(contact.getSortKey()));
			contacts.set(i, contact);
		}

		Collections.sort(contacts);

		if (max != 0) {
			Character ch;
			letters = new String[max];
			for (i = 0, j = 0, k = 0; i < max; i++) {
				String name = contacts.get(i).getSortKey();
				// Empty keys, and keys whose first char is outside lowercase a–z (uppercase
				// letters, digits, Chinese characters), all bucket as '#'. getView buckets the
				// same way, so its headers match these sections.
				if (TextUtils.isEmpty(name))
					name = "#";
				if (name.charAt(0) < 'a' || name.charAt(0) > 'z')
					name = "#";

				ch = name.charAt(0);
				letters[i] = ch.toString();
				// The same letter as the previous row extends the current count; any other letter
				// stores the previous section's count and starts a new one at 1.
				if (!sli.isEmpty() && ch.equals(sli.get(sli.size() - 1))) {
					j++;
				} else {
					sli.add(ch);
					// k counts sections started. The first section's count is stored only once the
					// next section begins, and the final section's count after the loop.
					if (k > 0)
						sci.add(j);
					j = 1;
					k++;
				}
			}
			sci.add(j);

			sectionCounts = new int[sci.size()];
			for (i = 0; i < sci.size(); i++) {
				sectionCounts[i] = sci.get(i);
			}

			sectionLetters = new String[sli.size()];
			for (i = 0; i < sli.size(); i++) {
				sectionLetters[i] = sli.get(i).toString();
			}
		}
	}

	public SectionIndex getSectionIndexer() {
		return sectionIndexer;
	}

	// Converts full-width characters to their half-width forms
	public String toHalfWidth(String original_title) {
		char[] c = original_title.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	// 0: contacts, 1: conversation threads, 2: contacts with account subtitle, 3: blocked contacts
	public void setAdapterType(final int type) {
		// A type outside 0–3 leaves this.adapter null while the ListView keeps whatever adapter it
		// had. The four branches are identical; the type only changes behaviour inside
		// ContactListAdapter.
		adapter = null;
		if (type == 0) {
			adapter = new ContactListAdapter(type);
			setAdapter(adapter);
			// The adapter is also the scroll listener, which produces the letter and scroll-end
			// callbacks.
			setOnScrollListener(adapter);
		} else if (type == 1) {
			adapter = new ContactListAdapter(type);
			setAdapter(adapter);
			setOnScrollListener(adapter);
		} else if (type == 2) {
			adapter = new ContactListAdapter(type);
			setAdapter(adapter);
			setOnScrollListener(adapter);
		} else if (type == 3) {
			adapter = new ContactListAdapter(type);
			setAdapter(adapter);
			setOnScrollListener(adapter);
		}
	}

	public void setContactItemSelectListener(ContactItemSelectListener listener) {
		this.itemLongClickListener = listener;
	}

	public void setLetterChangeListener(LetterChangeListener listener) {
		this.letterChangeListener = listener;
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setItemActionListener(ItemActionListener listener) {
		itemActionListener = listener;
	}

	public void addFooterText(String text, boolean circulating, OnClickListener listener) {
		TextView footerText;
		ImageView circular;

		// Each call builds a new footer and replaces footerLayout, so after two calls removeFooter
		// removes only the second.
		footerLayout = new LinearLayout(context);
		footerLayout.setBackgroundResource(R.drawable.widget_list_row_expander_background);
		footerLayout.setGravity(Gravity.CENTER);

		int minHeight = SActBase.dpToPx(48);

		// When circulating is true, a spinning loading icon is placed before the text.
		if (circulating) {
			circular = new ImageView(context);
			circular.setImageResource(R.drawable.ic_nearby_refresh_loading);
			circular.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progress_round));
			footerLayout.addView(circular);
		}

		footerText = new TextView(context);
		footerText.setText(text);
		footerText.setTextColor(getResources().getColor(R.color.content_left_text));
		footerText.setTextSize(16);
		footerText.setGravity(Gravity.CENTER);
		// The text row is 48dp high, converted to pixels. Clicks anywhere on the footer reach the
		// given listener.
		footerLayout.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, minHeight));

		footerLayout.setOnClickListener(listener);
		this.addFooterView(footerLayout);
	}

	public void setThreads(ArrayList<Conversation> threads) {
		this.threads = threads;
	}

	/**
	 * The list is not copied, and notifyDataSetChanged is not called here, so the caller refreshes
	 * the rows. A null list throws at size().
	 */
	public synchronized void setContacts(ArrayList<Contact> contacts, boolean isSort) {
		this.contacts = null;
		this.contacts = contacts;

		// An empty list, or isSort false, leaves letters, sectionLetters, sectionCounts and
		// sectionIndexer from any earlier build in place.
		if (this.contacts.size() > 0 && isSort) {
			Collections.sort(this.contacts);
			buildSectionIndex();
			// The getters return the arrays just built, because buildSectionIndex ran on a
			// non-empty list.
			sectionIndexer = new SectionIndex(getSectionLetters(), getSectionCounts());
		}
	}

	public ArrayList<Conversation> getThreads() {
		return this.threads;
	}

	public ArrayList<Contact> getContacts() {
		return this.contacts;
	}

	/**
	 * Called with true from onScroll in type 2 once the last row is on screen.
	 */
	public interface ScrollEndListener {
		public void onScrollEnd(boolean isEnd);
	}

	/**
	 * Receives the upper-cased first letter of the top visible row in type 0, on every scroll
	 * callback.
	 */
	public interface LetterChangeListener {
		public void onLetterChanged(String letter);
	}

	/**
	 * Receives the tapped row view; its tag is the row's Contact, or the thread map in type 1.
	 */
	public interface ItemClickListener {
		public void onItemClick(View view);
	}

	public interface ItemActionListener {
		public void onItemAction(View view);
	}

	/**
	 * Receives a long-pressed type-1 conversation row.
	 */
	public interface ContactItemSelectListener {
		public void onContactSelected(SContactsListItem item);
	}

	/**
	 * Builds the arrays lazily; for an empty contact list with nothing built before, the result
	 * stays null.
	 */
	public String[] getSectionLetters() {
		if (sectionLetters == null) {
			buildSectionIndex();
		}
		return sectionLetters;
	}

	public int[] getSectionCounts() {
		if (sectionCounts == null) {
			buildSectionIndex();
		}
		return sectionCounts;
	}

	public ContactListAdapter getContactListAdapter() {
		return this.adapter;
	}

	/**
	 * Clears the caller's list in place, since setContacts kept the reference, then refreshes the
	 * rows if an adapter is attached.
	 */
	public void clearContacts() {
		contacts.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void clearThreads() {
		threads.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void removeFooter() {
		if (footerLayout != null) {
			removeFooterView(footerLayout);
			footerLayout = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restores the adapter reference dropped on detach. ListView wraps its adapter in
		// HeaderViewListAdapter once footers such as those from addFooterText exist, so the
		// wrapper is unwrapped first.
		if (adapter == null) {
			ListAdapter current = getAdapter();
			if (current instanceof HeaderViewListAdapter) {
				current = ((HeaderViewListAdapter) current).getWrappedAdapter();
			}
			if (current instanceof ContactListAdapter) {
				adapter = (ContactListAdapter) current;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// letters is kept. sectionLetters and sectionCounts are rebuilt lazily by their getters,
		// while sectionIndexer comes back only after another sorted setContacts.
		sectionLetters = null;
		sectionIndexer = null;
		adapter = null;
		sectionCounts = null;

		System.gc();
	}

	/**
	 * One adapter class serves all four row types. adapterType, fixed at construction, selects the
	 * data list in getCount and getItem, the row layout in getView, and the scroll behaviour.
	 */
	public class ContactListAdapter extends BaseAdapter implements OnScrollListener, SectionIndexer {

		private int	adapterType	= -1;

		public ContactListAdapter(int type) {
			this.adapterType = type;
		}

		/**
		 * Lets the row listener classes reach the public listener fields of the enclosing view.
		 */
		SListView getListView() {
			return SListView.this;
		}

		@Override
		public int getCount() {
			// Types 0, 2 and 3 count contacts, type 1 counts threads, and any other type shows no
			// rows.
			int count = 0;
			if (adapterType == 0) {
				count = contacts != null ? contacts.size() : 0;
			} else if (adapterType == 1) {
				count = threads != null ? threads.size() : 0;
			} else if (adapterType == 2) {
				count = contacts != null ? contacts.size() : 0;
			} else if (adapterType == 3) {
				count = contacts != null ? contacts.size() : 0;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;

			if (adapterType == 0) {
				// An empty list gives null instead of throwing; onScroll relies on this to skip
				// type-0 work.
				obj = contacts.size() == 0 ? null : contacts.get(position);
			} else if (adapterType == 1) {
				obj = threads.size() == 0 ? null : threads.get(position);
			} else if (adapterType == 2) {
				obj = contacts.size() == 0 ? null : contacts.get(position);
			} else if (adapterType == 3) {
				obj = contacts.size() == 0 ? null : contacts.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPositionForSection(int section) {
			// Positions come from sectionIndexer; -1 means no index has been built.
			return sectionIndexer == null ? -1 : sectionIndexer.getSectionPosition(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return sectionIndexer == null ? -1 : sectionIndexer.getSectionForPosition(position);
		}

		@Override
		public Object[] getSections() {
			// Without an index, a single blank section is returned instead of null.
			return sectionIndexer != null ? sectionIndexer.getSections() : new String[]{" "};
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout view = null;
			SContactsListItem contactItem = null;

			if (adapterType == 0) {
				// convertView is cast to SContactsListItem, so a recycled view must come from a
				// type-0, 1 or 2 binding.
				if (convertView == null) {
					contactItem = new SContactsListItem(context);
				} else {
					contactItem = (SContactsListItem) convertView;
				}

				Contact contact = contacts.get(position);
				Character lastLetter = null;
				Character currentLetter;

				// A header shows on the first row and wherever the bucketed first letter differs
				// from the previous row's. For example, keys amy, bob, bill give header A on row
				// 0, B on row 1 and none on row 2.
				if (position > 0) {
					String lastName = contacts.get(position - 1).getSortKey();
					lastLetter = (TextUtils.isEmpty(lastName) ? "#" : lastName).charAt(0);
					if (lastLetter > 'z' || lastLetter < 'a') {
						lastLetter = '#';
					}
				}

				String cont = contact.getSortKey();
				if (TextUtils.isEmpty(cont))
					cont = "#";

				currentLetter = cont.charAt(0);
				if (currentLetter > 'z' || currentLetter < 'a') {
					currentLetter = '#';
				}

				// != compares boxed Characters by reference. Equal letters still match because a–z
				// and '#' are all below 128, which Character.valueOf caches. At position 0,
				// lastLetter is null, so a header always shows.
				if (currentLetter != lastLetter && showSectionHeader) {
					contactItem.setHeaderVisible(true);
					contactItem.setHeaderText(currentLetter.toString().toUpperCase());
				} else {
					contactItem.setHeaderVisible(false);
				}

				Drawable dr = null;
				if (contact.getAvatarUrl() != null) {
					dr = DrawableCache.getInstance().getDrawable(context, contact.getAvatarUrl());
				}
				contactItem.setAvatar(dr);

				// The title is the nickname, or the user name when the nickname is null. Unless
				// the buddy status is "-1", a non-empty name from ContactQueries.getNameByMd5 for
				// the phone MD5 wraps it as name(title).
				String title = contact.getNickname() == null ? contact.getUserName() : contact.getNickname();
				if (!"-1".equals(contact.getBuddyStatus())) {
					String identification = ContactQueries.getNameByMd5(getContext(), contact.getPhoneMd5());
					if (!TextUtils.isEmpty(identification)) {
						title = identification + "(" + title + ")";
					}
				}
				contactItem.setTitle(false, title);

				// Only buddy status "6" shows the verify message. Statuses "1", "-1" and every
				// other value show the remark, and a null or empty value becomes "".
				String subtitle = String.valueOf(1).equals(contact.getBuddyStatus()) ?
						TextUtils.isEmpty(contact.getRemark()) ? "" : contact.getRemark() :
						("-1".equals(contact.getBuddyStatus())) ? TextUtils.isEmpty(contact.getRemark()) ? "" : contact.getRemark() :
								String.valueOf(6).equals(contact.getBuddyStatus()) ?
										TextUtils.isEmpty(contact.getVerifyMessage()) ? "" : contact.getVerifyMessage() :
										TextUtils.isEmpty(contact.getRemark()) ? "" : contact.getRemark();
				contactItem.setSubtitle(subtitle);

				contactItem.setTag(contact);
				contactItem.setPosition(position);

				// New listeners are attached on each bind, so a recycled row always reports the
				// row it now shows. Avatar taps go to onItemClick and row taps to onItemAction.
				contactItem.getAvatarHolder().setOnClickListener(new ContactItemClickListener(this, contactItem));
				contactItem.setOnClickListener(new ContactItemDetailClickListener(this, contactItem));

				view = contactItem;
			} else if (adapterType == 1) {
				if (convertView == null) {
					contactItem = new SContactsListItem(context);
				} else {
					contactItem = (SContactsListItem) convertView;
				}

				// Thread rows never show a letter header.
				contactItem.setHeaderVisible(false);

				Conversation thread = threads.get(position);
				Drawable dr = null;

				// A non-null room marks a group thread. The badge shows the member count from
				// MessageStore, and the avatar becomes an SGroupHeadView of the members.
				if (thread.room != null) {
					contactItem.setBadgeVisible(true);
					// This local contacts shadows the view's contacts field, which stays
					// untouched.
					ArrayList<Contact> contacts = new ArrayList<Contact>();
					Contact owner = null;
					contacts = MessageStore.getContacts(context, thread.threadId);
					contactItem.showBadge(String.valueOf(contacts.size()));

					StringBuffer sb = new StringBuffer();
					// With one member, that member's nickname is the whole title. Otherwise
					// nicknames are comma-joined, skipping null nicknames and the current user
					// (the UID preference), whose nickname is appended last. For example, members
					// me, Ann and Bo give "Ann,Bo,<my nickname>".
					for (int i = 0 ; i < contacts.size(); i++) {
						Contact item = contacts.get(i);
						if (contacts.size() == 1) {
							sb.append(item.getNickname());
							continue;
						}
						if (item.getUid().equals(UserPrefs.getInstance().getString("UID"))) {
							owner = item;
							continue;
						}

						if (item.getNickname() == null) {
							continue;
						}

						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append(item.getNickname());
					}

					if (owner != null && contacts.size() > 1) {
						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append(owner.getNickname());
					}

					contactItem.setTitle(true, sb.toString());
					SGroupHeadView sgImage = new SGroupHeadView(context);
					sgImage.setMembers(contacts);
					contactItem.clearAvatar();
					contactItem.setAvatarView(sgImage);
					contactItem.invalidate();
					// The click handlers read this tag map, which carries thread_id, the member
					// list, room and group=true.
					HashMap<String, Object> tags = new HashMap<String, Object>();
					tags.put("thread_id", thread.threadId);
					tags.put("contact", contacts);
					tags.put("room", thread.room);
					tags.put("group", true);
					contactItem.setTag(tags);
				} else {
					contactItem.setBadgeVisible(false);
					// For a single-chat thread, the title is the contact's nickname, a fixed
					// "stranger" label when it has none, or hint_creating_group when MessageStore
					// finds no contact. The tag map holds that contact, possibly null, with
					// group=false.
					Contact contact = MessageStore.getContact(context, thread.threadId);
					String title = contact != null ? contact.getNickname() == null ? "陌生人" : contact.getNickname() : getResources().getString(R.string.hint_creating_group);
					contactItem.setTitle(false, title);
					if (contact != null && contact.getAvatarUrl() != null) {
						dr = DrawableCache.getInstance().getDrawable(context, contact.getAvatarUrl());
					}
					contactItem.clearAvatar();
					contactItem.setAvatar(dr);
					HashMap<String, Object> tags = new HashMap<String, Object>();
					tags.put("thread_id", thread.threadId);
					tags.put("contact", contact);
					tags.put("group", false);
					contactItem.setTag(tags);
				}

				// thread.date must be a numeric millisecond string, or Long.parseLong throws. A
				// null unreadCount counts as 0; any other value must parse as an int.
				contactItem.setSubtitle(DateFormat.format("yyyy/MM/dd kk:mm", Long.parseLong(thread.date)).toString());
				contactItem.setPosition(position);
				contactItem.setUnreadCount(thread.unreadCount == null ? 0 : Integer.parseInt(thread.unreadCount));

				// Avatar taps go to onItemClick, row taps to onItemAction, and long presses to
				// itemLongClickListener.onContactSelected.
				contactItem.getAvatarHolder().setOnClickListener(new ContactItemPrimaryClickListener(this, contactItem));
				contactItem.setOnClickListener(new ContactGroupClickListener(this, contactItem));
				contactItem.setOnLongClickListener(new ContactItemLongClickListener(this, contactItem));

				view = contactItem;

			} else if (adapterType == 2) {
				if (convertView == null) {
					contactItem = new SContactsListItem(context);
				} else {
					contactItem = (SContactsListItem) convertView;
				}

				contactItem.setHeaderVisible(false);
				Contact contact = contacts.get(position);

				Drawable dr = null;
				if (contact.getAvatarUrl() != null) {
					dr = DrawableCache.getInstance().getDrawable(context, contact.getAvatarUrl());
				}
				String title = contact.getNickname() == null ? contact.getUserName() : contact.getNickname();
				String remark = contact.getRemark() == null ? "" : contact.getRemark();

				contactItem.setAvatar(dr);
				contactItem.setTitle(false, title);
				String account = contact.getAccount();
				// The subtitle is the account when it is non-empty, otherwise the remark, with
				// null shown as "".
				if (account != null && !"".equals(account)) {
					contactItem.setSubtitle(account);
				} else {
					contactItem.setSubtitle(remark);
				}
				contactItem.setTag(contact);
				contactItem.setPosition(position);

				contactItem.getAvatarHolder().setOnClickListener(new ContactItemSelectAltListener(this, contactItem));
				contactItem.setOnClickListener(new ContactItemRemoveListener(this, contactItem));

				view = contactItem;
			} else if (adapterType == 3) {
				// Blocked rows use SBlockListItem, so a recycled view must also come from a type-3
				// binding.
				SBlockListItem blockItem;
				if (convertView == null) {
					blockItem = new SBlockListItem(context);
				} else {
					blockItem = (SBlockListItem) convertView;
				}

				final Contact contact = contacts.get(position);
				blockItem.setHeaderVisible(false);

				Drawable dr = null;
				if (contact.getAvatarUrl() != null) {
					dr = DrawableCache.getInstance().getDrawable(context, contact.getAvatarUrl());
				}
				blockItem.setIcon(dr);

				String title = contact.getNickname() == null ? contact.getUserName() : contact.getNickname();
				// Here the looked-up name follows the title as title<name>, instead of wrapping
				// it.
				if (!"-1".equals(contact.getBuddyStatus())) {
					String identification = ContactQueries.getNameByMd5(getContext(), contact.getPhoneMd5());
					if (!TextUtils.isEmpty(identification)) {
						title = title + "<" + identification + ">";
					}
				}
				blockItem.setTitle(title);

				// Every buddy status ends in the remark, or "" when it is empty.
				String subtitle = String.valueOf(1).equals(contact.getBuddyStatus()) ?
						TextUtils.isEmpty(contact.getRemark()) ? "" : contact.getRemark() :
						("-1".equals(contact.getBuddyStatus())) ? TextUtils.isEmpty(contact.getRemark()) ? "" : contact.getRemark() :
								TextUtils.isEmpty(contact.getRemark()) ? "" : contact.getRemark();
				blockItem.setSubtitle(subtitle);

				blockItem.setTag(contact);
				blockItem.setPosition(position);

				blockItem.getIconView().setOnClickListener(new BlockItemClickListener(this, blockItem));
				blockItem.setOnClickListener(new BlockItemRemoveListener(this, blockItem));
				// The item's action listener removes this contact from the list and calls
				// TalkService.markContactUnread. Icon taps go to onItemClick and row taps to
				// onItemAction.
				blockItem.setListener(new BlockedContactRemovedListener(this, contact));

				return blockItem;
			}

			// An adapterType outside 0–3 yields null.
			return view;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Type 0 reports the first letter of the top visible row from letters, which only
			// buildSectionIndex fills. The bounds check skips reporting when letters is missing or
			// shorter than the list.
			if (adapterType == 0) {
				Contact contact = (Contact) getItem(firstVisibleItem);
				if (contact == null) {
					return;
				}

				if (letters == null || firstVisibleItem >= letters.length || firstVisibleItem < 0) {
					return;
				}

				String ch = letters[firstVisibleItem] == null ? "#" : String.valueOf(letters[firstVisibleItem].charAt(0));

				currentLetter = ch;
				if (letterChangeListener != null) {
					letterChangeListener.onLetterChanged(currentLetter.toUpperCase());
				}
			} else if (adapterType == 1) {

			} else if (adapterType == 2) {
				// Fires whenever the last row is on screen, so repeated scroll callbacks there
				// fire it repeatedly. For example, first row 10 plus 5 visible reaches 15 total
				// and fires.
				if (totalItemCount > 0) {
					if (scrollEndListener != null && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
						scrollEndListener.onScrollEnd(true);
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
}
