/*
 * Shows a contact's avatar enlarged, centered in a bordered box with a close button, and overlays
 * a loading image. initLayout draws the current head file from the "contact" extra at once, while
 * onCreate starts a HeadDownloadThread. The package-private fields and helper methods are
 * reachable from the other classes of this package, such as that thread and the VCardHeadHandler
 * created here.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;

import unnamed.Contact;

public class SVCardHead extends SActBase {
   /* ============================================================================ */
   private ImageView loadingView;
   ImageView avatarView;
   private ImageButton closeButton;
   private RelativeLayout avatarContainer;
   Contact contact;
   /**
    * The path loadAvatarFile decodes; null makes it return false without trying.
    */
   String avatarPath;
   private FrameLayout rootFrame;
   Drawable avatarDrawable;
   private LinearLayout avatarBorder;
   String headUrl;
   /**
    * Created with the activity, so it exists before downloadThread is started.
    */
   Handler handler = new VCardHeadHandler(this);
   /**
    * Constructed with the activity but started only in onCreate; a Thread can be started once, so
    * onCreate must not run twice on the same instance.
    */
   private Thread downloadThread = new HeadDownloadThread(this);
   
   final void startAvatarAnimation() {
      // Attaches the animation to the loading image; stopAvatarAnimation undoes this by clearing
      // it and hiding the image.
      Animation anim = AnimationUtils.loadAnimation(this, R.anim.avatar_loading);
      loadingView.setAnimation(anim);
   }

/* ============================================================================ */

   final void stopAvatarAnimation() {
      loadingView.clearAnimation();
      loadingView.setVisibility(View.GONE);
   }

/* ============================================================================ */

   final void showDownloadFailed() {
      Toast.makeText(this, "头像下载失败", Toast.LENGTH_LONG).show();
   }

/* ============================================================================ */

   final void showNoAvatarUrl() {
      Toast.makeText(this, "未检索到头像下载地址", Toast.LENGTH_LONG).show();
   }

/* ============================================================================ */

   final boolean loadAvatarFile() {
      // Returns true only when a path is set and decodes; on success avatarDrawable holds the
      // result, and on a decode failure it is left null.
      if (avatarPath == null) {
         return false;
      }//if

      avatarDrawable = Drawable.createFromPath(avatarPath);
      if (avatarDrawable == null) {
         return false;
      }//if
      return true;
   }

/* ============================================================================ */

   private View.OnClickListener cl = new FinishClickListener(this);

/* ============================================================================ */

   @Override
   protected void clearContentViews() {
      super.clearContentViews();
   }

/* ============================================================================ */

   @Override
   protected void initLayout(boolean recreate) {
      super.initLayout(recreate);
      // Color 0 is fully transparent ARGB, so whatever lies behind the activity shows around the
      // avatar box.
      rootLayout.setBackgroundColor(0);
      Intent it = getIntent();
      contact = (Contact) it.getParcelableExtra("contact");
      headUrl = contact.getHeadUrl();

      
      // Sizes scale with density: at 2.0 the box is 480px, the padding 20px and the close button
      // 48px; the border then gets 460px and the image 440px, each shrink being one padding.
      int width = (int) (density * 240);
      int padding = (int) (density * 10);
      int buttonSize = (int) (density * 24);
      
      /*
       *	头像
       */
      rootFrame = new FrameLayout(this);
      rootLayout.addView(rootFrame, -1, -1);
      
      LinearLayout avatarLayout = new LinearLayout(this);
      rootFrame.addView(avatarLayout, -1, -1);
      avatarLayout.setGravity(Gravity.CENTER);
      
      avatarContainer = new RelativeLayout(this);
      LinearLayout.LayoutParams params = 
            new LinearLayout.LayoutParams(width, width);
      avatarLayout.addView(avatarContainer, params);
      
      /*	头像外框
       */
      width = width - padding;
      
      avatarBorder = new LinearLayout(this);
      avatarBorder.setBackgroundResource(R.drawable.avatar_larger);
      RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(width, width);
      borderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      // The border is offset by one padding from the top and left, leaving the top-right corner of
      // the box free for the close button.
      borderParams.setMargins(padding, padding, 0, 0);
      avatarContainer.addView(avatarBorder, borderParams);
      
      width = width - padding;

      avatarView = new ImageView(this);
      // With no head path, or a file that fails to decode, the image view starts with a null
      // background.
      Drawable avatarIn = null;
      if (contact != null) {
         if (contact.getHeadPath() != null) {
            avatarIn = Drawable.createFromPath(contact.getHeadPath());
         }//if
      }//if
      avatarView.setBackgroundDrawable(avatarIn);
      params = new LinearLayout.LayoutParams(width, width);
      avatarBorder.setGravity(Gravity.CENTER);
      avatarBorder.addView(avatarView, params);
      
      closeButton = new ImageButton(this);
      closeButton.setBackgroundResource(R.drawable.btn_close);
      RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
      closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      closeParams.setMargins(0, 0, 0, 0);
      avatarContainer.addView(closeButton, closeParams);
      closeButton.setOnClickListener(cl);
      
      LinearLayout al = new LinearLayout(this);
      // This layer is added after the avatar layer, so the centered loading image draws on top of
      // the avatar.
      rootFrame.addView(al, -1, -1);
      al.setGravity(Gravity.CENTER);
      loadingView = new ImageView(this);
      loadingView.setImageResource(R.drawable.dialog_loading);
      al.addView(loadingView);
   }

/* ============================================================================ */

   @Override
   protected void onBackKey() {
      finish();
      super.onBackKey();
   }

/* ============================================================================ */

   @Override
   public void onContentReady() {
      super.onContentReady();
   }

/* ============================================================================ */
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // The download begins once super.onCreate has returned.
      downloadThread.start();
   }
}
