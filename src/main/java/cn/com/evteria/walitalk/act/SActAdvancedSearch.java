/*
 * Builds an advanced search form on the SActBase skeleton: a title bar in the header, a vertical
 * list of labeled rows in the scrolling content, and a search button below them. Each row pairs a
 * label with either an EditText or a tappable TextView. Each tappable TextView gets a listener
 * that receives both this activity and that TextView. Nothing is read while the form is built. The
 * submit listener is handed the input views themselves, so their contents are available whenever
 * the button is tapped.
 */
package cn.com.evteria.walitalk.act;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.compenents.SLineView;
import cn.com.evteria.walitalk.compenents.STitleBar;

public class SActAdvancedSearch extends SActBase
{
  String nickname, tailNumber, gender, constellation, school, company, hobby, onlineStatus, minAge, maxAge;

  @Override
  protected void initLayout(boolean doInit)
  {
    // The argument is ignored and true is passed, so the base wraps contentLayout in a ScrollView
    // and a long form can scroll.
    super.initLayout(true);

    LinearLayout titleLayout = new LinearLayout(this);
    titleLayout.setOrientation(LinearLayout.VERTICAL);
    // The title bar is built with three null arguments and one left icon. A separator SLineView is
    // stacked under it before both go into the header.
    STitleBar titleBar = new STitleBar(SActAdvancedSearch.this, null, null, null);
    titleBar.addLeftIcon(0x7f0200b6);
    titleLayout.addView(titleBar);
    titleLayout.addView(new SLineView(this, 0x7f0200a9));
    headerLayout.addView(titleLayout);

    LinearLayout formLayout = new LinearLayout(this);
    formLayout.setOrientation(LinearLayout.VERTICAL);
    // -2 is WRAP_CONTENT and -1 is MATCH_PARENT. layoutParams1 gives each input a fixed 230 dp
    // width, and layoutParams2 adds a 5 dp bottom margin under each row. Each instance is shared
    // by every row that uses it.
    android.widget.LinearLayout.LayoutParams layoutParams1 = new android.widget.LinearLayout.LayoutParams(SActBase.dpToPx(230), -2);
    android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(-2, -2);
    layoutParams2.setMargins(0, 0, 0, SActBase.dpToPx(5));
    LinearLayout layout = new LinearLayout(this);
    TextView textview = new TextView(this);
    textview.setTextSize(20F);
    textview.setText("\u6635\u79F0\uFF1A");
    layout.addView(textview);
    EditText editText = new EditText(this);
    editText.setBackgroundResource(0x7f020008);
    editText.setSingleLine(true);
    editText.setTextColor(getResources().getColor(0x7f080004));
    layout.addView(editText, layoutParams1);
    formLayout.addView(layout, layoutParams2);
    LinearLayout layout2 = new LinearLayout(this);
    TextView textview2 = new TextView(this);
    textview2.setTextSize(20F);
    textview2.setText("\u5C3E\u53F7\uFF1A");
    layout2.addView(textview2);
    EditText editText2 = new EditText(this);
    editText2.setHint("\u56DB\u4F4D\u6570\u5B57");
    // The LengthFilter caps this field at four characters.
    editText2.setFilters(new android.text.InputFilter[] {
      new android.text.InputFilter.LengthFilter(4)
    });
    // Input type 2 is the number class, so the keyboard offers digits.
    editText2.setInputType(2);
    editText2.setBackgroundResource(0x7f020008);
    editText2.setSingleLine(true);
    editText2.setTextColor(getResources().getColor(0x7f080004));
    layout2.addView(editText2, layoutParams1);
    formLayout.addView(layout2, layoutParams2);
    LinearLayout layout3 = new LinearLayout(this);
    TextView textview3 = new TextView(this);
    textview3.setTextSize(20F);
    textview3.setText("\u6027\u522B\uFF1A");
    layout3.addView(textview3);
    TextView textview7 = new TextView(this);
    textview7.setText("\u5168\u90E8");
    // The listener receives the TextView it is attached to, along with this activity.
    textview7.setOnClickListener(new GenderClickListener(this, textview7));
    // Pads the tappable value 8 dp from the left and 3 dp top and bottom so it lines up with the
    // EditText rows.
    textview7.setPadding(SActBase.dpToPx(8), SActBase.dpToPx(3), 0, SActBase.dpToPx(3));
    textview7.setTextSize(20F);
    textview7.setBackgroundResource(0x7f020009);
    textview7.setTextColor(getResources().getColor(0x7f080004));
    layout3.addView(textview7, layoutParams1);
    formLayout.addView(layout3, layoutParams2);
    LinearLayout layout4 = new LinearLayout(this);
    TextView textview4 = new TextView(this);
    textview4.setTextSize(20F);
    textview4.setText("\u661F\u5EA7\uFF1A");
    layout4.addView(textview4);
    TextView textview8 = new TextView(this);
    textview8.setText("\u5168\u90E8");
    textview8.setOnClickListener(new ConstellationFilterClickListener(this, textview8));
    textview8.setPadding(SActBase.dpToPx(8), SActBase.dpToPx(3), 0, SActBase.dpToPx(3));
    textview8.setTextSize(20F);
    textview8.setBackgroundResource(0x7f020009);
    textview8.setTextColor(getResources().getColor(0x7f080004));
    layout4.addView(textview8, layoutParams1);
    formLayout.addView(layout4, layoutParams2);
    LinearLayout layout5 = new LinearLayout(this);
    TextView textview5 = new TextView(this);
    textview5.setTextSize(20F);
    textview5.setText("\u5E74\u9F84\uFF1A");
    layout5.addView(textview5);
    // The numeric type and the two-character limit restrict each age field to 0 through 99. The
    // hints 0 and 99 show those bounds while a field is empty.
    EditText editText3 = new EditText(this);
    editText3.setHint("0");
    editText3.setBackgroundResource(0x7f020008);
    editText3.setSingleLine(true);
    editText3.setInputType(2);
    editText3.setFilters(new android.text.InputFilter[] {
      new android.text.InputFilter.LengthFilter(2)
    });
    editText3.setTextColor(getResources().getColor(0x7f080004));
    // Each age field is 90 dp wide, narrower than the 230 dp used elsewhere, so both fields and
    // the separator fit on one row.
    android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(SActBase.dpToPx(90), -2);
    layout5.addView(editText3, layoutparams);
    TextView textview9 = new TextView(this);
    textview9.setTextSize(20F);
    textview9.setText("  \u5230  ");
    layout5.addView(textview9);
    EditText editText4 = new EditText(this);
    editText4.setHint("99");
    editText4.setBackgroundResource(0x7f020008);
    editText4.setSingleLine(true);
    editText4.setInputType(2);
    editText4.setFilters(new android.text.InputFilter[] {
      new android.text.InputFilter.LengthFilter(2)
    });
    editText4.setTextColor(getResources().getColor(0x7f080004));
    layout5.addView(editText4, layoutparams);
    formLayout.addView(layout5, layoutParams2);
    LinearLayout layout6 = new LinearLayout(this);
    TextView textview6 = new TextView(this);
    textview6.setTextSize(20F);
    textview6.setText("\u5B66\u6821\uFF1A");
    layout6.addView(textview6);
    EditText editText5 = new EditText(this);
    editText5.setBackgroundResource(0x7f020008);
    editText5.setSingleLine(true);
    editText5.setTextColor(getResources().getColor(0x7f080004));
    layout6.addView(editText5, layoutParams1);
    formLayout.addView(layout6, layoutParams2);
    LinearLayout layout7 = new LinearLayout(this);
    TextView textview11 = new TextView(this);
    textview11.setTextSize(20F);
    textview11.setText("\u516C\u53F8\uFF1A");
    layout7.addView(textview11);
    EditText editText6 = new EditText(this);
    editText6.setBackgroundResource(0x7f020008);
    editText6.setSingleLine(true);
    editText6.setTextColor(getResources().getColor(0x7f080004));
    layout7.addView(editText6, layoutParams1);
    formLayout.addView(layout7, layoutParams2);
    LinearLayout layout8 = new LinearLayout(this);
    TextView textview12 = new TextView(this);
    textview12.setTextSize(20F);
    textview12.setText("\u7231\u597D\uFF1A");
    layout8.addView(textview12);
    EditText editText7 = new EditText(this);
    editText7.setBackgroundResource(0x7f020008);
    editText7.setSingleLine(true);
    editText7.setTextColor(getResources().getColor(0x7f080004));
    layout8.addView(editText7, layoutParams1);
    formLayout.addView(layout8, layoutParams2);
    LinearLayout layout9 = new LinearLayout(this);
    TextView textview13 = new TextView(this);
    textview13.setTextSize(20F);
    textview13.setText("\u5728\u7EBF\uFF1A");
    layout9.addView(textview13);
    TextView textview10 = new TextView(this);
    textview10.setText("\u5728\u7EBF");
    // This picker starts with its own default text rather than the shared default used by the
    // other two pickers.
    textview10.setOnClickListener(new OnlineStatusClickListener(this, textview10));
    textview10.setPadding(SActBase.dpToPx(8), SActBase.dpToPx(3), 0, SActBase.dpToPx(3));
    textview10.setTextSize(20F);
    textview10.setBackgroundResource(0x7f020009);
    textview10.setTextColor(getResources().getColor(0x7f080004));
    layout9.addView(textview10, layoutParams1);
    formLayout.addView(layout9, layoutParams2);
    // The form fills the content area, inset 15 dp from the left and 10 dp from the top.
    android.widget.LinearLayout.LayoutParams formLayoutParams = new android.widget.LinearLayout.LayoutParams(-1, -1);
    formLayoutParams.setMargins(SActBase.dpToPx(15), SActBase.dpToPx(10), 0, 0);
    contentLayout.addView(formLayout, formLayoutParams);

    LinearLayout searchButtonContainerLayout = new LinearLayout(this);
    searchButtonContainerLayout.setBackgroundResource(0x7f020007);
    // Centers the search button horizontally in its container.
    searchButtonContainerLayout.setGravity(Gravity.CENTER);

    LinearLayout searchButtonMainLayout = new LinearLayout(this);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    // The constructor is positional. The arguments start with the two age fields, then the first
    // text field and the four-digit field, then the picker TextViews and the remaining text fields
    // in row order. Reordering them changes which view each parameter receives.
    searchButtonMainLayout.setOnClickListener(new AdvancedSearchSubmitClickListener(SActAdvancedSearch.this, editText3, editText4, editText, editText2, textview7, textview8, editText5, editText6, editText7, textview10));
    searchButtonMainLayout.setBackgroundResource(0x7f020091);
    ImageView searchButtonIconIv = new ImageView(this);
    searchButtonIconIv.setPadding(dpToPx(20), 0, dpToPx(30), 0);
    searchButtonIconIv.setImageResource(0x7f02004d);
    // Icon and label share one centered params object, so they line up vertically inside the
    // button.
    searchButtonMainLayout.addView(searchButtonIconIv, layoutParams);
    TextView buttonTextTv = new TextView(this);
    buttonTextTv.setText("\u641c \u7d22");
    buttonTextTv.setTextSize(25);
    buttonTextTv.setTextColor(getResources().getColor(0x7f080031));
    searchButtonMainLayout.addView(buttonTextTv, layoutParams);
    searchButtonContainerLayout.addView(searchButtonMainLayout);
    contentLayout.addView(searchButtonContainerLayout);
  }

  /**
   * finish runs before the default back handling, which also finishes the activity, so the screen
   * closes either way.
   */
  @Override
  public void onBackPressed()
  {
    finish();
    super.onBackPressed();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    // The base onCreate calls this class's initLayout, which builds the form.
    super.onCreate(savedInstanceState);
  }
}
