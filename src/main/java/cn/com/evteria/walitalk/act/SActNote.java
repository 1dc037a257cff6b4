/*
 * Shows a message board: an input limited to 40 characters and a post button above a ListView of
 * Contact entries, each drawn with a title, a current / maximum count, a time and its content. The
 * loaded entries and page number are static, so they outlive any one activity instance: onCreate
 * starts a loader thread from page 0 only when noteList is null, and otherwise just posts a
 * refresh runnable, while clearNotes resets both. Work finished off the UI thread comes back
 * through postRefreshOnUi and postHideLoadingOnUi, which hand runnables to runOnUiThread. The list
 * header and footer each hold a more button that starts hidden and without a click listener.
 */
package cn.com.evteria.walitalk.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.service.HttpFileTransfer;
import cn.com.evteria.walitalk.service.TalkService;
import unnamed.Contact;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 长信界面
 */
public class SActNote extends SActBase {
    /**
     * 页号
     */
    static int page = 0;
    /**
     * Static, so loaded entries survive the activity being recreated; null means nothing is
     * loaded, which onCreate treats as a cue to load from page 0.
     */
    public static ArrayList<Contact> noteList;
    /**
     * Both start hidden with no click listener once initLayout has run.
     */
    TextView moreHeader, moreFooter;

    boolean loading = false;

    LinearLayout headerLayout3, footerLayout2;
    ListView listView;
    NoteAdapter adapter;
    EditText replyInput;
    Button replyButton;

    TextView statusView;
    ImageView headerImage;
    Timer pollTimer, refreshTimer;

    /**
     * 当前总共有多少记录
     */
    int totalCount;

    /**
     * Created with the activity object, before onCreate runs.
     */
    Handler handler = new NoteHandler(this);

    public SActNote() {

    }

    /**
     * Resets the shared static state so the next onCreate starts a fresh load; emptying the list
     * before dropping it also empties it for any other holder of the same list object.
     */
    public static void clearNotes() {
        page = 0;
        if (noteList != null) {
            noteList.clear();
        }
        noteList = null;
    }

    /**
     * Can be called from any thread; the runnable itself runs on the UI thread.
     */
    final void postRefreshOnUi() {
        runOnUiThread(new NoteNotifyRunnable(this));
    }

    /**
     * Same hand-off as postRefreshOnUi, with a different runnable.
     */
    final void postHideLoadingOnUi() {
        runOnUiThread(new NoteRefreshRunnable(this));
    }

    @Override
    protected void initLayout(boolean has_header) {
        // The base layout is always built without a header here.
        super.initLayout(false);
        ImageView ims = new ImageView(this);
        ims.setImageResource(R.drawable.boardtab);
        LinearLayout.LayoutParams nms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, dpToPx(40));
        nms.setMargins(dpToPx(10), 0, dpToPx(50), 0);
        contentLayout.addView(ims, nms);
        // 控件：button

        LinearLayout layout_buttons = new LinearLayout(this);
        layout_buttons.setOrientation(LinearLayout.VERTICAL);
        layout_buttons.setBackgroundResource(R.drawable.tab_board);

        RelativeLayout layout_1stline = new RelativeLayout(this);
        layout_1stline.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, dpToPx(36)));

        replyInput = new EditText(this);
        replyInput.setBackgroundResource(R.drawable.edittext_bg);
        replyInput.setTextSize(18);
        replyInput.setSingleLine();
        // The length filter rejects input past 40 characters as it is typed.
        replyInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
        replyInput.setTextColor(getResources().getColor(R.color.base_text));
        RelativeLayout.LayoutParams re_nike_lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, dpToPx(36));
        re_nike_lp2.setMargins(dpToPx(11), dpToPx(4), dpToPx(11), dpToPx(4));
        // 1001 is the reply button's id, set below; the input stretches up to the button's left
        // edge.
        re_nike_lp2.addRule(RelativeLayout.LEFT_OF, 1001);
        layout_1stline.addView(replyInput, re_nike_lp2);

        replyButton = new Button(this);
        // Must stay 1001 to match the LEFT_OF rule on replyInput.
        replyButton.setId(1001);
        replyButton.setTextColor(getResources().getColor(R.color.default_color));
        replyButton.setText("留言");
        replyButton.setTextSize(18);
        replyButton.setBackgroundResource(R.drawable.btn_str_default);
        // Tapping the 留言 button is handled by a listener that receives this activity.
        replyButton.setOnClickListener(new NoteSearchClickListener(this));
        RelativeLayout.LayoutParams re_register_btn2 = new RelativeLayout.LayoutParams(dpToPx(80),
                dpToPx(36));
        re_register_btn2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        re_register_btn2.setMargins(0, dpToPx(4), dpToPx(11), dpToPx(4));
        layout_1stline.addView(replyButton, re_register_btn2);
        LinearLayout.LayoutParams setting_btn_lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setting_btn_lp2.gravity = Gravity.CENTER_VERTICAL;
        layout_buttons.addView(layout_1stline, setting_btn_lp2);

        LinearLayout.LayoutParams layout_buttons_lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, dpToPx(44));
        // The panel is 44dp tall: the 36dp row plus 4dp top and bottom margins.
        contentLayout.addView(layout_buttons, layout_buttons_lp);

        listView = new ListView(this);
        headerLayout3 = new LinearLayout(this);
        footerLayout2 = new LinearLayout(this);
        // One params object is shared by both more buttons.
        LinearLayout.LayoutParams lp_head_foot_moreText = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_head_foot_moreText.gravity = Gravity.CENTER;
        moreHeader = new TextView(this);
        moreHeader.setText("更多");
        moreHeader.setBackgroundResource(R.drawable.btn_str_darkgray);
        moreHeader.setGravity(Gravity.CENTER);
        moreHeader.setTextSize(18);
        moreHeader.setTextColor(getResources().getColor(R.color.default_color));
        headerLayout3.addView(moreHeader, lp_head_foot_moreText);
        moreFooter = new TextView(this);
        moreFooter.setText("更多");
        moreFooter.setBackgroundResource(R.drawable.btn_str_darkgray);
        moreFooter.setGravity(Gravity.CENTER);
        moreFooter.setTextSize(18);
        moreFooter.setTextColor(getResources().getColor(R.color.default_color));
        footerLayout2.addView(moreFooter, lp_head_foot_moreText);
        // The more buttons start with no click listener; below they are hidden along with their
        // wrappers.
        moreHeader.setOnClickListener(null);
        moreFooter.setOnClickListener(null);
        // Header and footer are added before setAdapter, which older Android releases require for
        // such views.
        listView.addHeaderView(headerLayout3);
        listView.addFooterView(footerLayout2);
        // Both wrapper and text view are set to GONE, so each must be made visible again to show a
        // more button.
        headerLayout3.setVisibility(View.GONE);
        moreHeader.setVisibility(View.GONE);
        footerLayout2.setVisibility(View.GONE);
        moreFooter.setVisibility(View.GONE);

        listView.setScrollbarFadingEnabled(false);
        // A transparent cache colour hint stops the list painting a solid colour over the
        // background while scrolling.
        listView.setCacheColorHint(0);
        // Data

        adapter = new NoteAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dpToPx(20), 0, dpToPx(20), 0);
        listView.setOnScrollListener(new NoteScrollListener(this));
        // Because a header view is present, click positions count it: the first note arrives as
        // position 1, one more than its adapter index.
        listView.setOnItemClickListener(new NoteItemClickListener(this));

        contentLayout.addView(listView, lp);
    }

    public void loadNotes() {
        // Starts a new loader thread on every call; two calls run two loads.
        new CommentsLoadThread(this).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null static list means a first visit or a cleared board, so loading starts from page
        // 0; otherwise the cached list is shown again.
        if (noteList == null) {
            page = 0;
            loadNotes();
        } else {
            postRefreshOnUi();
        }
    }

    int[] frameIds = new int[] { R.drawable.sleep1, R.drawable.sleep2, R.drawable.sleep3,
            R.drawable.sleep4 };

    /**
     * Keeps its own list of contacts, so changes to noteList reach the screen only after setItems
     * is called and the adapter is notified.
     */
    class NoteAdapter extends BaseAdapter {
        ArrayList<Contact> items;
        private LayoutInflater inflater;

        public NoteAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Clears its own list and copies each element in order; a null argument throws on
         * items.size().
         */
        public void setItems(ArrayList<Contact> items) {
            if (this.items == null) {
                this.items = new ArrayList<Contact>();
            }
            this.items.clear();
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
            }
        }

        @Override
        public int getCount() {
            // Returns 0 before the first setItems.
            return (items != null) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list; otherwise position has to be within the list.
            return (items.size() == 0) ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoteViewHolder nvh;
            View nvw;

            // A row is inflated only when no recycled view is given; the holder stored in the tag
            // saves repeated findViewById lookups.
            if (convertView == null) {
                nvw = inflater.inflate(R.layout.note_item, null);
                nvh = new NoteViewHolder();
                nvh.titleView = (TextView) nvw.findViewById(R.id.note_title_name);
                nvh.countView = (TextView) nvw.findViewById(R.id.note_count);
                nvh.timeView = (TextView) nvw.findViewById(R.id.note_time);
                nvh.contentView = (TextView) nvw.findViewById(R.id.note_content);
                nvw.setTag(nvh);
            } else {
                nvh = (NoteViewHolder) convertView.getTag();
                nvw = convertView;
            }

            // ListView passes positions already adjusted for the header view, so this indexes
            // items directly.
            Contact c = items.get(position);
            nvh.titleView.setText(c.getTitle());
            // Shown as current / max, for example 3 / 10.
            nvh.countView.setText(c.getCurrentCount() + " / " + c.getMaxCount());
            nvh.timeView.setText(c.getTime());
            // The size is set on every bind, so recycled rows always get 10sp time text.
            nvh.timeView.setTextSize(10);
            nvh.contentView.setText(c.getContent());

            return nvw;
        }

    }

    /**
     * Static, so holders keep no reference to the activity.
     */
    static class NoteViewHolder {
        TextView titleView;
        TextView countView;
        TextView contentView;
        TextView timeView;
    }

    /**
     * 用于下载头像的task类。用于下载头像文件，并将头像文件路径保存在所属的对象中。
     */
    class ImageDownloadTask implements Runnable {
        private String urlTemplate = "";
        private String fileName = "";

        public ImageDownloadTask(String urlTemplate, String fileName) {
            this.urlTemplate = urlTemplate;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            int size = TalkService.getAvatarSize(SActNote.this);
            // Both placeholders get the same avatar size, giving a square request, for example 96
            // by 96.
            String url = urlTemplate.replace("${weight}", String.valueOf(size)).replace("${height}",
                    String.valueOf(size));
            // Files are cached by fileName in the head directory; an existing file is reused
            // without downloading.
            File outfile = new File(TalkApplication.getHeadDir(), fileName);
            if (outfile.exists()) {
                // Only the first contact whose avatar equals the unfilled template gets the local
                // path; the filled url is never compared.
                for (Contact c : noteList) {
                    if (!TextUtils.isEmpty(c.getAvatar())) {
                        if (c.getAvatar().equals(urlTemplate)) {
                            c.setAvatar(outfile.getAbsolutePath());
                            break;
                        }
                    }
                }
                return;
            }
            // A return of 0 counts as success; only then is the file rounded and linked to a
            // contact.
            if (HttpFileTransfer.download(SActNote.this, url, outfile) == 0) {
                TalkService.saveRoundedPng(outfile);
                for (Contact c : noteList) {
                    if (!TextUtils.isEmpty(c.getAvatar())) {
                        if (c.getAvatar().equals(urlTemplate)) {
                            c.setAvatar(outfile.getAbsolutePath());
                            break;
                        }
                    }
                }
            }
        }
    }
}
