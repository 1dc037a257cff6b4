package cn.com.evteria.walitalk.compenents.menu;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.evteria.walitalk.act.SActBase;

public class SEditorBar extends RelativeLayout{

    private Context context;

    private Button leftButton;
    private EditText input;
    private Button rightButton;
    public static final LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    private int height=70;
	public SEditorBar(Context context) {
		super(context);
		
		this.context=context;
		setBackgroundResource(2130837533);
		setLayoutParams(matchWidthParams);
		setGravity(Gravity.CENTER);
		buildLayout();
	}
	
	private void buildLayout(){
		LinearLayout centerPart = new LinearLayout(this.context);
		centerPart.setGravity(Gravity.CENTER);
		centerPart.setPadding(SActBase.dpToPx(10), 0, SActBase.dpToPx(10), 0);
		
		//left
		leftButton = new Button(context);
        leftButton.setBackgroundResource(2130837657);
        LinearLayout.LayoutParams leftButtonLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,1f);
        centerPart.addView(leftButton,leftButtonLp);
		
        //input
        input = new EditText(context);
        input.setBackgroundResource(2130837525);
        input.setTextColor(getResources().getColor(2131230732));
        input.setPadding(SActBase.dpToPx(4), 0, SActBase.dpToPx(4), 0);
        input.setSingleLine(true);
        LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,3f);
        inputLp.setMargins(SActBase.dpToPx(-1), 0, SActBase.dpToPx(4), 0);
        centerPart.addView(input,inputLp);
        
        //right
        rightButton = new Button(context);
        rightButton.setBackgroundResource(2130837650);
        rightButton.setTextColor(getResources().getColor(2131230732));
        rightButton.setText(getResources().getString(2131296354));
        LinearLayout.LayoutParams rightButtonLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.8f );
        centerPart.addView(rightButton,rightButtonLp);
        
        this.addView(centerPart,new LayoutParams(LayoutParams.MATCH_PARENT, SActBase.dpToPx(60)));
	}
	
	public EditText getInput(){
		return this.input;
	}
	
	public void setLeftBackground(int resId){
		this.leftButton.setBackgroundResource(resId);
	}
	
	public void setLeftClickListener(OnClickListener l){
		this.leftButton.setOnClickListener(l);
	}
	
	public void setMaxLength(int len){
        InputFilter[] filters = new InputFilter[1];  
        filters[0] = new InputFilter.LengthFilter(len);
        this.input.setFilters(filters);
	}
	
	public void setRightClickListener(OnClickListener l){
		this.rightButton.setOnClickListener(l);
	}
}
