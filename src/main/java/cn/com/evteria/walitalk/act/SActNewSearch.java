/*
 * Builds the search screen in code: a boarded panel holding a keyword field, a search button and
 * an italic hint, then a row of two icon buttons for advanced search and the message board, with a
 * menu bar in the footer. Each button hands its click to a listener object that is given this
 * activity. initLayout creates menuBar and onContentReady selects a tab on it, so initLayout has
 * to run before onContentReady.
 */
package cn.com.evteria.walitalk.act;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.compenents.SButtonEx;
import cn.com.evteria.walitalk.compenents.menu.SMenuBar;

/**
 * 搜索
 */
public class SActNewSearch extends SActBase
{
    /**
     * Package-visible rather than private, so other classes in this package can read the typed
     * keywords from an instance of this activity.
     */
    EditText keywordInput;
    /**
     * Null until initLayout runs; onContentReady dereferences it.
     */
    private SMenuBar menuBar;

    public SActNewSearch()
    {

    }

    @Override
    protected void initLayout(boolean has_header)
    {
        // The base layout is built without a title whatever has_header the caller passes.
        super.initLayout(false); // 首先，没有title
        // 底部菜单
        menuBar = new SMenuBar(this, 2);
        footerLayout.addView(menuBar);
        // 搜索框和搜索按钮
        LinearLayout search_layout = new LinearLayout(this);
        search_layout.setOrientation(LinearLayout.VERTICAL);
        search_layout.setBackgroundResource(R.drawable.search_board);
        LinearLayout search = new LinearLayout(this);
        keywordInput = new EditText(this);
        keywordInput.setBackgroundResource(R.drawable.edittext_bg);
        keywordInput.setHint("请输入对方信息");
        keywordInput.setSingleLine(true);
        keywordInput.setTextColor(getResources().getColor(R.color.default_color));
        // Input is 200dp by 45dp; with its 5dp and 3dp side margins, the 80dp button and its 5dp
        // left margin, the row needs 208 + 85 = 293dp, plus the row's own 5dp left margin makes
        // 298dp, inside the 310dp panel set below.
        LinearLayout.LayoutParams search_layout_lp = new LinearLayout.LayoutParams(
                dpToPx(200), dpToPx(45));
        search_layout_lp.setMargins(dpToPx(5), dpToPx(8), dpToPx(3), 0);
        search.addView(keywordInput, search_layout_lp);
        TextView searchBtn = new TextView(this);
        searchBtn.setText(getResources().getString(R.string.search_text));
        searchBtn.setTextSize(22);
        searchBtn.setTextColor(getResources().getColor(R.color.default_color));
        searchBtn.setBackgroundResource(R.drawable.btn_str_default);
        // Tapping this text is the only search action on the row; the listener receives the
        // activity.
        searchBtn.setOnClickListener(new SearchClickListener(this));
        searchBtn.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
        searchBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams re_register_btnll = new LinearLayout.LayoutParams(
                SActBase.dpToPx(80), SActBase.dpToPx(45));
        re_register_btnll.setMargins(SActBase.dpToPx(5), SActBase.dpToPx(5), 0, 0);
        re_register_btnll.gravity = Gravity.CENTER;
        search.addView(searchBtn, re_register_btnll);
        LinearLayout.LayoutParams search_lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 45dp top margin moves the input row down within the panel's background drawable.
        search_lp.setMargins(dpToPx(5), dpToPx(45), 0, 0);
        search_layout.addView(search, search_lp);
        TextView tips = new TextView(this);
        tips.setTextSize(12);
        // Html.fromHtml is used only to render the hint in italics.
        tips.setText(Html.fromHtml("<i>可单独或同时输入昵称、手机尾号、学校或公司名称</i>"));
        tips.setTextColor(getResources().getColor(R.color.gray_color));
        LinearLayout.LayoutParams topLL = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLL.setMargins(dpToPx(10), dpToPx(18), 0, 0);
        search_layout.addView(tips, topLL);
        // The panel has a fixed 310dp by 150dp size, so its children must fit those bounds.
        LinearLayout.LayoutParams search_layout_ll1 = new LinearLayout.LayoutParams(
                SActBase.dpToPx(310), SActBase.dpToPx(150));
        search_layout_ll1.setMargins(dpToPx(5), dpToPx(15), 0, 0);
        contentLayout.addView(search_layout, search_layout_ll1);
        // 高级搜索、留言板
        LinearLayout searchBar = new LinearLayout(this);
        SButtonEx searchBtn2 = new SButtonEx(this, R.drawable.jyss_icon, null,
                new AdvancedSearchClickListener(this));
        searchBtn2.setLabel("高级搜索", getResources().getColor(R.color.side_text));
        searchBtn2.setTextSize(20);
        SButtonEx searchBtn3 = new SButtonEx(this, R.drawable.lyb_icon, null,
                new NoteClickListener(this));
        searchBtn3.setLabel("留言板", getResources().getColor(R.color.side_text));
        searchBtn3.setTextSize(20);
        // Each icon button is 149dp wide; with margins of 5+5dp and 5+15dp the row needs 159 + 169
        // = 328dp.
        LinearLayout.LayoutParams head_profile_lp = new LinearLayout.LayoutParams(
                SActBase.dpToPx(149), ViewGroup.LayoutParams.WRAP_CONTENT);
        head_profile_lp.setMargins(SActBase.dpToPx(5), SActBase.dpToPx(5), SActBase.dpToPx(5), 0);
        searchBar.addView(searchBtn2, head_profile_lp);
        LinearLayout.LayoutParams long_note_lp = new LinearLayout.LayoutParams(SActBase.dpToPx(149),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        long_note_lp.setMargins(SActBase.dpToPx(5), SActBase.dpToPx(5), SActBase.dpToPx(15), 0);
        searchBar.addView(searchBtn3, long_note_lp);

        LinearLayout.LayoutParams buttonBar_layout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonBar_layout.setMargins(0, 0, dpToPx(10), 0);
        contentLayout.addView(searchBar, buttonBar_layout);
    }

    @Override
    public void onContentReady()
    {

        super.onContentReady();
        // Highlights tab 2 on the bar built in initLayout.
        menuBar.selectTab(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Only defers to the base class; unlike SActNickName it does not call initLayout itself.
        super.onCreate(savedInstanceState);

    }

}
