package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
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

import unnamed.Contact;

/**
 * Row of SFavoriteList: avatar, name and the request text, and a button that opens the card.
 */
public class SFavoriteItem extends LinearLayout {
    private ImageView avatarView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView button;
    private String uid;
    private String certification;
    private int position;

    public SFavoriteItem(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bg_table_cell_bottom);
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
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(20);
        titleView.setTextColor(getResources().getColor(R.color.color_title));
        body.addView(titleView);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(12);
        subtitleView.setTextColor(getResources().getColor(R.color.color_title));
        body.addView(subtitleView);

        button = new ImageView(context);
        button.setImageResource(R.drawable.icon_search_more);
        container.addView(button);

        addView(new SLineView(context, R.drawable.bg_single_vegitable_dotline));
    }

    /**
     * A voice notice carries the request text and the sender as data; a request contact has
     * neither.
     */
    void setContact(Contact contact, int position) {
        this.uid = contact.getUid();
        this.certification = contact.getData();
        this.position = position;
        String path = contact.getAvatarPath();
        Drawable head = path != null ? DrawableCache.getInstance().getDrawable(getContext(), path) : null;
        avatarView.setImageDrawable(head != null ? head : DrawableCache.getInstance().getDefaultDrawable(getContext()));
        titleView.setText(contact.getNickname());
        subtitleView.setText(contact.getVerifyMessage() == null ? "" : contact.getVerifyMessage());
    }

    View getAvatar() {
        return avatarView;
    }

    View getButton() {
        return button;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The uid again: the accept and reject handlers key the system and contact rows by it.
     */
    public String getRemark() {
        return uid;
    }

    public String getCertification() {
        return certification;
    }

    public int getPosition() {
        return position;
    }
}
