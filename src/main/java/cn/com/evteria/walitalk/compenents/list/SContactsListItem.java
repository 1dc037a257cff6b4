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

import cn.com.evteria.walitalk.DrawableCache;
import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.compenents.SLineView;

/**
 * Row of the contact and thread lists: a letter header, then the avatar (with a member-count badge
 * for groups), title and subtitle, and the unread count at the right, with a divider below.
 */
public class SContactsListItem extends LinearLayout {
    private TextView header;
    private FrameLayout avatarHolder;
    private ImageView avatarView;
    private TextView badgeView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView unreadView;
    private int position;
    private FrameLayout.LayoutParams avatarParams;
    private FrameLayout.LayoutParams badgeParams;

    public SContactsListItem(Context context) {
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
        container.setPadding(SActBase.dpToPx(10), SActBase.dpToPx(6), SActBase.dpToPx(10), SActBase.dpToPx(6));
        addView(container);

        // The holder takes avatar taps; the badge sits over the avatar's top right corner.
        avatarHolder = new FrameLayout(context);
        int size = SActBase.dpToPx(48);
        avatarParams = new FrameLayout.LayoutParams(size, size);
        avatarView = new ImageView(context);
        avatarHolder.addView(avatarView, avatarParams);
        badgeView = new TextView(context);
        badgeView.setTextSize(11);
        badgeView.setTextColor(getResources().getColor(R.color.color_theme));
        badgeView.setBackgroundResource(R.drawable.mm_chat_unreader);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setVisibility(View.GONE);
        badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        avatarHolder.addView(badgeView, badgeParams);
        container.addView(avatarHolder, new LayoutParams(size, size));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        LayoutParams bodyParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        bodyParams.setMargins(SActBase.dpToPx(10), 0, 0, 0);
        container.addView(body, bodyParams);
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(20);
        titleView.setTextColor(getResources().getColor(R.color.color_title));
        body.addView(titleView);
        subtitleView = new TextView(context);
        subtitleView.setSingleLine();
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(12);
        subtitleView.setTextColor(getResources().getColor(R.color.color_title));
        body.addView(subtitleView);

        unreadView = new TextView(context);
        unreadView.setTextSize(12);
        unreadView.setGravity(Gravity.CENTER);
        unreadView.setBackgroundResource(R.drawable.mm_chat_unreader);
        unreadView.setVisibility(View.GONE);
        container.addView(unreadView);

        addView(new SLineView(context, R.drawable.bg_single_vegitable_dotline));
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

    /**
     * Group titles list the member names and are shown in bold. The search's match marks
     * (&lt;b&gt;, &lt;/b&gt;) are dropped, as on the search card.
     */
    public void setTitle(boolean isGroup, String title) {
        titleView.setTypeface(null, isGroup ? Typeface.BOLD : Typeface.NORMAL);
        titleView.setText(title == null ? null : title.replace("<b>", "").replace("</b>", ""));
    }

    public void setSubtitle(String text) {
        subtitleView.setText(text);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getAvatarHolder() {
        return avatarHolder;
    }

    public void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showBadge(String text) {
        badgeView.setText(text);
    }

    /**
     * Drops a group head view set on a recycled row and empties the avatar image.
     */
    public void clearAvatar() {
        avatarHolder.removeAllViews();
        avatarView.setImageDrawable(null);
        avatarHolder.addView(avatarView, avatarParams);
        avatarHolder.addView(badgeView, badgeParams);
    }

    /**
     * The view goes between the avatar image and the badge, so the badge stays on top.
     */
    public void setAvatarView(SGroupHeadView view) {
        avatarHolder.addView(view, 1, new FrameLayout.LayoutParams(avatarParams));
    }

    public void setUnreadCount(int count) {
        unreadView.setText(String.valueOf(count));
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
