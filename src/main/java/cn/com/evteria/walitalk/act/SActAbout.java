/*
 * Builds an about screen on the header, content and footer skeleton from SActBase. The header
 * holds animated clouds, the content area holds an info column and two decorative images, and the
 * footer holds an animated SAnimWindmill. The feedback, website and link rows pass clicks to
 * listener objects that receive this activity. The website and link rows are added only when their
 * hidden checks return false. All views are built in initLayout, which SActBase.onCreate calls;
 * super.initLayout runs first because it creates the header, content and footer layouts used here.
 */
package cn.com.evteria.walitalk.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.compenents.animcomp.SAnimWindmill;

public class SActAbout extends SActBase
{
  /**
   * Held as a field so the windmill started in initLayout stays reachable after that method
   * returns.
   */
  private SAnimWindmill windmillView;

  /**
   * Scans a fixed one-entry array for the literal "1002001". Its only entry, "2040000", does not
   * match, so the loop falls through and the method returns false, which keeps the link row
   * visible. Putting the matching literal in the array would hide the row.
   */
  final boolean isLinkRowHidden()
  {
    String[] disabledFeatures = new String[] {
      "2040000"
    };
    for (String f : disabledFeatures)
    {
      if ("1002001".equals(f))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Same scan as isLinkRowHidden over its own one-entry array. "6608001" differs from "1002001",
   * so this returns false and the website row is added.
   */
  private boolean isWebsiteRowHidden()
  {
    String[] disabledFeatures = new String[] {
      "6608001"
    };
    for (String f : disabledFeatures)
    {
      if ("1002001".equals(f))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Only delegates. The base implementation empties contentLayout and is called from
   * SActBase.onDestroy.
   */
  @Override
  protected void clearContentViews()
  {
    super.clearContentViews();
  }

  /**
   * The doInit argument is ignored. Passing false to the base attaches contentLayout directly to
   * the root instead of wrapping it in the ScrollView, so this screen does not scroll.
   */
  protected void initLayout(boolean doInit)
  {
    // Setup the content and footer layouts
    super.initLayout(false);
    // The header stacks vertically, so the cloud layer sits at its top.
    headerLayout.setOrientation(LinearLayout.VERTICAL);
    // The clouds
    RelativeLayout selfLayout = new RelativeLayout(this);
    ImageView cloud1 = new ImageView(this);
    cloud1.setBackgroundResource(2130837639);
    RelativeLayout.LayoutParams cloud1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    cloud1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    cloud1Params.topMargin = dpToPx(30);
    // The display width in pixels sets how far the clouds travel. For example, on a 480 px wide
    // screen cloud1 slides 240 px left over 40 seconds, then jumps back and repeats forever at
    // constant speed.
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    TranslateAnimation cloud1Anim = new TranslateAnimation(0, -dm.widthPixels/2, 0, 0);
    cloud1Anim.setDuration(40000);
    cloud1Anim.setRepeatCount(Animation.INFINITE);
    cloud1Anim.setRepeatMode(Animation.RESTART);
    cloud1Anim.setInterpolator(new LinearInterpolator());
    cloud1.startAnimation(cloud1Anim);
    selfLayout.addView(cloud1, cloud1Params);

    ImageView cloud2_1 = new ImageView(this);
    cloud2_1.setBackgroundResource(2130837638);
    ImageView cloud2_2 = new ImageView(this);
    cloud2_2.setBackgroundResource(2130837638);
    // This travel is the full width plus 50 px, so on a 480 px screen the image moves 530 px left
    // before restarting.
    TranslateAnimation cloud2Anim1 = new TranslateAnimation(0, -dm.widthPixels-50, 0, 0);
    cloud2Anim1.setDuration(20000);
    cloud2Anim1.setRepeatCount(Animation.INFINITE);
    cloud2Anim1.setRepeatMode(Animation.RESTART);
    cloud2Anim1.setInterpolator(new LinearInterpolator());

    TranslateAnimation cloud2Anim2 = new TranslateAnimation(0, -dm.widthPixels-50, 0, 0);
    cloud2Anim2.setDuration(30000);
    cloud2Anim2.setRepeatCount(Animation.INFINITE);
    cloud2Anim2.setRepeatMode(Animation.RESTART);
    cloud2Anim2.setInterpolator(new LinearInterpolator());
    // The two copies of the same image get crossed animations, 30 s and 20 s over the same
    // distance, so they drift at different speeds and never move in step.
    cloud2_1.startAnimation(cloud2Anim2);
    cloud2_2.startAnimation(cloud2Anim1);
    RelativeLayout.LayoutParams cloud2Params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    cloud2Params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // Both copies align to the parent's right edge. The second sits 20 dp lower and 30 dp further
    // in from the right, so they do not overlap exactly.
    cloud2Params1.setMargins(0,dpToPx(50),0,0);
    RelativeLayout.LayoutParams cloud2Params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    cloud2Params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    cloud2Params2.setMargins(0,dpToPx(70),dpToPx(30),0);
    selfLayout.addView(cloud2_1, cloud2Params1);
    selfLayout.addView(cloud2_2, cloud2Params2);

    RelativeLayout.LayoutParams selfLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    headerLayout.addView(selfLayout, selfLayoutParams);

    LinearLayout headerInfolayout = new LinearLayout(this);
    headerInfolayout.setOrientation(LinearLayout.VERTICAL);

    // Every row shares the same text color and a 10 dp top padding, which gives the column even
    // spacing; only the name uses the larger size 24.
    TextView appNameTv = new TextView(this);
    appNameTv.setText(getResources().getString(2131296257));
    appNameTv.setTextSize(24);
    appNameTv.setTextColor(getResources().getColor(2131230724));
    appNameTv.setPadding(0, dpToPx(10), 0, 0);

    TextView appVerTv = new TextView(this);
    appVerTv.setText(getResources().getString(2131296258));
    appVerTv.setTextSize(15);
    appVerTv.setTextColor(getResources().getColor(2131230724));
    appVerTv.setPadding(0, dpToPx(10), 0, 0);

    TextView feedbackTextTv = new TextView(this);
    feedbackTextTv.setText(getResources().getString(2131296259));
    feedbackTextTv.setTextSize(15);
    feedbackTextTv.setTextColor(getResources().getColor(2131230724));
    feedbackTextTv.setPadding(0, dpToPx(10), 0, 0);
    // Taps on this row go to EmailFeedbackClickListener, which receives this activity.
    feedbackTextTv.setOnClickListener(new EmailFeedbackClickListener(this));

    headerInfolayout.addView(appNameTv);
    headerInfolayout.addView(appVerTv);
    headerInfolayout.addView(feedbackTextTv);
    // The website row is added only when isWebsiteRowHidden returns false.
    if (isWebsiteRowHidden() == false)
    {
      TextView siteTextTv = new TextView(this);
      siteTextTv.setText(getResources().getString(2131296260));
      siteTextTv.setTextSize(15);
      siteTextTv.setTextColor(getResources().getColor(2131230724));
      siteTextTv.setPadding(0, dpToPx(10), 0, 0);
      siteTextTv.setOnClickListener(new OpenWebsiteClickListener(this));
      headerInfolayout.addView(siteTextTv);
    }

    if (isLinkRowHidden() == false)
    {
      TextView linkText = new TextView(this);
      linkText.setText(getResources().getString(2131296261));
      linkText.setTextSize(15);
      linkText.setTextColor(getResources().getColor(2131230724));
      // A horizontal strip holding the label followed by two tappable images, each padded 15 dp
      // from the item before it.
      LinearLayout linkTextLayout = new LinearLayout(this);
      linkTextLayout.setOrientation(LinearLayout.HORIZONTAL);
      linkTextLayout.setPadding(0, dpToPx(10), 0, 0);
      ImageView tqqButtonIv = new ImageView(this);
      tqqButtonIv.setImageResource(2130837685);
      tqqButtonIv.setPadding(dpToPx(15), dpToPx(2), 0, 0);
      tqqButtonIv.setOnClickListener(new OpenTqqClickListener(this));

      ImageView weiboButtonIv = new ImageView(this);
      weiboButtonIv.setImageResource(2130837684);
      weiboButtonIv.setPadding(dpToPx(15), dpToPx(2), 0, 0);
      weiboButtonIv.setOnClickListener(new OpenWeiboClickListener(this));

      linkTextLayout.addView(linkText);
      linkTextLayout.addView(tqqButtonIv);
      linkTextLayout.addView(weiboButtonIv);

      headerInfolayout.addView(linkTextLayout);
    }

    LinearLayout.LayoutParams headerInfolayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Centers the info column horizontally inside the vertical content layout.
    headerInfolayoutParams.gravity = Gravity.CENTER;
    contentLayout.addView(headerInfolayout, headerInfolayoutParams);

    RelativeLayout panoramaFrontLayout = new RelativeLayout(this);
    ImageView leftMba = new ImageView(this);
    int mbaImage1Res = 2130837635;
    leftMba.setBackgroundResource(mbaImage1Res);
    // The id 1 lets rightMba be placed with LEFT_OF relative to this view, so it must stay unique
    // among the siblings in panoramaFrontLayout. Although this view is named left, it is anchored
    // to the parent's right edge, and the other image sits to its left.
    leftMba.setId(1);
    RelativeLayout.LayoutParams leftMbaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    leftMbaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // These margins are raw pixels that do not pass through dpToPx, so their physical size varies
    // with screen density.
    leftMbaParams.rightMargin = 30;
    leftMbaParams.topMargin = 20;

    ImageView rightMba = new ImageView(this);
    int mbaImage2Res = 2130837636;
    rightMba.setBackgroundResource(mbaImage2Res);
    RelativeLayout.LayoutParams rightMbaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    rightMbaParams.addRule(RelativeLayout.LEFT_OF, 1);
    rightMbaParams.topMargin = 20;
    panoramaFrontLayout.addView(leftMba, leftMbaParams);
    panoramaFrontLayout.addView(rightMba, rightMbaParams);

    RelativeLayout.LayoutParams panoramaFrontParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    contentLayout.addView(panoramaFrontLayout, panoramaFrontParams);

    LinearLayout windmillContainer = new LinearLayout(this);
    windmillContainer.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams windmillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    windmillParams.gravity = Gravity.CENTER_HORIZONTAL;
    // The windmill starts right after it is created. It lives in the footer, which the base pins
    // to the bottom of the root.
    windmillView = new SAnimWindmill(this);
    windmillContainer.addView(windmillView, windmillParams);
    windmillView.start();

    ImageView leftHandIv = new ImageView(this);
    Drawable leftHand = getResources().getDrawable(2130837683);
    leftHandIv.setBackgroundDrawable(leftHand);
    // The hand image is stretched to full width at a fixed 20 dp height beneath the windmill.
    windmillContainer.addView(leftHandIv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, // width
            dpToPx(20) // height
    ));
    LinearLayout.LayoutParams windmillContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    footerLayout.addView(windmillContainer, windmillContainerParams);
  }

  @Override
  protected void onHidden()
  {
    // Delegates to the base hook, which does nothing.
    super.onHidden();
  }

  @Override
  public void onContentReady()
  {
    // Delegates to the base implementation, whose body performs no action.
    super.onContentReady();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    // The base onCreate records the display metrics and then calls this class's initLayout.
    super.onCreate(savedInstanceState);
  }
}
