/*
 * Shows the image named by the intent's data URI above a row of confirm and cancel buttons.
 * onCreate first reads only the image bounds, then picks a sample size from them and decodes again
 * through decodeUri, which opens and closes a fresh content stream for each decode. Any failure
 * while decoding is printed, and the screen is still built, so the image area can be empty. The
 * two buttons hand their work to ConfirmImageClickListener and CancelImageClickListener.
 */
package cn.com.evteria.walitalk.act;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class SActImageConfirm extends Activity {

  ImageView imageView;
  Bitmap bitmap = null;

  /**
   * The finally block closes the stream whether the decode succeeds or throws, and a null stream
   * is skipped.
   */
  private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) throws IOException {
    InputStream in = getContentResolver().openInputStream(uri);
    try {
      return BitmapFactory.decodeStream(in, null, options);
    } finally {
      if (in != null) {
        in.close();
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    imageView = new ImageView(this);

    try {
      
        Uri imageUri = this.getIntent().getData();
      
      BitmapFactory.Options options = new BitmapFactory.Options();
      // In bounds-only mode the decoder fills outWidth and outHeight without allocating pixels,
      // and it returns null instead of a bitmap.
      options.inJustDecodeBounds = true;
      
      bitmap = decodeUri(imageUri, options);
      options.inJustDecodeBounds = false;
      
      if (bitmap != null) {
        if (!bitmap.isRecycled()) {
          bitmap.recycle();
          bitmap = null;
        }
      }

      System.out.println("w = " + options.outWidth + ", h = " + options.outHeight);
      
      // Both sides must exceed the limit. For example, 2000x1800 decodes at a quarter scale, to
      // about 500x450. A 3000x700 image fails both tests and is decoded at full size.
      if ((options.outWidth > 1600) && (options.outHeight > 1600)) {
        
       options.inSampleSize = 4;
       bitmap = decodeUri(imageUri, options);
       System.out.println("This is a huge image");
      }
      else if ((options.outWidth > 800) && (options.outHeight > 800)) {
        options.inSampleSize = 2;
        bitmap = decodeUri(imageUri, options);
        System.out.println("This is a big image");
      }
      else {
        // With null options the image is decoded at full size with default settings.
        bitmap = decodeUri(imageUri, null);
        System.out.println("This is a small image");
      }
      
    } catch (Exception e) {
      // On failure, bitmap keeps whatever value it last had, possibly null, and setImageBitmap
      // below shows nothing in that case.
      e.printStackTrace();
    }
    
    imageView.setImageBitmap(bitmap);
    imageView.setAdjustViewBounds(true);
    
    LinearLayout ll = new LinearLayout(this);
    LinearLayout.LayoutParams lp;
    
    LinearLayout buttonLayout = new LinearLayout(this);
    
    ll.setOrientation(LinearLayout.VERTICAL);
    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    
    Button confirmButton = new Button(this);
    confirmButton.setText(2131296352);
    confirmButton.setPadding(10, 0, 10, 0);
    Button cancelButton = new Button(this);
    cancelButton.setText(2131296353);
    cancelButton.setPadding(10, 0, 10, 0);
    confirmButton.setOnClickListener(new ConfirmImageClickListener(this));
    cancelButton.setOnClickListener(new CancelImageClickListener(this));
    
    // Both buttons share this one params object. With weight 1 each, they split the row's width
    // evenly.
    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.weight = 1.0f;

    buttonLayout.addView(confirmButton, lp);
    buttonLayout.addView(cancelButton, lp);

    ll.addView(buttonLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

    ll.addView(imageView);

    setContentView(ll);
  } 
  
}
