/*
 * Runs a contact search from the criteria in the starting intent and lists the matches. onCreate
 * reads either one Allfields value or, when that is empty, separate fields such as nickname,
 * phone, sex and age, then starts a forced search on a background thread. Search results go into
 * the results list that initLayout gives to the SListView; avatar downloads write each matching
 * contact's local avatar path and send message 1006 to the handler. Tapping or acting on a row
 * opens the contact's card, preferring the locally stored contact with the same uid.
 * clearContentViews cancels the search_head_download tasks and drops pending messages 1000 and
 * 1006.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.evteria.common.utils.TaskQueues;
import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.vcard.VCardNavigator;
import cn.com.evteria.walitalk.compenents.STitleBar;
import cn.com.evteria.walitalk.compenents.list.SListView;
import cn.com.evteria.walitalk.service.HttpFileTransfer;
import cn.com.evteria.walitalk.service.TalkService;
import unnamed.Contact;
import unnamed.ContactQueries;

import java.io.File;
import java.util.ArrayList;

/**
 * 搜索界面
 */
public class SActSearch extends SActBase implements SListView.ItemClickListener, SListView.ItemActionListener {
    /**
     * 联系人的列表
     */
    SListView listView;

    /**
     * 搜索结果列表
     */
    ArrayList<Contact> results = new ArrayList<Contact>(10);

    /**
     * 搜索的页数
     */
    int page = 1;

    /**
     * 每页的条数，默认15条
     */
    private final String pageSize = "15";

    /**
     * 搜索到条目的条数
     */
    int resultCount = 0;

    /**
     * Criteria copied from the intent extras; when allFields is non-empty the other criteria stay
     * null.
     */
    String allFields, nickname, phone, sex, star, age, school, company, hobby, online, queryText;

    boolean finished = false;
    ProgressDialog progressDialog;
    /**
     * Created with the activity; clearContentViews removes its pending 1000 and 1006 messages.
     */
    Handler handler = new SearchHandler(this);
    /**
     * Given to the title bar in initLayout as its left-icon action.
     */
    private View.OnClickListener backListener = new EmptyClickListener(this);
    private SListView.ScrollEndListener itemListener = new SearchRefreshListener(this);

    /**
     * 在后台线程中发起搜索
     * bForce - 是否强制刷新(true) 否则(false)
     */
    void concat(String text) {
        // queryText starts null, so it has to be set before this is called or concat throws.
        queryText = queryText.concat(text);
    }

    void startSearch(final boolean bForce) {
        // Each call starts a new thread and passes bForce to it unchanged.
        new SearchLoadThread(this, bForce).start();
    }

    @Override
    protected void clearContentViews() {
        // No queued download or delayed message is left pending once the base class clears the
        // views.
        TaskQueues.cancelTask("search_head_download");
        handler.removeMessages(1000);
        handler.removeMessages(1006);
        super.clearContentViews();
    }

    @Override
    public void onItemClick(View itemView) {
        Contact v = (Contact) itemView.getTag();
        // A contact stored locally under the same uid is preferred; the search row itself is used
        // only when none exists.
        Contact c = ContactQueries.getContactByUid(this, v.getUid());
        if (c != null) {
            VCardNavigator.start(this, c);
        } else {
            VCardNavigator.start(this, v);
        }
    }

    @Override
    protected void initLayout(boolean has_header) {
        super.initLayout(false);
        STitleBar tBar = new STitleBar(this, null, null, backListener);
        tBar.addLeftIcon(R.drawable.btn_back);
        headerLayout.addView(tBar);
        LinearLayout.LayoutParams list_param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        list_param.gravity = Gravity.CENTER_HORIZONTAL;
        listView = new SListView(this);
        listView.setItemActionListener(this);
        listView.setItemClickListener(this);
        // results is handed over while still empty; the search fills it later.
        listView.setContacts(results, false);
        contentLayout.addView(listView);
    }

    @Override
    protected void onHidden() {
        super.onHidden();
    }

    @Override
    public void onItemAction(View itemView) {
        // Same lookup as onItemClick, so an item action and a tap open the same card.
        Contact v = (Contact) itemView.getTag();
        Contact c = ContactQueries.getContactByUid(this, v.getUid());
        if (c != null) {
            VCardNavigator.start(this, c);
        } else {
            VCardNavigator.start(this, v);
        }
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 sets the inherited loaded flag before the base handling runs.
        if (requestCode == 200)
            loaded = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen before the base back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent searchIntent = this.getIntent();
        Bundle searchBundle = searchIntent.getExtras();
        // Without extras there are no criteria, so a toast is shown and no search starts.
        if (searchBundle == null) {
            Toast.makeText(this, getResources().getString(R.string.synch_error_no_data), Toast.LENGTH_LONG).show();
        } else {
            allFields = searchBundle.getString("Allfields");
            // A non-empty Allfields value replaces the individual criteria, which are then never
            // read.
            if (TextUtils.isEmpty(allFields)) {
                nickname = searchBundle.getString("nike");
                phone = searchBundle.getString("number");
                sex = searchBundle.getString("sex");
                star = searchBundle.getString("star");
                age = searchBundle.getString("age");
                school = searchBundle.getString("school");
                company = searchBundle.getString("company");
                hobby = searchBundle.getString("hobby");
                online = searchBundle.getString("online");
            }
            // The first search is forced.
            startSearch(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and cancels queued avatar downloads, then still passes the key
        // to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            TaskQueues.cancelTask("search_head_download");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 标记是否需要获取头像
     */
    boolean pendingRefresh;

    /**
     * 用于下载头像的task类。用于下载头像文件，并将头像文件路径保存在所属的对象中。
     */
    class HeadDownloadTask implements Runnable {
        private String urlTemplate = "";
        private String fileName = "";

        public HeadDownloadTask(String urlTemplate, String fileName) {
            this.urlTemplate = urlTemplate;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            int size = TalkService.getAvatarSize(SActSearch.this);
            // Both placeholders get the same avatar size, giving a square request, for example 96
            // by 96.
            String url = urlTemplate.replace("${weight}", String.valueOf(size)).replace("${height}",
                    String.valueOf(size));
            // The local file is derived from both the file name and the filled-in url.
            File outfile = TalkService.buildAvatarFile(fileName, url);
            // A file already on disk is linked without downloading; removing any pending 1006
            // before the 2-second delay means several cached hits in a row end in one refresh.
            if (outfile.exists()) {
                for (Contact c : results) {
                    if (TextUtils.isEmpty(c.getAvatar())) {
                        continue;
                    }
                    // Compared against the raw template, the form stored on contacts, and only the
                    // first match is updated.
                    if (c.getAvatar().equals(urlTemplate)) {
                        c.setAvatar(outfile.getAbsolutePath());
                        break;
                    }
                }
                handler.removeMessages(1006);
                handler.sendEmptyMessageDelayed(1006, 2000);
                return;
            }

            // A return of 0 counts as success; on failure nothing is updated and no message is
            // sent.
            if (HttpFileTransfer.download(SActSearch.this, url, outfile) == 0) {
                TalkService.saveRoundedPng(outfile);
                for (Contact c : results) {
                    if (TextUtils.isEmpty(c.getAvatar())) {
                        continue;
                    }
                    if (c.getAvatar().equals(urlTemplate)) {
                        c.setAvatar(outfile.getAbsolutePath());
                        break;
                    }
                }
                // A fresh download asks for an immediate refresh and replaces any delayed one.
                handler.removeMessages(1006);
                handler.sendEmptyMessage(1006);
            }
        }
    }
}
