/*
 * Asks for a nickname on a screen with an animated scene of a drifting cloud and birds, a pig with
 * its shadow and grass, a spinning windmill, and an input box with a confirm button. onCreate
 * first reads the NickName preference; if one is saved it starts the loading activity and calls
 * finish. Otherwise the user types a name, and when the input box reports it was hidden, onHide
 * either shows a toast for an empty box or stores the name in UserPrefs and moves on to the
 * loading activity.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.compenents.SInputBox;
import cn.com.evteria.walitalk.compenents.animcomp.SAnimWindmill;
import unnamed.UserPrefs;

/**
 * 填写昵称
 */
public class SActNickName extends SActBase implements SInputBox.OnHideListener
{
    /**
     * Held as a field; start() is called on it right after it is added in initLayout.
     */
    private SAnimWindmill windmill;
    /**
     * Holds a single field at index 0, which onHide reads with getText(0).
     */
    SInputBox inputBox;

    public SActNickName()
    {

    }

    @Override
    protected void clearContentViews()
    {
        super.clearContentViews();
    }

    @Override
    protected void initLayout(boolean has_header)
    {
        // The caller's has_header is passed through; onCreate passes true.
        super.initLayout(has_header);
        RelativeLayout sceneLayout;
        FrameLayout sceneContainer;
        LinearLayout.LayoutParams lp;
        RelativeLayout.LayoutParams sp;
        // 顶部的云彩
        ImageView cloudView;
        cloudView = new ImageView(this);
        cloudView.setBackgroundResource(R.drawable.cloud);
        sp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sp.topMargin = dpToPx(30);

        // 场景
        sceneContainer = new FrameLayout(this);
        sceneLayout = new RelativeLayout(this);
        // The screen width in pixels sets how far the cloud and birds travel.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cloud slides left by half the screen width over 40 seconds and restarts, for example
        // from 0 to -540px on a 1080px-wide screen; the fixed 30dp Y offset is added on top of the
        // 30dp top margin.
        TranslateAnimation cloudAnim = new TranslateAnimation(0, -dm.widthPixels / 2, dpToPx(30),
                dpToPx(30));
        cloudAnim.setDuration(40000);
        cloudAnim.setRepeatCount(TranslateAnimation.INFINITE);
        cloudAnim.setRepeatMode(TranslateAnimation.RESTART);
        cloudAnim.setInterpolator(new LinearInterpolator());
        cloudView.startAnimation(cloudAnim);
        sceneLayout.addView(cloudView, sp);

        // 飞鸟
        ImageView birdView1 = new ImageView(this);
        birdView1.setBackgroundResource(R.drawable.bird);
        ImageView birdView2 = new ImageView(this);
        birdView2.setBackgroundResource(R.drawable.bird);
        // Birds travel a full screen width plus 50px to the left, so they leave the view before
        // restarting; on a 1080px screen each ends at -1130px.
        TranslateAnimation a1 = new TranslateAnimation(0, -dm.widthPixels - 50, dpToPx(30),
                dpToPx(30));
        a1.setDuration(20000);
        a1.setRepeatCount(TranslateAnimation.INFINITE);
        a1.setRepeatMode(TranslateAnimation.RESTART);
        a1.setInterpolator(new LinearInterpolator());
        TranslateAnimation a2 = new TranslateAnimation(0, -dm.widthPixels - 50, dpToPx(30),
                dpToPx(30));
        a2.setDuration(30000);
        a2.setRepeatCount(TranslateAnimation.INFINITE);
        a2.setRepeatMode(TranslateAnimation.RESTART);
        a2.setInterpolator(new LinearInterpolator());
        // birdView1 gets the slower 30-second animation and birdView2 the 20-second one, so the
        // two drift apart.
        birdView1.startAnimation(a2);
        birdView2.startAnimation(a1);

        // Both birds start at the right edge; the second sits 20dp lower and 30dp further in.
        RelativeLayout.LayoutParams birdLp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        birdLp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        birdLp1.setMargins(0, dpToPx(50), 0, 0);
        RelativeLayout.LayoutParams birdLp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        birdLp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        birdLp2.setMargins(0, dpToPx(70), dpToPx(30), 0);
        sceneLayout.addView(birdView1, birdLp1);
        sceneLayout.addView(birdView2, birdLp2);

        // 小猪
        ImageView pigView;
        pigView = new ImageView(this);
        pigView.setBackgroundResource(R.drawable.pig);
        // Id 1 is the anchor for the grass strip's BELOW rule; changing it moves the grass.
        pigView.setId(1);
        pigView.setPadding(0, 0, 0, 20);
        RelativeLayout.LayoutParams pigLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                dpToPx(188));
        pigLp.setMargins(20, 20, 0, 20);

        // 小猪背后的草地
        RelativeLayout backGround = new RelativeLayout(this);
        backGround.setMinimumHeight(dpToPx(15));
        backGround.setId(2);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Places the grass strip directly under the view with id 1, the pig.
        rlp.addRule(RelativeLayout.BELOW, 1);
        // 小猪的阴影
        ImageView pigShadow = new ImageView(this);
        pigShadow.setBackgroundResource(R.drawable.shadow);
        sp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The shadow is placed by margins alone, 85dp from the left and 40dp down, not relative to
        // the pig.
        sp.setMargins(dpToPx(85), dpToPx(40), 0, 0);

        // Adding order sets drawing order, so the shadow added last is drawn over the pig and the
        // grass.
        sceneLayout.addView(pigView, pigLp);
        sceneLayout.addView(backGround, rlp);
        sceneLayout.addView(pigShadow, sp);

        // The scene is sized 256dp by 188dp, the same height as the pig.
        sceneContainer.addView(sceneLayout, new RelativeLayout.LayoutParams(dpToPx(256),
                dpToPx(188)));

        LinearLayout.LayoutParams llayout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(sceneContainer, llayout);

        // 风车区域
        windmill = new SAnimWindmill(this);
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the windmill 50dp up so it overlaps the bottom of the
        // scene.
        lp.topMargin = dpToPx(-50);
        lp.leftMargin = dpToPx(10);
        contentLayout.addView(windmill, lp);
        // Started as soon as it is added; nothing in this class stops it.
        windmill.start();// 开始风车的动画效果

        // inputbox 昵称
        inputBox = new SInputBox(this);
        // The field label uses the same string the empty-input toast in onHide shows.
        inputBox.addInputField(getResources().getString(R.string.input_register_name),
                1, false);
        inputBox.setSingleLine();
        inputBox.addButton(getResources().getString(R.string.input_confirm),
                new NickNameClickListener(this));
        inputBox.setMaxLength(20);
        // inputbox layout
        LinearLayout.LayoutParams block2 = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        block2.gravity = Gravity.CENTER_HORIZONTAL;
        block2.setMargins(dpToPx(6), 0, dpToPx(3), 0);
        contentLayout.addView(inputBox, block2);
        // Registers this activity, so onHide below runs as the box's hide callback.
        inputBox.setOnHideListener(this);
        // inputbox 的提示文字
        TextView txn = new TextView(this);
        String namestr = getResources().getString(R.string.input_register_label1);
        // Wrapped in i tags so Html.fromHtml renders the tip in italics.
        namestr = "<i>" + namestr + "</i>";
        txn.setText(Html.fromHtml(namestr));
        txn.setTextSize(15);
        LinearLayout.LayoutParams nickTips_ll = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nickTips_ll.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        contentLayout.addView(txn, nickTips_ll);
    }

    @Override
    protected void onHidden()
    {
        super.onHidden();
    }

    @Override
    public void onContentReady()
    {
        super.onContentReady();
    }

    @Override
    public void onHide()
    {
        // An empty box keeps the user on this screen and repeats the prompt as a toast; nothing is
        // saved.
        if (inputBox.isEmpty())
        {
            Toast.makeText(this, getResources().getString(R.string.input_register_name),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The name is written between beginEdit and commit under the key NickName, the key
            // onCreate checks on the next start.
            UserPrefs prefs = UserPrefs.getInstance();
            prefs.beginEdit();
            prefs.putString("NickName", inputBox.getText(0));
            prefs.commit();
            startActivity(new Intent(this, SActLoading.class));
            // finish removes this screen from the back stack, so pressing back from the loading
            // screen does not return here.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String nickName = UserPrefs.getInstance().getString("NickName");
        // A null or empty value means no nickname yet; any non-empty value skips straight to the
        // loading screen.
        if (nickName != null && nickName.length() > 0)
        {
            startActivity(new Intent(this, SActLoading.class));
            finish();
        }
        initLayout(true);
    }
}
