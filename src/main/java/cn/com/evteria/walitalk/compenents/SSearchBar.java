/*
 * A horizontal bar holding a single-line text field and an invisible button to its right; tapping
 * the button clears the field through ClearTextListener, which reads searchInput directly.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;

public class SSearchBar extends LinearLayout {
	/**
	 * Static and shared by every bar; the height 52 is used as raw pixels, not converted with
	 * dpToPx.
	 */
	public static final LayoutParams SEARCH_BAR_PARAMS = new LayoutParams(
			LayoutParams.FILL_PARENT, 52);
	/**
	 * Package-private so ClearTextListener can reset its text.
	 */
	EditText searchInput;

	public SSearchBar(Context context) {
		super(context);

		this.setBackgroundResource(R.drawable.top_bar);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);

		this.setLayoutParams(SEARCH_BAR_PARAMS);

		this.searchInput = new EditText(context);
		this.searchInput.setBackgroundDrawable(null);
		this.searchInput.setTextColor(getResources().getColor(
				R.color.send_detail_hint_color));
		this.searchInput.setTextSize(14);
		this.searchInput.setPadding(SActBase.dpToPx(40), 0, 0, 0);
		this.searchInput.setGravity(Gravity.CENTER_VERTICAL);
		this.searchInput.setSingleLine();
		this.searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		LinearLayout.LayoutParams inputParams = new LayoutParams(
				SActBase.dpToPx(240), SActBase.dpToPx(37));
		this.addView(this.searchInput, inputParams);

		// search clear button
		Button clearSearch = new Button(context);
		clearSearch.setBackgroundDrawable(null);
		// With no background or text, the button is a transparent tap area that fills the width
		// left after the 240dp field.
		LinearLayout.LayoutParams btnParams = new LayoutParams(
				LayoutParams.FILL_PARENT, SActBase.dpToPx(37));
		this.addView(clearSearch, btnParams);
		
		clearSearch.setOnClickListener(new ClearTextListener(this));
	}
}
