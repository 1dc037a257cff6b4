/*
 * Shows a chat conversation as a ListView whose rows are built from an in-memory list of ChatRow
 * records by the inner ChatAdapter. Callers set or append messages, and each change reruns
 * updateDateSections. That method splits the list into runs of the same calendar day so that
 * getView can print a date header on the first row of each run. Progress, loading-state and extra
 * updates find a message by id, change the record, then restyle the matching row view or notify
 * the adapter. Each row loads its parts from MessageStore and uses them to choose a voice, emoji,
 * map, text or photo layout, with photos kept in a weak cache that is dropped when window
 * visibility becomes 8. The adapter must be created with resetAdapter before addMessage,
 * findItemView, setMessageFlag, setMessageExtra or removeAllViews are called.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.evteria.walitalk.DrawableCache;
import cn.com.evteria.walitalk.TalkApplication;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.WeakHashMap;

import unnamed.ChatRow;
import unnamed.ContactQueries;
import unnamed.ImagePart;
import unnamed.MessageStore;
import unnamed.UserPrefs;

public class SChatListView extends ListView {
    /**
     * Backing list for the adapter; setMessages replaces it by reference, so a list passed in is
     * shared with this view rather than copied.
     */
    private ArrayList<ChatRow> messages = new ArrayList();
    private ChatAdapter adapter;
    private Drawable myHeadDrawable;
    private Context context;
    /**
     * dateSections, sectionCounts and sectionStarts are parallel arrays: entry k holds the day
     * label, the row count and the first row index of the k-th run of same-day messages, all
     * rebuilt by updateDateSections.
     */
    private String[] dateSections;
    private int[] sectionCounts;
    private int[] sectionStarts;

    public SChatListView(Context context) {
        super(context);
        // Weak map of photo drawables keyed by file path; it is created here and created again by
        // loadDrawable after clearDrawableCache has set it to null.
        this.drawableCache = new WeakHashMap(15);
        this.context = context;
        this.setDividerHeight(0);
        this.setCacheColorHint(0);
        this.setSelector(2130837659);
        File headDir = TalkApplication.getHeadDir();

        // The user's own avatar is looked up as myhead plus the stored UID plus .png in the head
        // directory; when that file is absent a bundled drawable is used, and the chosen drawable
        // is reused for every outgoing row.
        File myHeadFile = new File(headDir.getAbsoluteFile() + "/myhead" + UserPrefs.getInstance().getString("UID") + ".png");
        if (myHeadFile.exists()) {
            this.myHeadDrawable = Drawable.createFromPath(myHeadFile.getAbsolutePath());
        } else {
            this.myHeadDrawable = this.getResources().getDrawable(2130837589);
        }

    }

    private WeakHashMap<String, Drawable> drawableCache;

    private Drawable loadDrawable(String path) {
        if (this.drawableCache == null) {
            this.drawableCache = new WeakHashMap(15);
        }

        Drawable drawable = this.drawableCache.get(path);

        try {
            if (drawable == null) {
                // On a cache miss the bitmap is decoded from disk, and only a non-null result is
                // stored, so a missing file is tried again on the next call; any exception is
                // swallowed and the method returns what it has, possibly null.
                drawable = BitmapDrawable.createFromPath(path);
                if (drawable != null) {
                    this.drawableCache.put(path, drawable);
                    // Reading back right after put yields the stored drawable; because WeakHashMap
                    // holds keys weakly, an entry can disappear once nothing else refers to the
                    // path string.
                    drawable = this.drawableCache.get(path);
                }
            }
        } catch (Exception e) {
        }

        return drawable;
    }

    private void clearDrawableCache() {
        if (this.drawableCache != null) {
            this.drawableCache.clear();
            this.drawableCache = null;
            // Dropping the map lets the drawables be collected; the gc call only requests a
            // collection.
            System.gc();
        }

    }

    /**
     * Requires the adapter. The returned item comes from a separate getView call, and getView
     * builds a new SChatListItem every time, so it is a different instance from the row the list
     * draws after notifyDataSetChanged; setSelection then scrolls to the new last row.
     */
    public SChatListItem addMessage(ChatRow msg) {
        this.messages.add(msg);
        // Sections are recomputed before getView so that the new row gets a date header when it
        // starts a new day.
        this.updateDateSections();
        int size = this.messages.size();
        SChatListItem item = (SChatListItem) this.adapter.getView(size - 1, (View) null, (ViewGroup) null);
        this.adapter.notifyDataSetChanged();
        this.setSelection(size - 1);
        return item;
    }

    /**
     * Timestamps are parsed as epoch milliseconds and reduced to a yyyy/MM/dd day string. Example:
     * days A, A, B give reps [2, 1], sections [A, B] and starts [0, 2]. An empty message list
     * leaves the previous arrays untouched, and a non-numeric timestamp throws
     * NumberFormatException.
     */
    public void updateDateSections() {
        int size = this.messages.size();
        if (size > 0) {
            long startDate = Long.parseLong(this.messages.get(0).timestamp);
            String currentDate = DateFormat.format("yyyy/MM/dd", new Date(startDate)).toString();
            ArrayList reps = new ArrayList();
            ArrayList sections = new ArrayList();
            int cnt = 0;

            for (int i = 0; i < size; ++i) {
                ++cnt;
                long date = Long.parseLong(this.messages.get(i).timestamp);
                String day = DateFormat.format("yyyy/MM/dd", new Date(date)).toString();
                // When the day changes, the finished run's length is cnt - 1 because cnt was
                // already increased for the current row; the current row then starts the new run
                // with cnt = 1.
                if (!day.equals(currentDate)) {
                    reps.add("" + (cnt - 1));
                    cnt = 1;
                }

                // The last row always closes the current run, so reps gets one entry per run.
                if (i == size - 1) {
                    reps.add("" + cnt);
                }

                // cnt equals 1 exactly at the first row of a run, so each run's day label is added
                // once, in list order.
                if (cnt == 1) {
                    sections.add(day);
                }

                currentDate = day;
            }

            if (reps.size() == 0) {
                this.sectionCounts = new int[1];
                this.sectionCounts[0] = cnt;
                this.dateSections = new String[1];
                this.dateSections[0] = currentDate;
                this.sectionStarts = new int[1];
                this.sectionStarts[0] = 0;
            } else {
                this.sectionCounts = new int[reps.size()];

                int i;
                for (i = 0; i < reps.size(); ++i) {
                    this.sectionCounts[i] = Integer.parseInt((String) reps.get(i));
                }

                this.dateSections = new String[sections.size()];

                for (i = 0; i < sections.size(); ++i) {
                    this.dateSections[i] = (String) sections.get(i);
                }

                this.sectionStarts = new int[reps.size()];

                // each section starts where the previous one ends
                for (i = 0; i < this.sectionStarts.length; ++i) {
                    if (i == 0) {
                        this.sectionStarts[i] = 0;
                    } else {
                        this.sectionStarts[i] = this.sectionStarts[i - 1] + this.sectionCounts[i - 1];
                    }
                }
            }

        }
    }

    OnItemAvatarClickListener itemAvatarClickListener;
    OnItemLongClickListener itemLongClickListener;
    OnItemActionListener itemClickListener;

    public void setItemAvatarClickListener(SChatListView.OnItemAvatarClickListener listener) {
        this.itemAvatarClickListener = listener;
    }

    public void setItemLongClickListener(SChatListView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setItemClickListener(SChatListView.OnItemActionListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Keeps the position of the last row whose id matches, stores progress as a string on the
     * passed record and puts that record at the position; the row view is updated only when
     * findItemView finds one.
     */
    public void setMessageProgress(ChatRow message, int progress) {
        int index = 0;

        for (int i = 0; i < this.messages.size(); ++i) {
            index = this.messages.get(i).id == message.id ? i : index;
        }

        message.progress = "" + progress;
        this.messages.set(index, message);
        if ((SChatListItem) this.findItemView(message) != null) {
            ((SChatListItem) this.findItemView(message)).setStatus(progress);
        }

    }

    /**
     * Null or blank ids are ignored; otherwise the id must parse as an int, and nothing changes
     * when no message has it. When several rows share the id, the last one wins.
     */
    public void setMessageProgressById(String msgId, int progress) {
        int i = 0;
        if (msgId != null && msgId.trim().length() != 0) {
            int id = Integer.parseInt(msgId);
            ChatRow msg = null;
            int ptr = 0;

            for (; i < this.messages.size(); i++) {
                if (this.messages.get(i).id == id) {
                    msg = this.messages.get(i);
                    ptr = i;
                }
            }

            if (msg != null) {
                msg.progress = "" + progress;
                this.messages.set(ptr, msg);
                if ((SChatListItem) this.findItemView(msg) != null) {
                    ((SChatListItem) this.findItemView(msg)).setStatus(progress);
                }
            }
        }

    }

    /**
     * A null list is ignored. Otherwise the list is kept by reference and its day sections are
     * rebuilt, but the adapter is not notified here.
     */
    public void setMessages(ArrayList<ChatRow> newMessages) {
        if (newMessages != null) {
            this.messages = newMessages;
            this.updateDateSections();
        }

    }

    /**
     * Returns null without changes when there is no adapter or no message. Unlike addMessage, it
     * sets the same adapter again so the list rebuilds all rows, then scrolls to the last one.
     */
    public SChatListItem appendMessage(ChatRow message) {
        SChatListItem item = null;
        if (this.adapter == null) {
            item = null;
        } else if (message == null) {
            item = null;
        } else {
            this.messages.add(message);
            int size = this.messages.size();
            item = (SChatListItem) this.adapter.getView(size - 1, (View) null, (ViewGroup) null);
            this.setMessages(this.messages);
            this.setAdapter(this.adapter);
            this.setSelection(this.adapter.getCount() - 1);
        }

        return item;
    }

    /**
     * Builds a new ChatAdapter over the current messages, registers it as the scroll listener as
     * well, and scrolls to the last row when any exist.
     */
    public void resetAdapter() {
        this.adapter = null;
        this.adapter = new ChatAdapter();
        this.setAdapter(this.adapter);
        this.setOnScrollListener(this.adapter);
        if (this.getCount() > 0) {
            this.setSelection(this.getCount() - 1);
        }

    }

    public void setMessageFlag(ChatRow message, int state) {
        SChatListItem item;
        // The state is stored on the message only when a row view for it is found, so a message
        // without a view keeps its old loadingState.
        if ((item = (SChatListItem) this.findItemView(message)) != null) {
            message.loadingState = state;
            item.setLoadingState(state);
        }

    }

    /**
     * Requires the adapter to be set. Returns null when no row holds the message.
     */
    public View findItemView(ChatRow msg) {
        int count = this.adapter.getCount();
        if (count == 0) {
            return null;
        } else {
            View view = null;

            // A list position maps to a child index by subtracting the first visible position.
            // getChildAt returns null outside the attached range, and such positions get a freshly
            // built view so that their tag can still be compared; each tag is the ChatRow that
            // getView set.
            for (int index = 0; index < count; ++index) {
                view = this.getChildAt(index - this.getFirstVisiblePosition());
                if (view == null) {
                    view = (SChatListItem) this.adapter.getView(index, (View) null, (ViewGroup) null);
                }

                ChatRow itemTag = ((ChatRow) view.getTag());

                if (itemTag != null && msg.id == itemTag.id) {
                    return view;
                }
            }

            return null;
        }
    }

    @Override
    public ChatAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Requires the adapter. The list is refreshed only when the new value differs from the
     * record's extra string; for example, extra 3 against "3" changes nothing.
     */
    public void setMessageExtra(ChatRow msg, int extra) {
        int index = 0;

        for (int i = 0; i < this.messages.size(); ++i) {
            index = this.messages.get(i).id == msg.id ? i : index;
        }

        if (!String.valueOf(extra).equals(msg.extra)) {
            msg.extra = "" + extra;
            this.messages.set(index, msg);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // 8 is the value of View.GONE, and only that value releases the cached photo drawables;
        // loadDrawable builds a new map on its next use.
        if (visibility == 8) {
            this.clearDrawableCache();
        }

        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void removeAllViews() {
        // Overridden to empty the message list instead of detaching child views; the adapter,
        // which must be set, then reports zero rows.
        this.messages.clear();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Reads rows directly from the enclosing view's messages list. Item ids are the positions, and
     * the scroll callbacks do nothing.
     */
    public class ChatAdapter extends BaseAdapter implements OnScrollListener {

        SChatListView getListView() {
            return SChatListView.this;
        }

        public int getCount() {
            return SChatListView.this.messages.size();
        }

        public Object getItem(int position) {
            return SChatListView.this.messages.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused: each call builds a new item tagged with its ChatRow,
            // which findItemView relies on when matching ids.
            SChatListItem chatListItem = new SChatListItem(SChatListView.this.context);
            ChatRow chatMessage = SChatListView.this.messages.get(position);
            chatListItem.setTag(chatMessage);
            chatListItem.setId(position);
            chatListItem.setWidth(position);
            // A date header is shown when this position starts a day run; for example, with starts
            // [0, 2], position 2 gets the second day label.
            if (SChatListView.this.sectionStarts != null) {
                for (int index = 0; index < SChatListView.this.sectionStarts.length; index++) {
                    if (position == SChatListView.this.sectionStarts[index]) {
                        chatListItem.setCenterText(SChatListView.this.dateSections[index]);
                    }
                }
            }

            String type = chatMessage.type;
            ArrayList listPart;
            int i;
            String message;
            // Type "5" rows show only the text of their text/system parts as a time tip. Rows of
            // types not listed here get just the tag, id and any date header.
            if (type.equals("5")) {
                listPart = MessageStore.getParts(SChatListView.this.context, chatMessage.threadId, String.valueOf(chatMessage.getMessageId()));
                i = 0;
                for (; i < listPart.size(); ++i) {
                    if ("text/system".equals(((ImagePart) listPart.get(i)).contentType)) {
                        chatListItem.setTimeTip(((ImagePart) listPart.get(i)).text);
                    }
                }
            } else if (type.equals("1") || type.equals("3") || type.equals("0") || type.equals("4") || type.equals("7")) {
                message = chatMessage.direction;
                chatListItem.setDirection(Integer.parseInt(message));
                // Direction "0" marks the user's own message, shown with myHeadDrawable. Other
                // messages use the sender contact's avatar, or the bundled drawable when there is
                // no path or loading fails.
                if ("0".equals(message)) {
                    chatListItem.setAvatarAndName(SChatListView.this.myHeadDrawable, chatMessage.getName());
                } else {
                    String avatarPath = ContactQueries.getContactByUid(SChatListView.this.context, chatMessage.senderUid).getAvatarPath();
                    Drawable avatar = null;
                    if (avatarPath != null && avatarPath.trim().length() > 0) {
                        avatar = DrawableCache.getInstance().getDrawable(SChatListView.this.context, avatarPath);
                    }

                    chatListItem.setAvatarAndName(avatar == null ? SChatListView.this.getResources().getDrawable(2130837589) : avatar, chatMessage.getName());
                }
                // Each part picks the row layout by its content type, and with several parts each
                // setter runs in order. progress and extra are parsed from strings, so for these
                // types they must hold integers.
                listPart = MessageStore.getParts(SChatListView.this.context, chatMessage.threadId, String.valueOf(chatMessage.getMessageId()));
                Drawable geolocDrawable;

                if (listPart != null) {
                    for (i = 0; i < listPart.size(); ++i) {
                        String audioPath;
                        if (!"audio/ilbc".equals(((ImagePart) listPart.get(i)).contentType) && !"audio/amr".equals(((ImagePart) listPart.get(i)).contentType)) {
                            if ("audio/emoji".equals(((ImagePart) listPart.get(i)).contentType)) {
                                message = ((ImagePart) listPart.get(i)).text;

                                Drawable drawable = null;

                                try {
                                    // The emoji part's text names a PNG in the app assets; when
                                    // that asset cannot be opened, the image is set to null.
                                    drawable = BitmapDrawable.createFromStream(SChatListView.this.context.getAssets().open(message + ".png"), "");

                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                chatListItem.setImageMessage(drawable, Integer.parseInt(chatMessage.progress));
                            } else if ("text/geoloc".equals(((ImagePart) listPart.get(i)).contentType)) {
                                try {
                                    geolocDrawable = BitmapDrawable.createFromStream(
                                            SChatListView.this.context.getAssets().open("icon_map.png"), "");

                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    geolocDrawable = null;
                                }
                                chatListItem.setImageMessageSized(geolocDrawable, Integer.parseInt(chatMessage.progress), Integer.parseInt(chatMessage.extra));
                            } else if ("text/plain".equals(((ImagePart) listPart.get(i)).contentType)) {
                                message = ((ImagePart) listPart.get(i)).text;
                                chatListItem.setTextMessage(message, Integer.parseInt(chatMessage.progress));
                            } else if ("image/jpeg".equals(((ImagePart) listPart.get(i)).contentType)) {
                                message = ((ImagePart) listPart.get(i)).thumbnailPath;
                                // The thumbnail is preferred, and the full image path is used when
                                // the thumbnail path is blank; either path goes through the weak
                                // drawable cache.
                                if (message == null || message.trim().length() == 0) {
                                    message = ((ImagePart) listPart.get(i)).path;
                                }
                                Drawable imageDrawable = SChatListView.this.loadDrawable(message);
                                int sizeKb;
                                // The byte size is divided by 1024 and raised to at least 1; for
                                // example, 500 bytes shows as 1 and 2048 as 2.
                                if ((sizeKb = Integer.parseInt(((ImagePart) listPart.get(i)).size) / 1024) == 0) {
                                    sizeKb = 1;
                                }
                                chatListItem.setFileMessage(imageDrawable, Integer.parseInt(chatMessage.progress), Integer.parseInt(chatMessage.extra), sizeKb);
                            }
                        } else {
                            String path = ((ImagePart) listPart.get(i)).path;
                            long duration = Long.parseLong(((ImagePart) listPart.get(i)).duration);
                            chatListItem.setVoice(duration, Integer.parseInt(chatMessage.progress), Integer.parseInt(chatMessage.extra));
                            audioPath = chatMessage.getAudioPath();
                            String audioUrl = chatMessage.getAudioUrl();
                            // The resend icon is added only when the message has both a non-blank
                            // audio path and a non-blank audio URL.
                            if (audioPath != null && audioUrl != null && audioPath.trim().length() > 0 && audioUrl.trim().length() > 0) {
                                chatListItem.addResendIcon();
                            }
                        }
                    }

                    // Handlers are attached after all parts so they bind to whatever bubble,
                    // resend icon and avatar the setters created; they are skipped entirely when
                    // the parts list is null.
                    if (chatListItem.getBubble() != null) {
                        chatListItem.getBubble().setOnClickListener(new ChatItemClickListener(this, chatListItem));
                    }

                    if (chatListItem.getResendIcon() != null) {
                        chatListItem.getResendIcon().setOnClickListener(new ChatItemDeleteListener(this, chatListItem));
                    }


                    if (chatListItem.getAvatar() != null) {
                        chatListItem.getAvatar().setOnClickListener(new ChatItemMenuListener(this,
                                chatListItem));
                    }
                }

                // The row shows the timestamp's time of day as kk:mm, followed by the message's
                // info string.
                chatListItem.setMessageInfo(
                        DateFormat.format("kk:mm", Long.parseLong(chatMessage.timestamp)).toString(), chatMessage.info);

                // Only type "1" rows show a loading state.
                if ("1".equals(chatMessage.type)) {
                    chatListItem.setLoadingState(chatMessage.loadingState);
                }

                chatListItem.setFocusable(false);
            }

            return chatListItem;
        }


    }

    public interface OnItemLongClickListener {
        void openLocation(SChatListItem item);
    }

    public interface OnItemAvatarClickListener {
        void onChatAvatarClick(SChatListItem item);
    }

    public interface OnItemActionListener {
        void onChatItemClick(SChatListItem item);
    }
}
