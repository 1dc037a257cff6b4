/*
 * Previews the image of an ImagePart passed in the intent extras, inside a framed box that fits
 * the screen, with a close button in the top-right corner. initLayout sizes the box from a local
 * file, decoded at a reduced sample size, or from a thumbnail. For a non-local part it starts
 * loadThread behind a loading indicator. loadFullImage later decodes imagePath and calls
 * layoutPhoto, which rebuilds the same frame inside rootLayout2 for the new drawable. The handler,
 * the thread and the listeners all receive this activity, and drawableRef holds the image
 * currently shown. initLayout must run first, because it creates rootLayout2 and loadingView.
 */
package cn.com.evteria.walitalk.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import unnamed.ImagePart;

public class SActImagePreview extends SActBase {
      ImagePart imagePart;

      String partTitle;

      String imagePath;

      /**
       * Weak, so the view that takes the drawable as its background is what keeps it in memory.
       * clearContentViews drops this reference.
       */
      WeakReference<Drawable> drawableRef;
      int innerWidth, innerHeight;

      private FrameLayout rootLayout2;

      private ImageView loadingView;

      private boolean isLocal;
      private RelativeLayout lay;
      private ImageButton backButton;
      ImageView photoView;
      private LinearLayout photoFrame;

      /**
       * Inner photo area left inside the frame after two corner-width insets, computed in
       * initLayout.
       */
      int inW;
      int inH;

      Handler handler = new ImagePreviewHandler(this);

      /**
       * This Thread is created with the activity and can be started only once, because a second
       * start() throws IllegalThreadStateException.
       */
      private Thread loadThread = new ImagePreviewLoadThread(this);

      private View.OnClickListener closeListener = new PreviewOkClickListener(this);

      /**
       * Only attaches the rotation animation. Visibility is left unchanged, so this has no visible
       * effect after hideLoading has set the view to GONE.
       */
      final void showLoading() {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, 2130968578);
            loadingView.setAnimation(operatingAnim);
      }

      final void hideLoading() {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
      }

      /**
       * Rebuilds the preview for the drawable in drawableRef, and returns early if it is unset or
       * has been collected. It works out a box size from the image's aspect ratio ti
       * (height/width) and the screen's si. An image smaller than the screen on both sides is
       * enlarged so that its longer side reaches at least 320 dp. Any other image is fitted to the
       * screen's height or width. For example, with density 2 and a 200x300 image, ti is 1.5, and
       * 300 < 640 gives a 426x640 box.
       */
      private void layoutPhoto() {
            Drawable drawable = (drawableRef != null) ? drawableRef.get() : null;
            if (drawable == null) {
                  return;
            }
            rootLayout2.removeAllViews();

            int dim = drawable.getIntrinsicWidth();
            int dime = drawable.getIntrinsicHeight();
            float ti = ((float) dime / (float) dim);
            float si = ((float) screenHeight / (float) screenWidth);

            if ((dime < screenHeight) && (dim < screenWidth)) {
                  if (ti > 1) {
                        if (dime < 320 * density) {
                              dime = (int) (320 * density);
                              dim = (int) (320 * density / ti);
                        }
                  }
                  else {
                        if (dim < 320 * density) {
                              dim = (int) (320 * density);
                              dime = (int) (320 * density * ti);
                        }
                  }
            }
            else {
                  if (ti > si) {
                        dime = screenHeight;
                        dim = (int) (screenHeight / ti);
                  }
                  else {
                        dim = screenWidth;
                        dime = (int) (screenWidth * ti);
                  }
            }

            int cornerWidth = (int) (8 * density);
            int cornerSize = (int) (24 * density);

            LinearLayout outerFrame = new LinearLayout(this);
            rootLayout2.addView(outerFrame, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            outerFrame.setGravity(Gravity.CENTER);
            lay = new RelativeLayout(this);
            // Records the full box size before the corner insets are subtracted below.
            innerWidth = dim;
            innerHeight = dime;
            LinearLayout.LayoutParams fp2 = new LinearLayout.LayoutParams(dim, dime);
            outerFrame.addView(lay, fp2);

            dime -= cornerWidth;
            dim -= cornerWidth;

            photoFrame = new LinearLayout(this);
            photoFrame.setBackgroundResource(2130837662);
            RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(dim, dime);
            p3.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The frame is shrunk by cornerWidth and pushed right and down by the same amount,
            // which leaves a strip at the top and right edges where the close button overlaps the
            // corner.
            p3.setMargins(cornerWidth, cornerWidth, 0, 0);
            lay.addView(photoFrame, p3);

            photoView = new ImageView(this);
            photoView.setBackgroundDrawable(drawable);
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(dim - cornerWidth, dime - cornerWidth);
            photoFrame.setGravity(Gravity.CENTER);
            photoFrame.addView(photoView, p2);

            photoFrame.setOnClickListener(new ImagePreviewCloseListener(this));

            backButton = new ImageButton(this);
            backButton.setBackgroundResource(2130837549);
            RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams(cornerSize, cornerSize);
            // A cornerSize square pinned to the box's top-right corner.
            p6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p6.setMargins(0, 0, 0, 0);
            lay.addView(backButton, p6);
            backButton.setOnClickListener(closeListener);
      }

      /**
       * Returns true whenever imagePath is set, even if the decode yields null. In that case
       * layoutPhoto returns without touching the current views.
       */
      final boolean loadFullImage() {
            boolean r = false;
            if (imagePath != null) {
                  Drawable d = BitmapDrawable.createFromPath(imagePath);
                  drawableRef = new WeakReference<Drawable>(d);
                  layoutPhoto();
                  r = true;
            }
            return r;
      }

      final void showLoadFailed() {
            Toast.makeText(this, "未下载到高清图,请稍后重试", Toast.LENGTH_LONG).show();
      }

      final void showNoUrl() {
            Toast.makeText(this, "未检索到高清图下载地址", Toast.LENGTH_LONG).show();
      }

      @Override
      protected void clearContentViews() {
            // The weak reference is cleared and garbage collection is requested before the base
            // class removes the views.
            if (drawableRef != null) {
                  drawableRef.clear();
                  drawableRef = null;
                  System.gc();
            }
            super.clearContentViews();
      }

      @Override
      protected void initLayout(boolean toastMode) {
            super.initLayout(toastMode);

            // A fully transparent colour (alpha 0), so whatever lies behind the activity shows
            // around the frame.
            rootLayout.setBackgroundColor(0x0);

            imagePart = (ImagePart) getIntent().getExtras().getSerializable("part");
            partTitle = imagePart.url;

            BitmapFactory.Options options = new BitmapFactory.Options();
            Drawable thumb = null;
            // A non-blank local path gets a bounds-only decode that fills outWidth and outHeight
            // for sizing. Otherwise the thumbnail is decoded straight into drawableRef and its
            // intrinsic size is used.
            if ((imagePart.localPath != null) && (imagePart.localPath.trim().length() > 0)) {
                  isLocal = true;
                  options.inJustDecodeBounds = true;

                  BitmapFactory.decodeFile(imagePart.localPath, options);
                  options.inJustDecodeBounds = false;

            }
            else if (imagePart.thumbnailPath.trim().length() > 0) {
                  thumb = BitmapDrawable.createFromPath(imagePart.thumbnailPath);
                  drawableRef = new WeakReference<Drawable>(thumb);
            }

            int cornerWidth = (int) (8 * density);
            int cornerSize = (int) (24 * density);

            int dim = (thumb == null) ? options.outWidth : thumb.getIntrinsicWidth();
            int dime = (thumb == null) ? options.outHeight : thumb.getIntrinsicHeight();

            float ti = ((float) dime / (float) dim);
            // This changes the shared screenHeight field itself, so layoutPhoto later works with
            // the reduced height too. Each further call to initLayout subtracts another 40.
            screenHeight -= 40;
            float si = ((float) screenHeight / (float) screenWidth);

            // size of the frame, the image's own size kept in dim/dime
            int boxW = dim;
            int boxH = dime;
            if ((dime < screenHeight) && (dim < screenWidth)) {
                  if (ti > 1) {
                        if (dime < 320 * density) {
                              boxW = (int) (320 * density / ti);
                              boxH = (int) (320 * density);
                        }
                  }
                  else {
                        if (dim < 320 * density) {
                              boxH = (int) (320 * density * ti);
                              boxW = (int) (320 * density);
                        }
                  }
            }
            else {
                  if (ti > si) {
                        boxH = screenHeight;
                        boxW = (int) (screenHeight / ti);
                  }
                  else {
                        boxW = screenWidth;
                        boxH = (int) (screenWidth * ti);
                  }
            }

            rootLayout2 = new FrameLayout(this);
            rootLayout.addView(rootLayout2, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            LinearLayout outerFrame = new LinearLayout(this);
            rootLayout2.addView(outerFrame, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            outerFrame.setGravity(Gravity.CENTER);
            lay = new RelativeLayout(this);
            LinearLayout.LayoutParams fp2 = new LinearLayout.LayoutParams(boxW, boxH);
            outerFrame.addView(lay, fp2);

            boxH -= cornerWidth;
            boxW -= cornerWidth;

            photoFrame = new LinearLayout(this);
            photoFrame.setBackgroundResource(2130837662);
            RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(boxW, boxH);
            p3.addRule(RelativeLayout.CENTER_IN_PARENT);
            p3.setMargins(cornerWidth, cornerWidth, 0, 0);
            lay.addView(photoFrame, p3);

            inW = boxW - cornerWidth;
            inH = boxH - cornerWidth;

            // Only the local-file path reaches here with no drawable. The sample size depends on
            // how far the image exceeds the screen. For example, 1000x2000 on a 720x1240 area is
            // within twice the screen, so it is decoded at a quarter scale, to 250x500.
            if (drawableRef == null) {
                  if ((dime < screenHeight) && (dim < screenWidth)) {
                        options.inSampleSize = 1;
                  }
                  else if ((dime < screenHeight * 2) && (dim < screenWidth * 2)) {
                        options.inSampleSize = 4;
                  }
                  else {
                        options.inSampleSize = 8;
                  }

                  Bitmap bitmap = BitmapFactory.decodeFile(imagePart.localPath, options);
                  // get() is called while the local bitmap variable still holds a strong
                  // reference, so the weak reference cannot be empty at that point.
                  WeakReference<Bitmap> bitmapRef = new WeakReference<Bitmap>(bitmap);
                  Drawable d = new BitmapDrawable(bitmapRef.get());
                  drawableRef = new WeakReference<Drawable>(d);
                  bitmapRef.clear();
            }

            photoView = new ImageView(this);
            photoView.setBackgroundDrawable(drawableRef.get());

            photoFrame.setOnClickListener(new PreviewClickListener(this));

            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(inW, inH);
            photoFrame.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams p3_ = p2;
            // A local image that is smaller than the inner area keeps its own pixel size instead
            // of being stretched. All other images fill inW x inH.
            if (isLocal && (dim < inW) && (dime < inH)) {
                  p3_ = new LinearLayout.LayoutParams(dim, dime);
            }
            photoFrame.addView(photoView, p3_);

            backButton = new ImageButton(this);
            backButton.setBackgroundResource(2130837549);
            RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams(cornerSize, cornerSize);
            p6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p6.setMargins(0, 0, 0, 0);
            lay.addView(backButton, p6);
            backButton.setOnClickListener(closeListener);

            LinearLayout loadingFrame = new LinearLayout(this);
            // Added after the photo layers, so the loading indicator is drawn on top of them in
            // the FrameLayout.
            rootLayout2.addView(loadingFrame, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            loadingFrame.setGravity(Gravity.CENTER);
            loadingView = new ImageView(this);
            loadingView.setImageResource(2130837605);
            loadingFrame.addView(loadingView);

            // Only non-local parts start the background load. A local image is already fully
            // shown, so its indicator is hidden at once.
            if (!isLocal) {
                  loadThread.start();
            }
            else {
                  loadingView.setVisibility(View.GONE);
            }
      }

      @Override
      protected void onBackKey() {
            // The result is set before finishing, so the caller receives RESULT_OK on a back press
            // as well.
            setResult(RESULT_OK);
            finish();
            super.onBackKey();
      }

      @Override
      public void onContentReady() {
            super.onContentReady();
      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
      }
}
