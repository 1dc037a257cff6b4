/*
 * Lets the user pick friends to start a chat or to add to an existing group. Two tabs load
 * contacts from groups 1–3 or group 6 into an SCheckedListView. Each tab keeps its own picked
 * contacts and list positions, and every click merges both tabs into selected. remaining counts
 * free places out of 49 and drives the hint text and limitReached. startChat then passes new
 * members into an existing thread, opens a single chat for one contact, or hands more than one to
 * CreateTalksThread. createGroup and findOrCreateThread register a temporary group through the API
 * and link it to a thread row.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.compenents.LetterScrollView;
import cn.com.evteria.walitalk.compenents.SBottomBar;
import cn.com.evteria.walitalk.compenents.list.SCheckedListView;
import cn.com.evteria.walitalk.compenents.list.SFriendsCheckedItem;
import cn.com.evteria.walitalk.compenents.tab.SContactsTabBar;
import cn.com.evteria.walitalk.act.vcard.VCardNavigator;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.ApiCall;
import unnamed.ApiRequest;
import unnamed.ApiResponse;
import unnamed.Contact;
import unnamed.ContactQueries;
import unnamed.MessageStore;
import unnamed.RequestParam;
import unnamed.UserPrefs;

/**
 * 创建会话 
 */
public class SActCreateTalks extends SActBase implements SCheckedListView.OnContactClickListener,
        SCheckedListView.OnContactItemClickListener {
   
    /**
     * Rows of the first tab; positions in groupPositions index this list.
     */
    private ArrayList<Contact> groupContacts = new ArrayList<Contact>(); // 群组联系人

    /**
     * Rows of the second tab; positions in favoritePositions index this list.
     */
    private ArrayList<Contact> favoriteContacts = new ArrayList<Contact>(); // 收藏 联系人

    /**
     * Rebuilt on each click as selectedFavorites followed by selectedGroup; startChat reads only
     * this list.
     */
    ArrayList<Contact> selected = new ArrayList<Contact>();// 选择的列表

    ArrayList<Contact> selectedGroup = new ArrayList<Contact>();// 选择的列表
    
    ArrayList<Contact> selectedFavorites = new ArrayList<Contact>();// 选择的列表

    ArrayList<Integer> groupPositions = new ArrayList<Integer>();
    
    ArrayList<Integer> favoritePositions = new ArrayList<Integer>();
    
    // 页头组
    private FrameLayout contentLayout2;

    private SContactsTabBar tabBar;

    SCheckedListView listView;

    /**
     * Starts at 49 and is replaced by "leftnum" when adding to a group. A check lowers it by one
     * and an uncheck raises it by one, so picked count = 49 − remaining; for example, leftnum 45
     * means 4 places are taken.
     */
    private int remaining = 49; // 剩余组人数
    
    private LinearLayout headerLayout2; // 页头组

    /**
     * Read from the "create" extra; when it is absent, the page adds members to the group given by
     * the other extras.
     */
    private String createFlag; // 创建标记，为空时则是创建，非空时直接添加好友

    String threadId; // 会话id

    String groupId; // 群组id
 
    TextView indexView; // 当前排序字符

    TextView tipView; // 淡紫色提示

    private LetterScrollView letterScroll; // 字母向导

    TextView letterHint; // 字母提示

    /**
     * Contacts already in the group; clicks on them are ignored, and restoreSelection pre-checks
     * them.
     */
    ArrayList<Contact> existingContacts = new ArrayList<Contact>();// 新增好友时的已选好友

    ProgressDialog progressDialog; // 处理数据时的进对话框显示

    Handler handler = new CreateTalksHandler(this);// 消息处理方式

    private RelativeLayout overlayLayout; // 覆盖列表

    private SBottomBar bottomBar; // 底部

    /** tab索引 **/
    private int tabIndex;

    /**
     * Set once remaining hits 0; while true, unchecked rows cannot be checked, but checked rows
     * can still be unchecked.
     */
    private boolean limitReached;
    /**
     * Set when the vcard page opened with request code 200 returns.
     */
    boolean needRefresh;

    @Override
    protected void initLayout(boolean isPaused) {
        super.initLayout(false);
        createFlag = getIntent().getStringExtra("create");
        if (createFlag == null) {
            groupId = getIntent().getStringExtra("groupid");
            // Bundle.getInt yields 0 when "leftnum" is missing.
            remaining = getIntent().getExtras().getInt("leftnum");
            existingContacts = getIntent().getParcelableArrayListExtra("groupinfo");
            threadId = getIntent().getStringExtra("threadid");
        }
        // 页头
        tabBar = new SContactsTabBar(this,new String[]{
                getResources().getString(R.string.create_tab_all_friends),
                getResources().getString(R.string.create_tab_love)});
        headerLayout.addView(tabBar);

        // Defaults to the first tab when no "tab_index" is given.
        tabIndex = getIntent().getIntExtra("tab_index", 0);
        tabBar.setSelectedIndex(tabIndex);

        // 内容区
        contentLayout2 = new FrameLayout(this);

        contentLayout.addView(contentLayout2, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // 列表
        listView = new SCheckedListView(this);
        listView.setLetterListener(checkListener);
        contentLayout2.addView(listView);

        // 覆盖列表
        overlayLayout = new RelativeLayout(this);
        new RelativeLayout.LayoutParams(30, LayoutParams.FILL_PARENT);

        contentLayout2.addView(overlayLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // As in the block page, an empty overlay stays in contentLayout2, and the field is
        // replaced by the one that gets the tip, the letter scroller and the letter hint.
        overlayLayout = new RelativeLayout(this);

        // 淡紫色提示
        tipView = new TextView(this);
        // 字号
        tipView.setTextSize(14);
        // 颜色
        tipView.setTextColor(getResources().getColor(R.color.block_text_color));
        // 背景
        tipView.setBackgroundResource(R.drawable.contact_checked_tip);
        // 间距
        tipView.setPadding(10, 6, 10, 6);

        // Full width and wrap height (-1, -2), pinned to the bottom of the overlay.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,
                -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        overlayLayout.addView(tipView,params);
        tipView.setVisibility(View.GONE);

        // Called before the second overlay is added, so the header lies above the list but under
        // the tip and the letter scroller.
        initHeader();

        contentLayout2.addView(overlayLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // 底部
        bottomBar = new SBottomBar(this);
        bottomBar.setLeftClickListener(new CreateTalksClickListener(this));
        bottomBar.setRightClickListener(new CreateTalksCloseClickListener(this));
        footerLayout.addView(bottomBar);

        initLetterScroll();// 右边名字索引
        
    }

    /**
     * 创建群组
     * 
     * @return
     */
    final boolean createGroup() {
        // Asks for a group with a blank name and type "tempgroup". Only a non-null response with
        // code 0 counts as success; then the returned Gid becomes groupId and the thread for that
        // room is found or created. Any other result returns false and leaves groupId and threadId
        // unchanged.
        ApiRequest request = new ApiRequest(this, UserPrefs.getInstance(), 17);
        request.addParam(new RequestParam("GName", ""));
        request.addParam(new RequestParam("GType", "tempgroup"));
        ApiResponse aRes = new ApiCall(this, null, request).execute();
        if (aRes != null && aRes.getCode() == 0) {

            RequestParam rp = aRes.getParam(null, "Gid");
            groupId = rp.getValue();
            threadId = findOrCreateThread(this.getContentResolver(),
                    UserPrefs.getInstance().getString("UID"), rp.getValue());
            return true;
        }
        return false;
    }

    /**
     * 启动某个会话
     */
    final void startChat() {

        int size = selected.size();
        if (size == 0) {
            Toast.makeText(this, "请选择至少一个好友", Toast.LENGTH_LONG).show();
            return;
        }
        // Adding to an existing group: restoreSelection puts existing members into the per-tab
        // lists, so they are dropped by uid first. Example: existing [A, B] and selected [B, C]
        // send only [C].
        if (groupId != null && groupId.length() > 0 && existingContacts.size() > 0) {
            ArrayList<Contact> str = new ArrayList<Contact>();
            // str is the same list object as selected, so these removals also change selected.
            str = selected;
            for (int i = 0; i < existingContacts.size(); i++) {
                for (int j = 0; j < selected.size(); j++) {
                    if (existingContacts.get(i).getUid().equals(selected.get(j).getUid())) {
                        str.remove(selected.get(j));
                    }
                }
            }
            Intent it = new Intent(this, SActSpeech.class);
            it.putParcelableArrayListExtra("ContactList", str);
            it.putExtra("ThreadId", threadId);

            it.putExtra("group", true);
            it.putExtra("create", true);

            startActivity(it);
            finish();

        } else {
            // 2、启动单聊或群聊能天
            if (size == 1) {
                // 单聊会话
                Contact c = selected.get(0);

                // 启动会话界面
                Intent it = new Intent(this, SActSpeech.class);
                String threadIds = MessageStore.getThreadId(this, c.getUid());
                it.putExtra("Contact", c);
                it.putExtra("ThreadId", threadIds);
                it.putExtra("group", false);

                startActivity(it);
                finish();
            } else if (size > 1) {
                // 群聊会话
                CreateTalksThread t = new CreateTalksThread(this);
                t.start();
            }
        }
    }

    /**
     * 启动群组会话
     */
    final void startGroupChat() {

        // 启动会话界面
        Intent it = new Intent(this, SActSpeech.class);
        // Sends the whole selection; String.valueOf turns a null threadId into the text "null".
        it.putParcelableArrayListExtra("ContactList", selected);
        it.putExtra("ThreadId", String.valueOf(threadId));

        it.putExtra("group", true);
        it.putExtra("create", true);

        startActivity(it);
        finish();
    }

    /**
     * 创建错误
     */
    final void showCreateError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("创建会话");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("创建会话失败，请重新选在好友");
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    /**
     * 查找或创建会话
     * 
     * @param resolver
     * @param profileUserId
     * @param roomId
     * @return
     */
    final String findOrCreateThread(ContentResolver resolver, String profileUserId, String roomId) {
        Cursor cursor = null;
        try {
            // Thread rows are keyed by room, which holds the group id.
            String selection = "room=?";
            cursor = resolver.query(WaliMessageProvider.ThreadsColumns.CONTENT_URI, null,
                    selection, new String[] {
                        roomId
                    }, null);
            if (cursor.moveToFirst()) {
                // The first column of the first match is returned as the thread id; the finally
                // block still closes the cursor on this early return.
                return String.valueOf(cursor.getInt(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No row matched: a new thread starts with the current time in milliseconds and zero
        // unread and total counts.
        ContentValues v = new ContentValues();
        v.put("date", Calendar.getInstance().getTimeInMillis());
        v.put("unread", 0);
        v.put("count", 0);
        v.put("room", roomId);

        Uri result = resolver.insert(WaliMessageProvider.ThreadsColumns.CONTENT_URI, v);
        // The id is taken from the second path segment of the Uri the insert returns.
        return result.getPathSegments().get(1);
    }

    void recordThreadUid(String threadId) {
        // Null or blank ids are ignored, so no link row is inserted.
        if (threadId == null || threadId.trim().length() == 0)
            return;

        ContentValues values = new ContentValues();
        values.put("thread_id", threadId);
        values.put("uid", UserPrefs.getInstance()
                .getString("UID"));
        // Links the thread to the logged-in user's UID from UserPrefs.
        getContentResolver().insert(WaliMessageProvider.ThreadUserColumns.CONTENT_URI, values);
    }

    /**
     * 头像点击效果
     */
    @Override
    public void onContactItemClick(SFriendsCheckedItem item) {
        openVCard((Contact)item.getTag(), tabBar.getSelectedIndex());
    }

    /**
     * 头像点击列表
     * 
     * @param c
     * @param type
     */
    private void openVCard(Contact c, int type) {
        // Request code 200 is the one onActivityResult checks to set needRefresh; the type
        // argument is not passed on.
        VCardNavigator.startForResult(this, c, 200);
    }

    /**
     * 字母改变
     */
    private LetterScrollView.OnLetterChangeListener letterListener = new LetterListener(this);

    /**
     * 字母排序点击
     */
    private SCheckedListView.OnLetterChangedListener checkListener = new ItemCheckListener(this);

    /***
     * 页头字母实现
     */
    public void initHeader() {

        // The first section label, upper-cased, is the initial header text; a null label array
        // leaves it blank.
        String[] str = listView.getSectionLabels();
        // 页头实现
        headerLayout2 = new LinearLayout(this);

        indexView = new TextView(this);
        indexView.setGravity(Gravity.CENTER_VERTICAL);
        indexView.setTextSize(12);// 字体大小
        if (str != null) {
            indexView.setText(str[0].toUpperCase());// 首字母
        } else {
            indexView.setText("");
        }
        indexView.setBackgroundResource(R.drawable.friend_list_index_bg);// 背景
        indexView.setTextColor(getResources().getColor(R.color.block_text_color));// 字体颜色
        Typeface face = Typeface.create("", Typeface.BOLD);
        indexView.setTypeface(face);

        indexView.setPadding(SActBase.dpToPx(15), 0, 0, 0);

        // A full-width strip 16 dp high that setIndexText later updates while scrolling.
        headerLayout2.addView(indexView, LayoutParams.FILL_PARENT, SActBase.dpToPx(16));
        contentLayout2.addView(headerLayout2); // 字母索引
    }

    /**
     * 初始化字母索引检索
     */
    private void initLetterScroll() {

        // A 30 dp wide column on the right edge holds the letter scroller.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dpToPx(30), LayoutParams.FILL_PARENT);

        // 索引字母
        letterScroll = new LetterScrollView(this);
        letterScroll.setHighlightDrawable(getResources().getDrawable(R.drawable.contact_fast_bg));
        letterScroll.setOnLetterChangeListener(letterListener);
        letterScroll.setPadding(0, SActBase.dpToPx(20), 0, 0);

        letterHint = new TextView(this);
        letterHint.setTextSize(40); // 字体大小
        Typeface face = Typeface.create("", Typeface.BOLD); // 设置字体
        letterHint.setTypeface(face);
        letterHint.setPadding(0, 0, 3, 3);// 边距
        letterHint.setTextColor(getResources().getColor(R.color.letter_hint));// 字体颜色
        letterHint.setBackgroundResource(R.drawable.letter_hint_bg);
        letterHint.setVisibility(View.GONE);
        letterHint.setGravity(Gravity.CENTER);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 右对齐
        overlayLayout.addView(letterScroll, params);

        // An 80 dp square, centered and hidden until used, shows the current letter in large bold
        // text.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                dpToPx(80), dpToPx(80));
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);// 中心对齐
        overlayLayout.addView(letterHint, params2);
    }

    /**
     * 当前排序字符
     * 
     * @param text
     */
    public void setIndexText(String text) {

        indexView.setText(text);
        indexView.invalidate();
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        int tabIndex = tabBar.getSelectedIndex();
        // Each tab does the same steps: clear the list, query its groups, bind and build the
        // adapter, add existing members to that tab's picks, then apply the saved positions.
        if (tabIndex == 0) {
            
            if (! letterScroll.isShown()){
                letterScroll.setVisibility(View.VISIBLE);
            }
            listView.clearContacts();
            String[] labels = new String[] { String.valueOf(1),
                    String.valueOf(2),
                    String.valueOf(3) };
            groupContacts = ContactQueries.getContactsByGroups(this, labels);
            listView.setContacts(groupContacts);
            listView.initContactAdapter();
            restoreSelection(existingContacts);
            listView.setCheckedPositions(groupPositions);
        } else if (tabIndex == 1) {
           
            if (! letterScroll.isShown()){
                letterScroll.setVisibility(View.VISIBLE);
            }
            listView.clearContacts();
            String[] labels = new String[] { String.valueOf(6) };
            favoriteContacts = ContactQueries.getContactsByGroups(this, labels);
            listView.setContacts(favoriteContacts);
            listView.initContactAdapter();
            restoreSelection(existingContacts);
            listView.setCheckedPositions(favoritePositions);
        }
        // Existing members are passed on whichever tab is shown.
        listView.setCheckedContacts(existingContacts);
        // Builds the header if it is missing, or shows it again if it was hidden.
        if (headerLayout2 == null){
            initHeader();
        }else{
            if (! headerLayout2.isShown()){
                headerLayout2.setVisibility(View.VISIBLE);
            }
        }
        
        // The tip appears at load only when adding to a group that already has members. Example:
        // remaining 47 shows "已选2人,还可以选择47人", and remaining 0 shows the limit text and sets
        // limitReached.
        if ( remaining < 49 && createFlag == null) {
                tipView.setVisibility(View.VISIBLE);
                String hintText;
                if (remaining == 0) {
                    hintText = "群人数已达上限";
                    limitReached = true;
                } else {
                    hintText = "已选" + (49 - remaining) + "人,还可以选择" + remaining + "人";
                }
                tipView.setText(hintText);
        }
        listView.setListener(this);    
        listView.setItemLayoutHelper(this);
    }

    /**
     * Reapplies the shown tab's saved positions and redraws, so checks survive a change of tab or
     * data.
     */
    final void refreshSelection(){
        int tabIndex = tabBar.getSelectedIndex();
        if (tabIndex == 0){
            listView.setCheckedPositions(groupPositions);
            listView.getContactAdapter().notifyDataSetChanged();
        }else if(tabIndex == 1){
            listView.setCheckedPositions(favoritePositions);
            listView.getContactAdapter().notifyDataSetChanged();
        }
       
    }

    /** 选中多个列表的点击状态 **/
    @Override
    public void onContactClick(SFriendsCheckedItem item) {
        boolean checked  = item.isChecked();
        // At the limit, only unchecking is allowed.
        if (limitReached && !checked ){
            return;
        }
        Contact c = (Contact)item.getTag();
        
        // Existing group members never toggle and leave the count unchanged.
        for (int i = 0; i < existingContacts.size(); i++) {
            if (existingContacts.get(i) != null) {
                if (existingContacts.get(i).getUid().equals(c.getUid())) {
                    return;
                }
            }
        }
       
        
        // 最多只能添加49个人
        item.setChecked(!checked);
     
        int tabIndex = tabBar.getSelectedIndex();
        if (tabIndex == 0){
            // The count changes on every toggle, but a contact is added to the tab's picks only if
            // its uid is not there yet.
            if (item.isChecked() ){
                if (! isSelected(c)){
                    selectedGroup.add(c);
                    groupPositions.add(item.getPosition());
                } 
                remaining--;
            }else{
                // 判断被过滤的一个对象
                if (isSelected(c)) {
                    for (int i = 0; i < selectedGroup.size(); i++)
                        if (selectedGroup.get(i).getUid().equals(c.getUid()))
                            selectedGroup.remove(i);
                    
                    for (int i = 0; i < groupPositions.size(); i++){
                        if ( groupPositions.get(i).intValue() == item.getPosition()){
                            groupPositions.remove(i);
                        }
                    }
                }
                remaining++;
            }
            listView.setCheckedPositions(groupPositions);
        } else if (tabIndex == 1){
            if (item.isChecked() ){
                if (! isSelected(c)){
                    selectedFavorites.add(c);
                    favoritePositions.add(item.getPosition());
                }
                remaining--;
            }else{
                // 判断被过滤的一个对象
                if (isSelected(c)) {
                    for (int i = 0; i < selectedFavorites.size(); i++)
                        if (selectedFavorites.get(i).getUid().equals(c.getUid()))
                            selectedFavorites.remove(i);
                    
                    for (int i = 0; i < favoritePositions.size(); i++){
                        if ( favoritePositions.get(i).intValue() == item.getPosition()){
                            favoritePositions.remove(i);
                        }
                    }
                }
                remaining++;
            }
            listView.setCheckedPositions(favoritePositions);
        }
        // Rebuilds selected from both tabs so that a change of tab keeps picks from the other tab.
        selected.clear();
        selected.addAll(selectedFavorites);
        selected.addAll(selectedGroup);
        
        int selectedNum =  selected.size();
        int checkedNum = 49 - remaining; 
        
        String lastTitle ;
        // Example: remaining 47 gives "已选2人,还可以选择47人"; remaining 0 gives the limit text and sets
        // limitReached.
        if (remaining > 0){
            limitReached = false;
            lastTitle = "已选"+(49 - remaining)+"人,还可以选择" + remaining+ "人";
        }else{
            lastTitle = "群人数已达上限";
            limitReached = true;
        }
      
        // 设置tip
        if (checkedNum > 0){
            if (tipView.isShown()){
                tipView.setText(lastTitle);
            }else{
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(lastTitle);
            }
        }else{
            tipView.setVisibility(View.GONE);
        }
    }

    
    

    /**
     * Looks by uid only in the shown tab's picks; a null contact counts as not selected.
     */
    private boolean isSelected(Contact c) {
        if (c == null) {
            return false;
        }
        
        int tabIndex = tabBar.getSelectedIndex();
        if (tabIndex == 0){
            for (int i = 0; i < selectedGroup.size(); i++) {
                if (selectedGroup.get(i).getUid().equals(c.getUid())) {
                    return true;
                }
            }
        }else if (tabIndex == 1){
            for (int i = 0; i < selectedFavorites.size(); i++) {
                if (selectedFavorites.get(i).getUid().equals(c.getUid())) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Loops over the size of the list passed in but reads existingContacts by index, so it must be
     * called with that list. Each non-null member is matched by uid against the shown tab's rows,
     * and the row index and contact are recorded.
     */
    void restoreSelection(ArrayList<Contact> localContacts){
        if (localContacts == null || localContacts.size() <= 0){
            return;
        }
        int size = localContacts.size();
        int tabIndex = tabBar.getSelectedIndex();
        for (int i = 0; i < size; i ++){
            if (existingContacts.get(i)== null){
                continue;
            }
            if (tabIndex == 0){
                for (int j = 0; j < groupContacts.size(); j++){
                    if (groupContacts.get(j).getUid().equals(existingContacts.get(i).getUid())){
                        groupPositions.add(j);
                        selectedGroup.add(groupContacts.get(j));
                    }
                }
            }else if(tabIndex == 1){
                for (int j = 0; j < favoriteContacts.size(); j++){
                    if (favoriteContacts.get(j).getUid().equals(existingContacts.get(i).getUid())){
                        favoritePositions.add(j);
                        selectedFavorites.add(favoriteContacts.get(j));
                    }
                }
            }
          
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 名片页返回后需要刷新
        if (requestCode == 200) {
            needRefresh = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
