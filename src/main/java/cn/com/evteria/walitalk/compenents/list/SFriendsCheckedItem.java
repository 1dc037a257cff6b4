package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.DrawableCache;
import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.compenents.SLineView;

/**
 * Checkable friend row of the create-talk picker: a letter header, then avatar, name, subtitle and
 * a check mark, with a divider below. A hinted row (already in the group) shows the mark checked.
 */
public class SFriendsCheckedItem extends LinearLayout {
    private TextView header;
    private ImageView avatarView;
    private TextView nameView;
    private TextView subtitleView;
    private ImageView checkView;
    private int position;
    private boolean checked;
    private boolean showHint;

    public SFriendsCheckedItem(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bg_table_cell_bottom);
        header = new TextView(context);
        header.setBackgroundResource(R.drawable.bg_table_section_label);
        header.setTextSize(14);
        header.setTextColor(getResources().getColor(R.color.color_theme));
        header.setTypeface(Typeface.create("", Typeface.BOLD));
        header.setPadding(SActBase.dpToPx(15), 0, 0, 0);
        addView(header, new LayoutParams(LayoutParams.FILL_PARENT, SActBase.dpToPx(16)));

        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setPadding(SActBase.dpToPx(10), SActBase.dpToPx(6), SActBase.dpToPx(15), SActBase.dpToPx(6));
        addView(container);
        int size = SActBase.dpToPx(48);
        avatarView = new ImageView(context);
        container.addView(avatarView, new LayoutParams(size, size));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        LayoutParams bodyParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        bodyParams.setMargins(SActBase.dpToPx(10), 0, 0, 0);
        container.addView(body, bodyParams);
        nameView = new TextView(context);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextSize(20);
        nameView.setTextColor(getResources().getColor(R.color.color_title));
        body.addView(nameView);
        subtitleView = new TextView(context);
        subtitleView.setSingleLine();
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(12);
        subtitleView.setTextColor(getResources().getColor(R.color.color_title));
        body.addView(subtitleView);

        checkView = new ImageView(context);
        container.addView(checkView);
        showCheck();

        addView(new SLineView(context, R.drawable.bg_single_vegitable_dotline));
    }

    private void showCheck() {
        // 2130837583 is the checked box and 2130837613 the empty one, as in AgreementToggleClickListener.
        checkView.setImageResource(checked || showHint ? 2130837583 : 2130837613);
    }

    public void setHeaderVisible(boolean visible) {
        header.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHeaderText(String text) {
        header.setText(text);
    }

    /**
     * A null drawable shows the shared default head.
     */
    public void setAvatar(Drawable drawable) {
        avatarView.setImageDrawable(drawable != null ? drawable : DrawableCache.getInstance().getDefaultDrawable(getContext()));
    }

    public View getAvatar() {
        return avatarView;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setSubtitle(String text) {
        subtitleView.setText(text);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showCheck();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
        showCheck();
    }
}
