/*
 * Shows a small floating window with album, camera, file and cancel buttons. It turns the result
 * of whatever activity a button launches into a result for its own caller. Clicks are delegated to
 * listener objects that receive this activity. When a launched activity succeeds, onActivityResult
 * picks the result code from the request code, and the screen finishes afterwards in every case.
 */
package cn.com.evteria.walitalk.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.com.evteria.walitalk.compenents.SButton;

public class SActAttachment extends Activity
{
  /**
   * The four button fields are only assigned in onCreate, and each gets its own listener.
   */
  private SButton albumButton;

  private SButton cameraButton;

  private SButton fileButton;

  private SButton cancelButton;

  /** The parent layout container for the buttons */
  private LinearLayout buttonContainer;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
  {
    // Request code 2 yields 321 with no data. Any other successful request yields 320 and forwards
    // resultIntent. When resultCode is not RESULT_OK no result is set, so the caller gets the
    // default cancelled result; finish runs in all cases.
    if (resultCode == Activity.RESULT_OK)
    {
      if (requestCode == 2)
      {
        this.setResult(321);
      }
      else
      {
        this.setResult(320, resultIntent);
      }
    }
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must run before setContentView, which comes later in this method.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    float scale = getApplicationContext().getResources().getDisplayMetrics().density;

    WindowManager.LayoutParams params = getWindow().getAttributes();
    // Window position and size are dp values scaled by density. At density 2 the window sits at x
    // 40 and y 220 pixels and measures 480 by 480 pixels.
    params.x = (int)(1 * 20 * scale);
    params.y = (int)(1 * 110 * scale);
    params.width = (int)(240 * scale);
    params.height = (int)(240 * scale);
    getWindow().setAttributes(params);

    buttonContainer = new LinearLayout(this);
    buttonContainer.setOrientation(LinearLayout.VERTICAL);
    buttonContainer.setBackgroundResource(2130837505);
    LinearLayout.LayoutParams buttonContainerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    this.setContentView(buttonContainer, buttonContainerLayout);

    int margin = (int)(5 * scale);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // These params, shared by the first three buttons, give 10 dp side margins and a 5 dp gap
    // above each button.
    layoutParams.setMargins((int)(10 * scale), margin, (int)(10 * scale), 0);
    albumButton = new SButton(this, 2130837507, getString(2131296376), new AttachmentConfirmClickListener(SActAttachment.this));
    albumButton.setButtonBackground(2130837508);
    cameraButton = new SButton(this, 2130837509, getString(2131296377), new CaptureImageClickListener(SActAttachment.this));
    cameraButton.setButtonBackground(2130837508);
    fileButton = new SButton(this, 2130837506, getString(2131296378), new FileClickListener(SActAttachment.this));
    fileButton.setButtonBackground(2130837508);
    // The cancel button passes -1 instead of an icon resource and gets a different background from
    // the other three.
    cancelButton = new SButton(this, -1, getString(2131296353), new CloseClickListener(SActAttachment.this));
    cancelButton.setButtonBackground(2130837651);

    buttonContainer.addView(albumButton, layoutParams);
    buttonContainer.addView(cameraButton, layoutParams);
    buttonContainer.addView(fileButton, layoutParams);
    // A fresh params object gives the cancel button a 20 dp top margin without changing the params
    // already attached to the other buttons.
    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins((int)(10 * scale), (int)(20 * scale), (int)(10 * scale), 0);
    buttonContainer.addView(cancelButton, layoutParams);
  }
}
