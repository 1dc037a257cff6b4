/*
 * Base activity that builds a shared screen skeleton: a header pinned to the top, a footer pinned
 * to the bottom and a content area between them. It also stores display metrics in static fields
 * used by dpToPx. onCreate records screen size and density, then calls initLayout; subclasses
 * override initLayout and call the super version before adding their own views. Lifecycle hooks
 * register this activity with TalkApplication on pause, clear it when the user leaves, and call
 * onHidden on stop.
 */
package cn.com.evteria.walitalk.act;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.evteria.walitalk.TalkApplication;
import unnamed.AppLog;

public class SActBase extends Activity
{
  /**
   * These values are static, so they are shared by all instances and overwritten by each onCreate.
   */
  protected static int screenWidth;
  protected static int screenHeight;
  /**
   * Stays 0 until the first onCreate, so dpToPx returns 0 before then.
   */
  public static float density;
  protected RelativeLayout rootLayout;
  protected LinearLayout headerLayout;
  protected LinearLayout contentLayout;
  protected LinearLayout footerLayout;
  public ScrollView scrollView;
  protected boolean loaded = false;

  /**
   * The cast truncates toward zero. For example, 15 dp at density 1.5 gives 22 px, not 23.
   */
  public static int dpToPx(int dp)
  {
    return (int)(dp * density);
  }

  public static int getScreenHeight()
  {
    return screenHeight;
  }

  public static int getScreenWidth()
  {
    return screenWidth;
  }

  protected void clearContentViews()
  {
    contentLayout.removeAllViews();
  }

  protected void initLayout(boolean hasScroller)
  {
    rootLayout = new RelativeLayout(this);
    setContentView(rootLayout);
    rootLayout.setBackgroundResource(2130837510);
    scrollView = new ScrollView(this);
    // Ids 1 to 4 are distinct so the relative rules below can reference headerLayout and
    // footerLayout by id.
    scrollView.setId(4);
    headerLayout = new LinearLayout(this);
    headerLayout.setId(1);
    footerLayout = new LinearLayout(this);
    footerLayout.setId(2);
    contentLayout = new LinearLayout(this);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setId(3);
    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    rootLayout.addView(headerLayout, headerParams);

    RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    rootLayout.addView(footerLayout, footerParams);

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // The content area fills the space between the header and the footer.
    layoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
    layoutParams.addRule(RelativeLayout.ABOVE, footerLayout.getId());
    // With a scroller, contentLayout goes inside the ScrollView, and the ScrollView takes the
    // BELOW and ABOVE rules in the root. Without one, contentLayout is attached to the root
    // directly.
    if (hasScroller)
    {
      scrollView.addView(contentLayout, layoutParams);
      scrollView.setVerticalFadingEdgeEnabled(false);
    }
    rootLayout.addView(hasScroller ? scrollView : contentLayout, layoutParams);
  }

  protected void onHidden()
  {

  }

  protected void onBackKey()
  {

  }

  public void onContentReady()
  {
    // The body is empty, so this does nothing whatever loaded holds.
    if (this.loaded)
    {

    }
  }

  public void setLoaded(boolean loaded)
  {
    this.loaded = loaded;
  }

  public float getDensity()
  {
    return density;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Disables window transition animations; onStart repeats the same call.
    getWindow().setWindowAnimations(0);
    // Must stay before initLayout, because initLayout calls setContentView and window features
    // cannot be requested after that.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Raw pixel dimensions of the default display, read on each create.
    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    density = getApplicationContext().getResources().getDisplayMetrics().density;
    TalkApplication.cancelNotifications();
    initLayout(true);
  }

  @Override
  protected void onDestroy()
  {
    // Empties the content views before the default teardown.
    clearContentViews();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    // The back key first triggers the onBackKey hook. The default handling still runs afterwards,
    // so back keeps its usual effect.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      onBackKey();
    }
    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override
  protected void onPause()
  {
    // Registers this activity as the current one whenever it pauses.
    TalkApplication.getInstance().setCurrentActivity(this);
    super.onPause();
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
  }

  @Override
  protected void onResume()
  {
    // onContentReady runs on every resume while loaded is false; calling setLoaded(true) stops
    // these repeat calls.
    if (!this.loaded)
    {
      onContentReady();
    }
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    getWindow().setWindowAnimations(0);
    AppLog.i("Activity " + this);
  }

  @Override
  protected void onStop()
  {
    // The onHidden hook runs each time the activity stops, before the default stop handling.
    onHidden();
    super.onStop();
  }

  @Override
  protected void onUserLeaveHint()
  {
    // The cast selects the setCurrentActivity overload that takes SActBase, clearing the current
    // activity when the user leaves.
    TalkApplication.getInstance().setCurrentActivity((SActBase) null);
    super.onUserLeaveHint();
  }
}
