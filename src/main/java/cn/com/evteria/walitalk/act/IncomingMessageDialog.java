/*
 * Builds a small dialog-style screen entirely in code: a description line, the message text, and a
 * row of two buttons. Click handling for the buttons goes to listener objects that receive this
 * activity. All views are created and nested once in onCreate, with no layout resource, and the
 * finished tree is installed by one setContentView call at the end.
 */
package cn.com.evteria.walitalk.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IncomingMessageDialog extends Activity
{
  /**
   * Kept as fields rather than locals; within this class they are only assigned in onCreate.
   */
  private TextView messageView;
  private Button confirmButton, cancelButton;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    messageView = new TextView(this);
    String messageViewString = getResources().getString(2131296347);
    messageView.setText(messageViewString);
    messageView.setTextSize(20);
    messageView.setPadding(0, 0, 0, 10);

    TextView confirmationDescriptionView = new TextView(this);
    String confirmationDescriptionString = getResources().getString(2131296257);
    confirmationDescriptionView.setText(confirmationDescriptionString);
    confirmationDescriptionView.setTextSize(15);
    confirmationDescriptionView.setPadding(0, 10, 0, 10);

    // Despite its name, this params object uses WRAP_CONTENT for both width and height. The weight
    // of 1 makes children added with it share the leftover space along the parent's orientation
    // equally, so the two buttons split the row evenly. The same instance is reused for four
    // children.
    LinearLayout.LayoutParams matchParentWrapContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    matchParentWrapContent.weight = 1;

    LinearLayout mainLayout = new LinearLayout(this);
    mainLayout.setOrientation(LinearLayout.VERTICAL);
    mainLayout.addView(confirmationDescriptionView, matchParentWrapContent);
    mainLayout.addView(messageView, matchParentWrapContent);

    confirmButton = new Button(this);
    confirmButton.setText(2131296352);
    confirmButton.setOnClickListener(new IncomingMessageTalkListClickListener(this));

    cancelButton = new Button(this);
    cancelButton.setText(2131296353);
    cancelButton.setOnClickListener(new IncomingMessageCloseListener(this));

    LinearLayout buttonLayout = new LinearLayout(this);
    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    buttonLayout.addView(confirmButton, matchParentWrapContent);
    buttonLayout.addView(cancelButton, matchParentWrapContent);

    // The button row takes MATCH_PARENT width, which gives the weighted buttons the full width to
    // divide.
    LinearLayout.LayoutParams fillParentWrapContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    fillParentWrapContent.weight = 1;
    mainLayout.addView(buttonLayout, fillParentWrapContent);

    // The root is installed only after every child has been attached, so the screen appears
    // complete.
    setContentView(mainLayout);
  }
}
