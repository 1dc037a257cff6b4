/*
 * Builds a vertical form panel to which callers add text fields and centred text buttons in the
 * order they should appear. inputView always points at the most recently added field, so
 * setSingleLine, setMaxLength, setInputType and isEmpty act only on that field and need
 * addInputField to have run first. getText, clearInputs and hideKeyboard instead walk the children
 * by position, so positions count buttons as well as fields. Each field keeps its hint in its tag
 * so clearInputs can restore it.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class SInputBox extends LinearLayout {

	EditText inputView;
	private Context context;
	OnHideListener listener;
	/**
	 * Leaves context and inputMethodManager unset; the add and hide methods rely on the
	 * one-argument constructor.
	 */
	public SInputBox(Context context,AttributeSet attrs) {
		super(context,attrs);
		
	}

	public SInputBox(Context context) {
		super(context);
		setOrientation(VERTICAL);
		this.context = context;
		this.setBackgroundResource(2130837526);
		inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public void setSingleLine(){
		inputView.setSingleLine();
	}
	
	/**
	 * Replaces all filters on the current field; a max of 10 cuts both typed and set text at ten
	 * characters.
	 */
	public void setMaxLength(int max){
		InputFilter [] filters = {new InputFilter.LengthFilter(max)};
		inputView.setFilters(filters);
		
	}
	
	public void setOnHideListener (OnHideListener onHideListener) {
		listener = onHideListener;
	}
	
	public void addInputField(String hintText,int inputId,boolean search) {
		inputView = new EditText(context);
		inputView.setHint(hintText);
		// the hint is kept in the tag so clearInputs() can restore it
		inputView.setTag(hintText);
		inputView.setId(inputId);
		inputView.setSingleLine(true);
		inputView.setTextColor(context.getResources().getColor(2131230724));
		inputView.setBackgroundResource(2130837525);
		
		// search selects the keyboard's search action key with its listener; otherwise the key
		// reads done; either listener receives this box.
		if (search) {
			inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			inputView.setOnEditorActionListener(new ImeSearchListener(this));
		} else {
			inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
			inputView.setOnEditorActionListener(new ImeDoneListener(this));
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(SActBase.dpToPx(10),SActBase.dpToPx(10),SActBase.dpToPx(10),SActBase.dpToPx(10));
		addView(inputView,layoutParams);
	}
	
	public void addButton(String text,OnClickListener l) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(22);
		button.setTextColor(context.getResources().getColor(2131230724));
		button.setBackgroundResource(2130837650);
		button.setPadding(SActBase.dpToPx(10),SActBase.dpToPx(5),SActBase.dpToPx(10),SActBase.dpToPx(5));
		button.setGravity(Gravity.CENTER);				
		// Fixed 150 by 45 dp and centred; the larger bottom margin spaces it from whatever is
		// added next.
		LayoutParams buttonParams = new LayoutParams(SActBase.dpToPx(150),SActBase.dpToPx(45));
		buttonParams.setMargins(0, SActBase.dpToPx(5), 0, SActBase.dpToPx(15));
		buttonParams.gravity = Gravity.CENTER;
		this.addView(button,buttonParams);
		button.setOnClickListener(l);		
	}
	
	/**
	 * index is a child position, not the field id; for a box with two fields then a button, 0 and
	 * 1 are the fields, and the button's position fails the EditText cast.
	 */
	public String getText(int index){
		return ((EditText)getChildAt(index)).getText().toString();
	}
	
	public boolean isEmpty() {
		return TextUtils.isEmpty(inputView.getText().toString());
	}
	
	/**
	 * Only EditText children are reset; buttons keep their text.
	 */
	public void clearInputs() {
		for(int i=0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof EditText) {
				((EditText)child).setText("");
				((EditText)child).setHint(String.valueOf(child.getTag()));
			}
		}
		invalidate();
	}
	
	public void setInputType(int type) {
		inputView.setInputType(type);
	}

	InputMethodManager  inputMethodManager; 
	
	public void hideKeyboard() {
		for(int i=0; i < getChildCount(); i++){
			View view = getChildAt(i);
			if (view instanceof EditText){
				// Hides the keyboard once for each field the input method is serving; every call
				// uses this view's window token, so the effect is the same whichever field
				// matched.
				boolean hideSoftInputresult = inputMethodManager.isActive(view);
				if (hideSoftInputresult)
					inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	public interface OnHideListener {
		void onHide();
	}
}
