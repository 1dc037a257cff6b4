/*
 * Shows a read-only card for the Contact passed in the intent extra "contact". initLayout builds a
 * title with avatar, a row of two buttons (voice SMS and invite), then one SCardItem row per
 * non-empty field among phone, email, sex and address, all inside the inherited scrollView, with a
 * windmill loader overlaid at the bottom and a shadow strip in the footer. onContentReady then
 * fills the title and the row values, so it must run after initLayout, which creates titleView and
 * itemViews.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.compenents.SButton;
import cn.com.evteria.walitalk.compenents.SLineView;
import cn.com.evteria.walitalk.compenents.animcomp.SAnimWindmill;
import cn.com.evteria.walitalk.compenents.vcard.SCardItem;
import cn.com.evteria.walitalk.compenents.vcard.SCardPageTitle;

import unnamed.Contact;

public class SActVCard_Contact extends SActBase {

    /**
     * Read from the intent in initLayout and read again in onContentReady.
     */
    Contact contact;
    /**
     * Row titles in display order; onContentReady relies on this same order when it writes values
     * into itemViews.
     */
    private String[] labels;

    private SCardPageTitle titleView;
    private LinearLayout spacer;

    /**
     * One row per label, at the same index as its label.
     */
    private SCardItem[] itemViews;
    private LinearLayout.LayoutParams itemParams;

    private SAnimWindmill loader;

    @Override
    protected void clearContentViews() {
        super.clearContentViews();
    }

    @Override
    protected void initLayout(boolean u) {
        super.initLayout(false);

        // 1.contentlayout
        FrameLayout fl = new FrameLayout(this);
        // -1 for both sizes is MATCH_PARENT; fl stacks the scrolling body under an overlay that
        // holds the loader.
        contentLayout.addView(fl, -1, -1);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        LinearLayout vLayout = new LinearLayout(this);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        fl.addView(vLayout, flp);

        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        contact = (Contact) getIntent().getParcelableExtra("contact");
        if (contact != null) {
            String phone = contact.getPhone();
            String email = contact.getEmail();
            String sex = contact.getSex();

            String address = contact.getAddress();

            // Joins a label only for each non-empty field, e.g. phone and address present gives
            // "手机:,地址:," and split(",") turns that into two labels, dropping the trailing empty
            // piece.
            String lab = "";

            if (!TextUtils.isEmpty(phone))
                lab += "手机:,";
            if (!TextUtils.isEmpty(email))
                lab += "邮箱:,";
            if (!TextUtils.isEmpty(sex))
                lab += "性别:,";
            if (!TextUtils.isEmpty(address))
                lab += "地址:,";

            // An empty lab yields an empty array so no rows are built; splitting an empty string
            // would instead give one empty element.
            labels = lab.length() == 0 ? new String[0] : lab.split(",");
        }
        titleView = new SCardPageTitle(this, false, null);

        // An empty avatar path, or a path the platform cannot decode into a drawable, falls back
        // to the default avatar icon.
        if (TextUtils.isEmpty(contact.getAvatarPath())) {
            titleView.setIcon(getResources().getDrawable(
                    R.drawable.ic_conv_default_avatar));
        } else {
            Drawable b = BitmapDrawable
                    .createFromPath(contact.getAvatarPath());
            if (b == null)
                titleView.setIcon(getResources().getDrawable(
                        R.drawable.ic_conv_default_avatar));
            else
                titleView.setIcon(BitmapDrawable
                        .createFromPath(contact.getAvatarPath()));
        }
        // The title's detail area is hidden on this card.
        titleView.setDetailVisible(false);
        itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.addView(titleView, itemParams);

        // send message button

        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Both buttons have width 0 and weight 1, so they split the row width equally; the margins
        // leave 5dp between them.
        SButton button = new SButton(this, -1, null,
                new SmsRecordClickListener(this));
        button.setLabel("发送语音短信", this.getResources().getColor(R.color.env_color_2));
        button.setTextSize(14f);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        param1.setMargins(0, 0, dpToPx(5), 0);
        buttonLayout.addView(button, param1);

        SButton dbutton1 = new SButton(this, -1, null,
                new InviteSmsClickListener(this));
        dbutton1.setLabel("邀请使用瓦力语聊", this.getResources().getColor(R.color.env_color_2));
        dbutton1.setTextSize(14f);
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        paras.setMargins(dpToPx(5), 0, dpToPx(5), 0);
        buttonLayout.addView(dbutton1, paras);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lp2.setMargins(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20));

        // The button row sits above the field rows with 20dp on every side.
        bodyLayout.addView(buttonLayout, lp2);

        // add items
        itemViews = new SCardItem[labels.length];
        // Each row is preceded by a divider and the last row also gets one below it, so n rows use
        // n + 1 dividers; zero labels add neither rows nor dividers.
        for (int index = 0; index < labels.length; index++) {
            bodyLayout.addView(new SLineView(this, R.drawable.divider_vcard));

            itemViews[index] = new SCardItem(this);
            itemViews[index].setTitle(labels[index]);
            itemViews[index].setBackgroundResource(R.drawable.selector_vcard_item);
            // Each row gets its own ContactActionClickListener bound to this activity.
            itemViews[index].setOnClickListener(new ContactActionClickListener(this));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(40));

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            bodyLayout.addView(itemViews[index], llp);

            if (index == labels.length - 1)
                bodyLayout.addView(new SLineView(this, R.drawable.divider_vcard));
        }
        // end add items

        scrollView.addView(bodyLayout);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // The inherited scrollView, now holding the body, fills vLayout.
        vLayout.addView(scrollView, slp);

        // animation layout
        // 3.add layout

        RelativeLayout v2 = new RelativeLayout(this);
        // The overlay covers fl; v3 is pinned to its bottom edge and centres the loader
        // horizontally.
        fl.addView(v2, new RelativeLayout.LayoutParams(-1, -1));

        LinearLayout v3 = new LinearLayout(this);
        v3.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // -1 equals RelativeLayout.TRUE, which turns the rule on.
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        v2.addView(v3, rlp2);
        // add loader
        this.loader = new SAnimWindmill(this);
        v3.addView(loader);
        // The loader animation starts as soon as the layout is built.
        loader.start();
        // animation layout end

        spacer = new LinearLayout(this);

        ImageView img = new ImageView(this);
        img.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.chat_icon_shadow));

        LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(20));

        // nlp gives the shadow image a 20dp height and is reused when the spacer is added to the
        // footer.
        spacer.addView(img, nlp);

        footerLayout.addView(spacer, nlp);
    }

    @Override
    protected void onHidden() {
        super.onHidden();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBackKey() {
        // The result is set before finish() so the caller receives it; the base back handling
        // still runs afterwards.
        setResult(Activity.RESULT_OK);
        finish();
        super.onBackKey();
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        String phone;

        titleView.setTitle(contact.getName());

        // strip the "0086" country prefix
        phone = contact.getPhone();
        // A null phone stays null; e.g. "0086" followed by 11 digits keeps only the last 11
        // characters.
        if (phone != null) {
            if (phone.startsWith("0086")) {
                phone = contact.getPhone().substring(4);
            }
        }
        // Writes each present field into its item view, in label order.
        int i = 0;
        // The same four isEmpty checks used when building labels decide which rows exist, so i
        // advances exactly as the labels were added; e.g. with only email and address present,
        // email goes to row 0 and address to row 1.
        if (!TextUtils.isEmpty(contact.getPhone()))
            itemViews[i++].setValue(phone);
        if (!TextUtils.isEmpty(contact.getEmail()))
            itemViews[i++].setValue(contact.getEmail());
        if (!TextUtils.isEmpty(contact.getSex()))
            itemViews[i++].setValue(contact.getSex());
        if (!TextUtils.isEmpty(contact.getAddress()))
            itemViews[i++].setValue(contact.getAddress());
    }
}
