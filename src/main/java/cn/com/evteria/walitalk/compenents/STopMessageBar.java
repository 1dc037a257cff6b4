/*
 * A header bar 88dp tall whose top 54dp is a coloured strip. An 80dp square left icon (id 1) and
 * an action icon (id 2) on the right frame a title and subtitle column, placed between them by
 * RIGHT_OF 1 and LEFT_OF 2. showExtraImage decodes a picture from a file path, halves and tilts
 * it, and lays it over the left icon, while setTitles fills the two text lines. All setters use
 * views created by buildLayout, which the constructor calls once.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;

public class STopMessageBar extends RelativeLayout {

    private final int barHeight = 88;
    private Context context;
    /**
     * Static and replaced by each new bar, so it refers to the params of the most recently
     * constructed one.
     */
    public static LinearLayout.LayoutParams barParams;
    private ImageView leftIcon;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView actionIcon;
    private ImageView extraImage;
    private View.OnClickListener clickListener;

    public STopMessageBar(Context context, boolean isExpanded,
            Drawable backDrawable, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.setBackgroundDrawable(backDrawable);
        barParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SActBase.dpToPx(barHeight));
        this.setLayoutParams(barParams);
        buildLayout(isExpanded);
    }

    /**
     * Returns null for a null path or a file that does not decode. Otherwise the bitmap is scaled
     * by 0.5 and then rotated 30 degrees anticlockwise, and the new bitmap is the bounding box of
     * the result: a 200x100 image becomes 100x50, whose rotated box is about 112x93 pixels.
     */
    private Drawable loadScaledDrawable(Context context, String resourcePath) {
        if (resourcePath == null) {
            return null;
        }
        Bitmap image = BitmapFactory.decodeFile(resourcePath);
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleX = 0.5f;
        float scaleY = 0.5f;
        float angle = -30;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate(angle);
        image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
        Drawable drawable = new BitmapDrawable(image);
        return drawable;
    }

    public void hideActionIcon() {
        actionIcon.setVisibility(View.GONE);
    }

    public void setLeftIconBackground(int resID) {
        leftIcon.setBackgroundResource(resID);
    }
    
    /**
     * The left icon background is set whether or not the picture decodes. extraImage is created
     * only when it does, and shown over the left icon (id 1) in place of an earlier one.
     */
    public void showExtraImage(String localPath, int leftIconResID) {
        Drawable pictureDrawable = this.loadScaledDrawable(context, localPath);
        this.setLeftIconBackground(leftIconResID);
        if (pictureDrawable != null) {
            this.removeView(extraImage);
            extraImage = new ImageView(context);
            extraImage.setImageDrawable(pictureDrawable);
            // The picture takes the left icon's 80dp square size and is aligned to its top-left
            // corner through id 1; added last, it is drawn above the icon.
            LayoutParams imageParam = new LayoutParams(leftIcon.getLayoutParams().width, leftIcon.getLayoutParams().height);
            imageParam.addRule(RelativeLayout.ALIGN_LEFT, 1);
            imageParam.addRule(RelativeLayout.ALIGN_TOP, 1);
            this.addView(extraImage, imageParam);
        }
    }

    public void setTitles(String title, String subtitle) {
        if (title != null) {
            // The title is parsed as HTML, so markup in it is rendered as styling; a null argument
            // leaves that line as it was.
            this.titleView.setText(Html.fromHtml(title));
            this.titleView.setTextSize(12);
        }
        if (subtitle != null) {
            this.subtitleView.setText(subtitle);
            subtitleView.setTextSize(12);
            subtitleView.setTextColor(Color.WHITE);
            // Long subtitles end with an ellipsis; the title keeps its default colour.
            subtitleView.setEllipsize(TruncateAt.END);
        }
    }

    /**
     * Adds the colour strip first, so every later view is drawn above it. Calling this again adds
     * a second set of views with the same ids.
     */
    public void buildLayout(boolean isExpanded) {
        int topHeight = 54;
        // init top background bar
        LayoutParams topBarParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, SActBase.dpToPx(topHeight));
        FrameLayout topBar = new FrameLayout(context);
        topBar.setBackgroundColor(this.getResources().getColor(R.color.top_message_bar_color));
        this.addView(topBar, topBarParam);
        
        int iconDiameter = 80;
        // init left Icon
        LayoutParams iconParam1 = new LayoutParams(
                SActBase.dpToPx(iconDiameter), SActBase.dpToPx(iconDiameter));
        iconParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconParam1.setMargins(SActBase.dpToPx(10), SActBase.dpToPx(8), 0, 0);
        // The 80dp height plus the 8dp top margin adds up to the 88dp bar, and the icon extends
        // below the 54dp strip.
        iconParam1.addRule(RelativeLayout.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftIcon.setId(1);
        this.addView(leftIcon, iconParam1);
        
        // init titleView
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TruncateAt.END);
        param4.setMargins(SActBase.dpToPx(8), SActBase.dpToPx(8), 0, 0);
        titleLayout.addView(titleView, param4);
        
        // init action icon
        LayoutParams iconParam2 = new LayoutParams(
                SActBase.dpToPx(70), SActBase.dpToPx(topHeight));
        iconParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        iconParam2.setMargins(0, 0, SActBase.dpToPx(8), 0);
        actionIcon = new ImageView(context);
        // Ids 1 and 2 anchor the title column and the extra image, so they must stay unique among
        // this bar's children.
        actionIcon.setId(2);
        // The arrow points up for an expanded bar and down otherwise; no method here changes it
        // later, and only hideActionIcon removes it.
        if (isExpanded) {
            actionIcon.setImageResource(R.drawable.top_drag_up);
        } else {
            actionIcon.setImageResource(R.drawable.top_drag_down);
        }
        if (clickListener != null) {
            actionIcon.setOnClickListener(clickListener);
        }
        this.addView(actionIcon, iconParam2);
        
        // init subtitleView
        subtitleView = new TextView(context);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TruncateAt.END);
        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param5.setMargins(SActBase.dpToPx(8), 0, 0, 0);
        titleLayout.addView(subtitleView, param5);
        
        // init titleLayout
        LayoutParams param6 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, SActBase.dpToPx(topHeight));
        // The column is as tall as the top strip and fits between the left icon and the action
        // icon.
        param6.addRule(RelativeLayout.RIGHT_OF,  1);
        param6.addRule(RelativeLayout.LEFT_OF,  2);
        this.addView(titleLayout, param6);
    }
}
