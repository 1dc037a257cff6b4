/*
 * Builds a fixed-height row pairing a title label with a single-line value label, optionally
 * followed by a ">" marker. The value starts disabled and unfocusable and is only enabled through
 * configureArrow.
 */
package cn.com.evteria.walitalk.compenents.vcard;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class SCardItem extends LinearLayout {
   private TextView titleView;
   private TextView valueView;
   private Context context;

   public SCardItem(Context context) {
      super(context);
      this.context = context;
      this.setBackgroundResource(2130837660);
      this.setOrientation(LinearLayout.HORIZONTAL);
      // Row height is 40dp; the 10dp top and bottom margins on both labels leave 20dp for the
      // text.
      this.setLayoutParams(new LinearLayout.LayoutParams(-1, SActBase.dpToPx(40)));
      this.buildViews();
   }

   public void buildViews() {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
      params.gravity = 16;
      params.setMargins(SActBase.dpToPx(20), SActBase.dpToPx(10), 0, SActBase.dpToPx(10));
      this.titleView = new TextView(this.context);
      this.titleView.setTextSize(18.0F);
      this.titleView.setTextColor(-1);
      this.addView(this.titleView, params);
      // The value is fixed at 200dp wide and kept to one line by setSingleLine, so long text does
      // not grow the row.
      LinearLayout.LayoutParams valueparams = new LinearLayout.LayoutParams(SActBase.dpToPx(200), -2);
      valueparams.gravity = 16;
      valueparams.setMargins(SActBase.dpToPx(10), SActBase.dpToPx(10), 0, SActBase.dpToPx(10));
      this.valueView = new TextView(this.context);
      this.valueView.setTextSize(18.0F);
      this.valueView.setTextColor(-1);
      this.valueView.setBackgroundDrawable(null);
      this.valueView.setSingleLine();
      this.valueView.setPadding(0, SActBase.dpToPx(1), 0, 0);
      this.valueView.setEnabled(false);
      this.valueView.setFocusable(false);
      this.addView(this.valueView, valueparams);
   }

   public void setTitle(String title) {
      this.titleView.setText(title);
   }

   /**
    * Each call appends another ">" view, so call it once per row; the flag only sets whether the
    * value label is enabled.
    */
   public void configureArrow(boolean edittable) {
      this.valueView.setEnabled(edittable);
      TextView arrowView = new TextView(this.context);
      arrowView.setTextSize(18.0F);
      arrowView.setText(">");
      arrowView.setTextColor(-1);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
      params.gravity = 21;
      this.addView(arrowView, params);
   }

   /**
    * Exposes the value label itself, so callers can change it beyond what setValue does.
    */
   public TextView getValueView() {
      return this.valueView;
   }

   public void setValue(String value) {
      this.valueView.setText(value);
   }
}
