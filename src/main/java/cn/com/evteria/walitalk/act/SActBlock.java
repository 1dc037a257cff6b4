/*
 * Shows a list page of friend contacts with a title bar whose right button clears, and sends name
 * or number searches to SActSearch. initLayout stacks a timeline line, an SListView and a bottom
 * image layer in one FrameLayout, then starts BlockLoadThread. onContentReady refills contacts
 * from ContactQueries.getFriendContacts and binds them to the list. clearContentViews empties and
 * nulls the list and layers, so initLayout has to run again before onContentReady touches
 * listView. The helper listener, handler and thread classes each get this activity and use its
 * package-visible fields.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.compenents.LetterScrollView;
import cn.com.evteria.walitalk.compenents.SInputBox;
import cn.com.evteria.walitalk.compenents.SLineView;
import cn.com.evteria.walitalk.compenents.STitleBar;
import cn.com.evteria.walitalk.compenents.list.SListView;

import java.io.File;
import java.util.ArrayList;

import unnamed.Contact;
import unnamed.ContactQueries;
import unnamed.AppLog;

/**
 * 黑名单的列表页面
 */
public class SActBlock extends SActBase implements SInputBox.OnHideListener, SListView.ItemClickListener,
        SListView.ItemActionListener {

    /**
     * FrameLayout draws later children on top of earlier ones, so the image layer added last
     * covers the bottom of the list.
     */
    private FrameLayout contentLayer; // 内容列

    SListView listView; // 内容列表

    /**
     * Replaced on every loadContacts and set to null by clearContentViews; getContactCount reads
     * null as zero.
     */
    ArrayList<Contact> contacts = new ArrayList<Contact>();// 联系人列表

    ProgressDialog progressDialog; // 数据进度显示器

    /**
     * Gets this activity, so messages from the loader thread can reach the fields shared with it.
     */
    Handler handler = new BlockMessageHandler(this); // 消息处理

    private RelativeLayout bottomLayer; // 底部图层

    private LetterScrollView.OnLetterChangeListener letterListener = new LetterScrollListener(this); // 字母变化

    boolean busy; // 后台处理中

    private LinearLayout tipLayout; // 顶部索引层

    TextView hintView; // 列索引栏

    String keyword; // 查询关键词

    TextView statusView; // 数据状态显示

    // 姓名，号码的输入
    private SInputBox inputBox;

    private View.OnClickListener clickListener = new ClearBlockClickListener(this); // 标题栏按钮

    private static boolean loading = false;

    private File cacheFile ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppLog.debug("Friend OnCreate");
        cacheFile = TalkApplication.getHeadDir();
    }

    @Override
    protected void clearContentViews() {
        super.clearContentViews();
        AppLog.debug("Friend Release");
        // Clears the list before dropping the reference, so any holder of the same list also sees
        // it empty.
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
        contentLayer.removeAllViews();

        bottomLayer.removeAllViews();

        contentLayer = null;
        bottomLayer = null;
        listView = null;
    }

    @Override
    protected void initLayout(boolean isPaused) {
        // The base layout is built with false whatever isPaused holds.
        super.initLayout(false);

        STitleBar titleBar = new STitleBar(this, null, null, clickListener);
        titleBar.addTitle(getResources().getString(R.string.talks_block_title), "");// 屏蔽黑名单
        titleBar.addRightButton(getResources().getString(R.string.card_clear), R.drawable.activity_block_clear);// 清空
        headerLayout.addView(titleBar);

        contentLayer = new FrameLayout(this);

        contentLayout.addView(contentLayer, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        SLineView line = new SLineView(this, R.drawable.bg_timeline);// 时间轴
        contentLayer.addView(line);

        // 初始化链表
        listView = new SListView(this);
        // itemListener is declared further down, but field initializers run before onCreate, so it
        // is already set here.
        listView.setLetterChangeListener(itemListener);
        contentLayer.addView(listView);

        // 底部图层
        bottomLayer = new RelativeLayout(this);
        new RelativeLayout.LayoutParams(30, LayoutParams.FILL_PARENT);

        contentLayer.addView(bottomLayer, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // The field now points to a second layer that holds the bottom image; the empty first
        // layer stays in contentLayer, and clearContentViews only reaches the second through this
        // field.
        bottomLayer = new RelativeLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.duo_touch_bg);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, image height, pinned to the
        // bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,
                -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayer.addView(imageView,params);

        contentLayer.addView(bottomLayer, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // Started only after every view exists, because the thread works with this activity.
        new BlockLoadThread(this).start();
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        if (inputBox != null) {
            inputBox.hideKeyboard();
            inputBox.clearInputs();
        }
        if (tipLayout != null){
            tipLayout.setVisibility(View.GONE);
        }
        // Makes the list visible again in case it was hidden.
        if (! listView.isShown()){
            listView.setVisibility(View.VISIBLE);
        }
        // The order matters: empty the view, reload the data, then hand the new list over before
        // the adapter type and listeners are set.
        listView.clearContacts();
        loadContacts();
        listView.setContacts(contacts, false);
        // 初始化链表用户行为监听
        listView.setAdapterType(3);// 改变ListView适配器
        listView.setItemActionListener(this);
        listView.setItemClickListener(this);

        // Tells the adapter to redraw with the list just set.
        listView.getContactListAdapter().notifyDataSetChanged();
        listView.invalidate();

    }

    @Override
    protected void onBackKey() {
        super.onBackKey();
        finish();
        // The activity finishes first, then the application frees its shared UI resources.
        TalkApplication.getInstance().clearUiResources();
    }
    /**
     * The old list is emptied before the new query result replaces it; the result may be any list
     * the query returns, and getContactCount still copes with null.
     */
    final void loadContacts() {
        if(contacts!=null){
            contacts.clear();
        }
        contacts = null;
        contacts = ContactQueries.getFriendContacts(this);
    }
    final int getContactCount() {
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * 设置状态文字
     * 
     * @param text
     */
    public void setStatusText(String text) {
        statusView.setText(text);
        statusView.invalidate();
    }



    @Override
    public void onItemClick(View view) {
      
    }

    @Override
    public void onItemAction(View view) {

    }

    SListView.LetterChangeListener itemListener = new LetterQueryListener(this); // 字母点击效果

    @Override
    protected void onHidden() {
        super.onHidden();
    }

    @Override
    public void onHide() {
        String nikename = inputBox.getText(0);
        String phonenum = inputBox.getText(1);
        // Trimmed blanks count as empty; a search needs at least one filled field, and otherwise a
        // toast asks for input and nothing starts.
        if (nikename.trim().length() == 0 && phonenum.trim().length() == 0) {
            // 提示用户
            Toast.makeText(this, getResources().getString(R.string.friend_search_info_input),
                    Toast.LENGTH_LONG).show();
            return;
        }

        Intent it = new Intent(this, SActSearch.class);
        // The untrimmed texts from fields 0 and 1 go out under the keys "nike" and "number".
        it.putExtra("nike", inputBox.getText(0));
        it.putExtra("number", inputBox.getText(1));
        startActivity(it);
    }
}
