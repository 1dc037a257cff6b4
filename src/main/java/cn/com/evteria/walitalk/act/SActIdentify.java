/*
 * Sets up the verification-code screen for a phone number handed in through the launching intent.
 * onCreate reads the "identify", "number" and "states" extras and rebuilds phoneNumber as the
 * states value followed by the formatted number. initLayout builds the view tree under the base
 * class's contentLayout: an animated header of two cloud images with a windmill drawn over it, a
 * code entry panel with a confirm button, and a note line. The confirm button and the animation
 * messages hand work to IdentifyClickListener and IdentifyHandler, which hold a reference to this
 * activity. openNickName moves on to the nickname screen and closes this one.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.compenents.animcomp.AnimatedImage;
import cn.com.evteria.walitalk.compenents.animcomp.SAnimWindmill;
import unnamed.PhoneNumberFormatter;

public class SActIdentify extends SActBase {
      String phoneNumber;
      String identifyType;
      String states;
      EditText codeInput;
      private TextView textView;
      // 图片过程控制
      final private int msgStartAnim = 10001;
      final private int msgDelayedAnim = 10002;
      AnimatedImage slowCloud, fastCloud;
      Handler handler = new IdentifyHandler(this);
      // 腾转风车
      private SAnimWindmill windmill;

      /**
       * Starts SActNickName and then finishes this activity, so Back from the nickname screen does
       * not return here. FLAG_ACTIVITY_NO_USER_ACTION suppresses the onUserLeaveHint callback for
       * this transition.
       */
      final void openNickName() {
            Intent intent = new Intent(this, SActNickName.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
      }

      @Override
      protected void initLayout(boolean toastMode) {
            super.initLayout(toastMode);
            
            // Header area: a static image at the back, with the cloud column stacked on top of it
            // in the same FrameLayout.
            FrameLayout movingLayout = new FrameLayout(this);
            LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(2130837695);
            imageView.setPadding(dpToPx(10), dpToPx(10), 0, 0);
            movingLayout.addView(imageView, mlp);
            LinearLayout movingLayout2 = new LinearLayout(this);
            movingLayout2.setOrientation(LinearLayout.VERTICAL);
            // The slow cloud is not started here. Its start is left to the msgStartAnim message
            // queued just below.
            slowCloud = new AnimatedImage(this, 2130837639, getScreenWidth(), -120, 40000L);
            LinearLayout.LayoutParams mlp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin of -130 is raw pixels, not dp, so the cloud begins partly off the
            // left edge by a different physical amount on each screen density. The top margin is
            // converted with dpToPx.
            mlp3.setMargins(-130, dpToPx(10), 0, 0);
            movingLayout2.addView(slowCloud.getView(), mlp3);
            handler.sendMessage(handler.obtainMessage(msgStartAnim));
            fastCloud = new AnimatedImage(this, 2130837638, getScreenWidth() + 90, -80, 30000L);
            LinearLayout.LayoutParams mlp4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            mlp4.setMargins(0, 0, 0, 0);
            movingLayout2.addView(fastCloud.getView(), mlp4);
            // The fast cloud starts straight away, while the delayed message reaches the handler
            // one second later, after this layout pass has finished.
            fastCloud.startAnim();
            handler.sendMessageDelayed(handler.obtainMessage(msgDelayedAnim), 1000);
            movingLayout.addView(movingLayout2, new LinearLayout.LayoutParams(dpToPx(320), LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams mlp2 = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mlp2.setMargins(0, dpToPx(10), 0, 0);
            contentLayout.addView(movingLayout, mlp2);
            
            windmill = new SAnimWindmill(this);
            LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(
                     LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            wlp.leftMargin = dpToPx(10);
            // A negative top margin of 60 dp pulls the windmill up so that it overlaps the bottom
            // of the header added just before it.
            wlp.topMargin = dpToPx(-60);
            contentLayout.addView(windmill, wlp);
            
            LinearLayout identifyView = new LinearLayout(this);
            identifyView.setOrientation(LinearLayout.VERTICAL);
            identifyView.setBackgroundResource(2130837526);

            LinearLayout editLayout = new LinearLayout(this);
            codeInput = new EditText(this);
            codeInput.setBackgroundResource(2130837525);
            codeInput.setHint("请在此输入您的验证码");
            codeInput.setTextSize(18);
            // A numeric keyboard together with the LengthFilter below limits entry to at most 8
            // characters.
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
            codeInput.requestFocus();
            codeInput.setTextColor(getResources().getColor(2131230732));
            LinearLayout.LayoutParams cLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            cLp.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(13));
            // editLayout is horizontal by default and codeInput is its only child, so the weight
            // gives the field all spare width even though it is declared WRAP_CONTENT.
            cLp.weight = 2.2f;
            editLayout.addView(codeInput, cLp);
            identifyView.addView(editLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            textView = new TextView(this);
            textView.setText("确定");
            textView.setTextSize(22);
            textView.setTextColor(getResources().getColor(2131230724));
            textView.setBackgroundResource(2130837650);
            textView.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
            textView.setGravity(Gravity.CENTER);
            // Tapping "确定" hands the entered code to IdentifyClickListener, which can read
            // codeInput and phoneNumber because they have package access.
            textView.setOnClickListener(new IdentifyClickListener(this));
            LinearLayout.LayoutParams iLp = new LinearLayout.LayoutParams(dpToPx(150), dpToPx(45));
            iLp.setMargins(0, dpToPx(5), 0, dpToPx(15));
            iLp.gravity = Gravity.CENTER;
            identifyView.addView(textView, iLp);
            mlp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            mlp2.setMargins(dpToPx(10), 0, dpToPx(3), 0);
            contentLayout.addView(identifyView, mlp2);

            // The textView field is reassigned here, so after initLayout it refers to this note
            // line and no longer to the confirm button.
            textView = new TextView(this);
            textView.setText(getResources().getString(2131296327));
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(2131230724));
            mlp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            mlp2.setMargins(dpToPx(20), dpToPx(10), dpToPx(20), 0);
            contentLayout.addView(textView, mlp2);
      }

      @Override
      public void onContentReady() {
            super.onContentReady();
      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            identifyType = getIntent().getStringExtra("identify");
            phoneNumber = getIntent().getStringExtra("number");
            states = getIntent().getStringExtra("states");
            // The raw number is formatted first, and the states string is then prefixed onto the
            // result, which overwrites the extra's original value.
            PhoneNumberFormatter phoneNumberFormatter = new PhoneNumberFormatter(phoneNumber);
            phoneNumber = states + phoneNumberFormatter.format();
      }

}
