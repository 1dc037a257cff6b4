/*
 * Builds one list row in code: an optional section header strip, then a horizontal row holding an
 * icon, a title and subtitle block and an action button, and finally a dotted divider line. The
 * constructor creates and arranges every child view once. The setters then only change content or
 * visibility on those stored views. The action button is wired to a click handler that receives
 * this item, and callers supply an OnActionListener through setListener.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.compenents.SButton;
import cn.com.evteria.walitalk.compenents.SLineView;

public class SBlockListItem extends LinearLayout {
    private Context context;
    /**
     * Reused as scratch layout parameters: each addView call in the constructor takes the object
     * assigned just before it.
     */
    private LayoutParams layoutParams;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private HeaderView header;
    /**
     * Replaced wholesale by setListener, so only the most recent listener is held.
     */
    OnActionListener listener;
    private int position;
    private SButton actionButton;
    private FrameLayout iconContainer;

    /**
     * Section label drawn above the row, with bold 14sp text in the theme color and 15dp of left
     * padding only.
     */
    public class HeaderView extends TextView {
        public HeaderView(Context context) {
            super(context);
            setBackgroundResource(R.drawable.bg_table_section_label);
            setTextSize(14);
            setTextColor(getResources().getColor(R.color.color_theme));
            setTypeface(Typeface.create("", Typeface.BOLD));  
            setPadding(SActBase.dpToPx(15), 0, 0, 0);
        }
    }

    public SBlockListItem(Context context) {
        super(context);
        this.context = context;
        int dpImgWidth = SActBase.dpToPx(48);
        setBackgroundResource(R.drawable.bg_table_cell_bottom);
        setOrientation(LinearLayout.VERTICAL);
        header = new HeaderView(context);
        // The header is fixed at 16dp tall whatever its text, so a larger font would be clipped
        // rather than grow the row.
        layoutParams =
            new LayoutParams(LayoutParams.FILL_PARENT, SActBase.dpToPx(16));
        addView(header, layoutParams);
        LinearLayout container = new LinearLayout(context);
        addView(container);
        container.setGravity(Gravity.CENTER_VERTICAL);
        iconContainer = new FrameLayout(context);
        LinearLayout bodyContainer = new LinearLayout(context);
        bodyContainer.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout actionContainer = new LinearLayout(context);
        bodyContainer.setGravity(Gravity.CENTER_VERTICAL);
        int height = SActBase.dpToPx(60);
        // Children of the row are sized by weight with zero width, summing to 7 shares. For a
        // 720px row, if 20dp comes out as 20px, the button's right margin is removed first and
        // 700px remain. That gives the icon cell 100px, the body 300px and the button 200px.
        layoutParams = new LayoutParams(0,
            height,
            1);
        container.addView(iconContainer, layoutParams);
        
        layoutParams = new LayoutParams(0,
            height,
            3);
        // Pushes the title and subtitle down 5dp inside the 60dp row.
        layoutParams.setMargins(0, SActBase.dpToPx(5), 0, 0);
        container.addView(bodyContainer, layoutParams);

        bodyContainer.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LayoutParams(0,
            height,
            1);
        container.addView(actionContainer, layoutParams);
        actionContainer.setGravity(Gravity.CENTER);
        
        // The click handler is given this item, and the label uses the theme color.
        actionButton = new SButton(context,
            -1,
            null,
            new BlockItemActionClickListener(this));
        actionButton.setLabel(context.getString(R.string.func_interest), getResources().getColor(R.color.color_theme));
        actionButton.setTextSize(16);
        layoutParams = new LayoutParams(0,
            SActBase.dpToPx(50),
            2);
        layoutParams.setMargins(0, 0, SActBase.dpToPx(20), 0);
        container.addView(actionButton, layoutParams);
        
        iconView = new ImageView(context);
        // A fixed 48dp square, centered inside the icon cell whatever the cell's width.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                dpImgWidth, dpImgWidth);
        iconParams.gravity = Gravity.CENTER;
        iconContainer.addView(iconView, iconParams);
        
        titleView = new TextView(context);
        // Keeps long titles to one line ending in an ellipsis, so the row height stays fixed.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(20);
        titleView.setTextColor(getResources().getColor(R.color.color_title));
        bodyContainer.addView(titleView);    
        
        subtitleView = new TextView(context);
        subtitleView.setSingleLine();
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(12);
        subtitleView.setTextColor(getResources().getColor(R.color.color_title));
        bodyContainer.addView(subtitleView);   
        // Added after the row, so the dotted divider sits below it at the bottom of the item.
        SLineView lineView = new SLineView(context, R.drawable.bg_single_vegitable_dotline);
        addView(lineView);
    }
    
    
    public ImageView getIconView(){
        return iconView;
    }
        
    public void setPosition(int position){
        this.position = position;
    }
    
    /**
     * A null drawable shows the launcher icon instead of clearing the image, so the icon area is
     * always filled.
     */
    public void setIcon(Drawable drawable){
        if(iconView != null){
            if(drawable != null){
                iconView.setImageDrawable(drawable);
            }else{
                // fall back to the default icon
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
            }
        }
    }
    
    public void setListener(OnActionListener listener){
        this.listener = listener;
    }
    
    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }
    
    public void setHeaderVisible(boolean headerVisible){
        if(header != null){
            // GONE removes the header's 16dp from the layout entirely, so the row moves up rather
            // than leaving blank space.
            header.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    public void setSubtitle(String text){
        if(subtitleView != null){
            subtitleView.setText(text);
        }
    }
    
    /**
     * Callback with no arguments, set on the item through setListener.
     */
    public interface OnActionListener{
        public void onAction();
    }
}
