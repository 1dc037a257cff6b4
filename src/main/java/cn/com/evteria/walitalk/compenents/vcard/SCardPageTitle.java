/*
 * Builds a card header: an icon beside a title and, when detail is false, a subtitle row, with a
 * small clickable row underneath carrying an image and caption. Clickable parts get fixed ids and
 * share one CardClickListener, which maps those ids to CardActionListener calls, so the ids here
 * and in that class must stay in step. The detail flag, fixed at construction, decides whether the
 * title row gets a ">" marker and becomes clickable or a subtitle row is built instead.
 */
package cn.com.evteria.walitalk.compenents.vcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class SCardPageTitle extends LinearLayout {

    /**
     * Package-private so CardClickListener can read it on each click; may be null, in which case
     * clicks do nothing.
     */
    CardActionListener listener;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout detailView;
    private Context context;
    private TextView arrowView;
    private boolean showDetail;
    /**
     * Initialized with the field declarations, which run before the constructor body, so it is
     * ready when buildLayout attaches it.
     */
    private OnClickListener clickListener = new CardClickListener(this);

    public SCardPageTitle(Context context, boolean detail, CardActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Must be set before buildLayout runs, since it chooses which rows are built.
        this.showDetail = detail;
        this.setOrientation(LinearLayout.VERTICAL);
        buildLayout();
    }

    public void buildLayout() {
        LinearLayout infoLayout = new LinearLayout(this.context);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);

        // A 60dp square icon with 22dp left and 20dp top margins; the details column also gets a
        // 20dp top margin, so the icon and title tops line up.
        LayoutParams params1 = new LayoutParams(SActBase.dpToPx(60), SActBase.dpToPx(60));
        params1.setMargins(SActBase.dpToPx(22), SActBase.dpToPx(20), 0, 0);
        this.iconView = new ImageView(this.context);
        this.iconView.setOnClickListener(this.clickListener);
        this.iconView.setId(4);
        // Starts disabled, so taps on the icon produce no onIconClick until setIconEnabled(true).
        this.iconView.setEnabled(false);
        infoLayout.addView(iconView, params1);

        LinearLayout details = new LinearLayout(this.context);
        details.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout titleLayout = new RelativeLayout(this.context);
        titleLayout.setBackgroundResource(2130837660);
        this.titleView = new TextView(this.context);
        this.titleView.setTextSize(20);
        this.titleView.setSingleLine(true);
        this.titleView.setTextColor(Color.WHITE);
        // Reserves 30dp at the right of the single-line title, the side where the ">" marker is
        // aligned in detail mode.
        titleView.setPadding(0, 0, SActBase.dpToPx(30), 0);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(this.titleView, params2);
        if (this.showDetail) {
            this.arrowView = new TextView(this.context);
            this.arrowView.setText(">");
            this.arrowView.setTextSize(18);
            this.arrowView.setTextColor(Color.WHITE);
            arrowView.setPadding(0, 0, SActBase.dpToPx(10), 0);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params3.addRule(RelativeLayout.CENTER_VERTICAL);
            titleLayout.addView(this.arrowView, params3);
            // Only in detail mode does the title row get id 5 and a click listener, so
            // onTitleClick is reachable only then.
            titleLayout.setId(5);
            titleLayout.setOnClickListener(this.clickListener);
        }

        // The title row fills the details column's width, so in detail mode the right-aligned ">"
        // sits at the card's right edge.
        details.addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // The subtitle row exists only when detail is false; otherwise subtitleView stays null, so
        // setSubtitle and getSubtitle throw and getSubtitleView returns null.
        if (!this.showDetail) {
            RelativeLayout subTitle = new RelativeLayout(this.context);
            subTitle.setBackgroundResource(2130837660);
            this.subtitleView = new TextView(this.context);
            this.subtitleView.setTextSize(14);
            // Id 1 routes taps on the subtitle text to onSubtitleClick.
            this.subtitleView.setId(1);
            // Text is capped at two lines inside a row fixed at 40dp high.
            this.subtitleView.setMaxLines(2);
            this.subtitleView.setTextColor(Color.WHITE);
            this.subtitleView.setPadding(0, 0, SActBase.dpToPx(20), 0);
            subtitleView.setOnClickListener(this.clickListener);
            subtitleView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            subTitle.addView(this.subtitleView, params4);
            if (this.showDetail) {
                this.arrowView = new TextView(this.context);
                this.arrowView.setText(">");
                this.arrowView.setTextColor(Color.WHITE);
                this.arrowView.setTextSize(18);
                arrowView.setPadding(0, 0, SActBase.dpToPx(10), 0);
                RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params5.addRule(RelativeLayout.CENTER_VERTICAL);
                subTitle.addView(this.arrowView, params5);
                subTitle.setId(1);
                subTitle.setOnClickListener(this.clickListener);
            }

            details.addView(subTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, SActBase.dpToPx(40)));
        }

        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params7.setMargins(SActBase.dpToPx(15), SActBase.dpToPx(20), 0, 0);
        infoLayout.addView(details, params7);

        LayoutParams params6 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(infoLayout, params6);

        // The view-large row: id 2 maps taps to onViewLargeClick, and it is focusable so it can be
        // reached without touch.
        this.detailView = new LinearLayout(this.context);
        this.detailView.setOrientation(HORIZONTAL);
        this.detailView.setId(2);
        this.detailView.setPadding(2, 2, 2, 2);
        this.detailView.setBackgroundResource(2130837679);
        detailView.setOnClickListener(this.clickListener);
        detailView.setFocusable(true);
        ImageView icon = new ImageView(this.context);

        icon.setImageDrawable(this.getResources().getDrawable(2130837608));
        LayoutParams params8 = new LinearLayout.LayoutParams(SActBase.dpToPx(12), SActBase.dpToPx(12));
        params8.gravity = Gravity.CENTER_VERTICAL;
        this.detailView.addView(icon, params8);
        this.arrowView = new TextView(this.context);
        this.arrowView.setText("查看大图");
        this.arrowView.setTextSize(12);
        this.arrowView.setTextColor(Color.WHITE);
        LayoutParams params9 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params9.gravity = Gravity.CENTER_VERTICAL;
        this.detailView.addView(this.arrowView, params9);
        LayoutParams params10 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 22dp left margin matches the icon's, so this row lines up under the icon's left
        // edge.
        params10.setMargins(SActBase.dpToPx(22), 0, 0, 0);
        this.addView(this.detailView, params10);
    }

    /**
     * The drawable is set as the icon's background rather than its image, so it is stretched to
     * the 60dp square.
     */
    public void setIcon(Drawable drw) {
        this.iconView.setBackgroundDrawable(drw);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setIconEnabled(boolean flag) {
        this.iconView.setEnabled(flag);
    }

    public String getTitle() {
        return this.titleView.getText().toString();
    }

    public void setSubtitle(String subtitle) {
        this.subtitleView.setText(subtitle);
    }

    /**
     * GONE rather than INVISIBLE, so hiding the row also frees its space in the layout.
     */
    public void setDetailVisible(boolean flag) {
        if (!flag) {
            this.detailView.setVisibility(GONE);
        } else {
            this.detailView.setVisibility(VISIBLE);
        }

    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public TextView getSubtitleView() {
        return this.subtitleView;
    }

    public String getSubtitle() {
        return this.subtitleView.getText().toString();
    }

    public interface CardActionListener {
        void onIconClick();

        void onViewLargeClick();

        void onExtraClick();

        void onTitleClick();

        void onSubtitleClick();
    }
}
