/*
 * Shows a friend's profile card from the Contact in the intent extra "contact", and can fetch
 * fuller vCard data from TalkService. initLayout builds a title with avatar, optional dialogue and
 * swap-phone buttons, eight fixed field rows each under its own divider, and a block or unblock
 * button; it then registers this activity as a data listener and requests the vCard when stateMap
 * has no entry for the uid. onVCardLoaded packs the non-empty fields into message 1005 for the
 * handler, and onContentReady fills the title and rows, hiding rows whose value is empty.
 * onDestroy unregisters the listener.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.compenents.SButton;
import cn.com.evteria.walitalk.compenents.SLineView;
import cn.com.evteria.walitalk.compenents.animcomp.SAnimWindmill;
import cn.com.evteria.walitalk.compenents.vcard.SCardItem;
import cn.com.evteria.walitalk.compenents.vcard.SCardPageTitle;
import cn.com.evteria.walitalk.service.TalkService;
import cn.com.evteria.walitalk.service.VCardCallback;
import cn.com.evteria.walitalk.service.ContactRecord;

import java.io.File;

import unnamed.Contact;

public class SActVCard_Friend extends SActBase implements VCardCallback {

    Contact contact;
    SCardPageTitle titleView;

    private String[] labels;

    private LinearLayout spacer;

    /**
     * Rows share indices with labels; onContentReady addresses them by these fixed numbers.
     */
    SCardItem[] itemViews;
    /**
     * One divider above each of the eight rows; divider i is hidden together with row i.
     */
    SLineView[] dividers = new SLineView[8];

    private LinearLayout.LayoutParams itemParams;

    private SAnimWindmill loader;

    /**
     * Holds the drawable decoded from the avatar path; stays null when the path is empty or fails
     * to decode.
     */
    Drawable avatar;
    File avatarFile;

    @Override
    protected void clearContentViews() {
        super.clearContentViews();
    }

    @Override
    public void onVCardLoaded(ContactRecord contactDetail) {
        if (contactDetail != null) {
            String email = contactDetail.getEmail();
            String sex = contactDetail.getSex();
            String region = contactDetail.getRegion();
            String headUrl = contactDetail.getHeadUrl();
            String school = contactDetail.getSchool();
            String company = contactDetail.getCompany();
            String hobby = contactDetail.getHobby();
            String birthday = contactDetail.getBirthday();
            // The message is bound to handler; keys are lowercase field names, with the head URL
            // under "headurl".
            Message msg = handler.obtainMessage(1005);
            if (!TextUtils.isEmpty(email)) {
                msg.getData().putString("email", email);
            }
            if (!TextUtils.isEmpty(sex)) {
                msg.getData().putString("sex", sex);

            }
            if (!TextUtils.isEmpty(region)) {
                msg.getData().putString("region", region);

            }
            if (!TextUtils.isEmpty(headUrl)) {
                msg.getData().putString("headurl", headUrl);

            }
            if (!TextUtils.isEmpty(school)) {
                msg.getData().putString("school", school);

            }
            if (!TextUtils.isEmpty(company)) {
                msg.getData().putString("company", company);
            }
            if (!TextUtils.isEmpty(hobby)) {
                msg.getData().putString("hobby", hobby);

            }
            if (!TextUtils.isEmpty(birthday)) {
                msg.getData().putString("birthday", birthday);
            }
            // The fields reach views only through handler, not directly from this callback.
            handler.sendMessage(msg);
            TalkService service = TalkService.getInstance();
            // The listener is removed here only after a non-null detail. A null detail leaves it
            // registered until onDestroy.
            service.removeDataListener(this);
        }

    }

    @Override
    protected void initLayout(boolean u) {
        super.initLayout(false);

        // new view
        for (int i = 0; i < dividers.length; i++) {
            dividers[i] = new SLineView(this, R.drawable.divider_vcard);
        }

        // 1.contentlayout
        FrameLayout fl = new FrameLayout(this);
        contentLayout.addView(fl, -1, -1);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        LinearLayout vLayout = new LinearLayout(this);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        fl.addView(vLayout, flp);

        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        // Requires the "contact" extra: the code below reads its avatar path, block flag and uid
        // directly.
        contact = (Contact) getIntent().getParcelableExtra("contact");
        // Fixed order: phone, email, sex, birthday, address, school, company, hobby; all eight
        // rows are always built and onContentReady hides the empty ones.
        labels = new String[]{"手机:", "邮箱:", "性别:", "生日:", "地址:", "学校:", "公司:", "爱好:"};

        titleView = new SCardPageTitle(this, false, titleListener);

        // An empty avatar path or one the platform cannot decode falls back to the default avatar.
        if (TextUtils.isEmpty(contact.getAvatarPath())) {
            titleView.setIcon(getResources().getDrawable(R.drawable.ic_conv_default_avatar));
        } else {
            avatar = BitmapDrawable.createFromPath(contact.getAvatarPath());
            if (avatar == null) {
                titleView.setIcon(getResources().getDrawable(R.drawable.ic_conv_default_avatar));
            } else {
                titleView.setIcon(avatar);
            }
        }

        // Unlike the contact card, the title icon is enabled and the detail area is shown.
        titleView.setIconEnabled(true);
        titleView.setDetailVisible(true);
        itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        bodyLayout.addView(titleView, itemParams);

        // A block flag of "0" or null counts as not blocked; only then is the start-dialogue
        // button added, and the same test later gates the swap-phone button and picks the block
        // label.
        if ("0".equals(contact.getBlockFlag()) || contact.getBlockFlag() == null) {
            SButton button = new SButton(this, -1, null, new SpeechClickListener(this));
            button.setIconResource(R.drawable.ic_vcard_dialog);
            button.setLabel("开始对话", this.getResources().getColor(R.color.env_color_2));

            button.setTextSize(18f);

            button.setIconPadding(0, dpToPx(11), 0, dpToPx(11));

            itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // itemParams is replaced here and again in the row loop, so each view gets its own
            // params object.
            itemParams.setMargins(dpToPx(20), dpToPx(5), dpToPx(20), dpToPx(10));

            bodyLayout.addView(button, itemParams);
        }

        itemViews = new SCardItem[labels.length];

        // Each row follows its divider, and after the last row an extra divider closes the list,
        // giving nine dividers for eight rows.
        for (int index = 0; index < labels.length; index++) {
            bodyLayout.addView(dividers[index]);

            itemViews[index] = new SCardItem(this);
            itemViews[index].setTitle(labels[index]);
            itemViews[index].setBackgroundResource(R.drawable.selector_vcard_item);
            // No click action is attached to the friend rows.
            itemViews[index].setOnClickListener(null);

            itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(40));

            itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            bodyLayout.addView(itemViews[index], itemParams);

            if (index == labels.length - 1)
                bodyLayout.addView(new SLineView(this, R.drawable.divider_vcard));
        }
        // end add items

        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Swap-phone and block buttons share one row with weight 1 each; when the contact is
        // blocked only the block button remains and takes the full width.
        if ("0".equals(contact.getBlockFlag()) || contact.getBlockFlag() == null) {
            SButton softtoneButton = new SButton(this, -1, null, new SwapMobiClickListener(this));
            softtoneButton.setIconResource(R.drawable.icon_vcard_transform);
            softtoneButton.setLabel("互换手机号", this.getResources().getColor(R.color.env_color_2));
            softtoneButton.setTextSize(18f);
            softtoneButton.setIconPadding(0, dpToPx(11), 0, dpToPx(11));

            LinearLayout.LayoutParams tparam = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            tparam.setMargins(0, 0, dpToPx(5), 0);

            buttonLayout.addView(softtoneButton, tparam);
        }
        SButton blockButton = new SButton(this, -1, null, new BlockFriendClickListener(this));
        blockButton.setIconResource(R.drawable.icon_vcard_block);
        blockButton.setButtonBackground(R.drawable.selector_player_off);
        String label = "";
        // The label follows the flag: "屏蔽此人" (block this person) when not blocked, "取消屏蔽"
        // (unblock) otherwise; BlockFriendClickListener is attached either way.
        if ("0".equals(contact.getBlockFlag()) || contact.getBlockFlag() == null) {
            label = "屏蔽此人";
        } else {
            label = "取消屏蔽";
        }
        blockButton.setLabel(label, this.getResources().getColor(R.color.env_color_2));
        blockButton.setTextSize(18f);
        blockButton.setIconPadding(0, dpToPx(9), 0, dpToPx(10));

        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        lparam.setMargins(dpToPx(5), 0, dpToPx(5), 0);

        buttonLayout.addView(blockButton, lparam);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lp2.setMargins(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20));

        bodyLayout.addView(buttonLayout, lp2);

        scrollView.addView(bodyLayout);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        vLayout.addView(scrollView, slp);

        // animation layout
        // 3.add layout

        RelativeLayout v2 = new RelativeLayout(this);
        // As on the contact card, a full-size overlay holds the loader pinned to the bottom, and a
        // 20dp shadow strip goes into the footer.
        fl.addView(v2, new RelativeLayout.LayoutParams(-1, -1));

        LinearLayout v3 = new LinearLayout(this);
        v3.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        v2.addView(v3, rlp2);
        // add loader
        this.loader = new SAnimWindmill(this);
        v3.addView(loader);
        loader.start();
        // animation layout end

        spacer = new LinearLayout(this);

        ImageView img = new ImageView(this);
        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_icon_shadow));

        LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(20));

        spacer.addView(img, nlp);

        footerLayout.addView(spacer, nlp);
        // add listener and get data

        if (TalkApplication.stateMap.get(contact.getUid()) == null) {
            // Putting false marks this uid as requested, so later openings of the same friend skip
            // the fetch while the entry remains; the entry is set even when the service is absent,
            // in which case no fetch happens at all.
            TalkApplication.stateMap.put(contact.getUid(), false);
            TalkService service = TalkService.getInstance();
            if (service != null) {
                // The listener is added before fetchVcard so a result delivered straight away is
                // not missed.
                service.addDataListener(this);
                service.fetchVcard(contact.getUid());

            }

        }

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
    protected void onDestroy() {
        // Runs whether or not onVCardLoaded has already removed this listener.
        TalkService service = TalkService.getInstance();
        if (service != null) {
            service.removeDataListener(this);
        }
        super.onDestroy();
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

        // Sex codes map "1" to 男 (male) and "2" to 女 (female); any other non-empty value shows 未知
        // (unknown), while an empty or null value hides the row below.
        String gender = "未知";
        if ("1".equals(contact.getSex())) {
            gender = "男";
        } else if ("2".equals(contact.getSex())) {
            gender = "女";
        }

        titleView.setTitle(contact.getNickName());
        titleView.setSubtitle(contact.getSignature());

        // A phone longer than 11 characters loses its first four, e.g. a 15-character value keeps
        // its last 11; 11 or fewer are shown as is. The phone row and its divider are never
        // hidden.
        if (contact.getPhone().length() > 11) {
            itemViews[0].setValue(contact.getPhone().substring(4));
        } else {
            itemViews[0].setValue(contact.getPhone());
        }

        // Rows 1 to 7 follow one pattern: a non-empty value is shown, otherwise the row and the
        // divider above it are hidden together, so no stray divider remains.
        if (!"".equals(contact.getEmail()) && contact.getEmail() != null) {
            itemViews[1].setValue(contact.getEmail());
        } else {
            itemViews[1].setVisibility(View.GONE);
            dividers[1].setVisibility(View.GONE);
        }
        if (!"".equals(contact.getSex()) && contact.getSex() != null) {
            itemViews[2].setValue(gender);
        } else {
            itemViews[2].setVisibility(View.GONE);
            dividers[2].setVisibility(View.GONE);

        }

        String birthday = contact.getBirthday();
        if (birthday != null && !"".equals(birthday)) {
            itemViews[3].setValue(birthday);
        } else {
            itemViews[3].setVisibility(View.GONE);
            dividers[3].setVisibility(View.GONE);

        }

        if (!"".equals(contact.getAddress()) && contact.getAddress() != null) {
            itemViews[4].setValue(contact.getAddress());
        } else {
            itemViews[4].setVisibility(View.GONE);
            dividers[4].setVisibility(View.GONE);
        }

        // Looked up once and shared by the school, company and hobby rows; when it is null the raw
        // value is shown.
        TalkService service = TalkService.getInstance();
        if (!"".equals(contact.getSchool()) && contact.getSchool() != null) {
            // School, company and hobby go through stripPrivateUse before display when the service
            // is running.
            itemViews[5].setValue(service != null ? service.stripPrivateUse(contact.getSchool()) : contact.getSchool());
        } else {
            itemViews[5].setVisibility(View.GONE);
            dividers[5].setVisibility(View.GONE);

        }
        if (contact.getCompany() != null && !"".equals(contact.getCompany())) {
            itemViews[6].setValue(service != null ? service.stripPrivateUse(contact.getCompany()) : contact.getCompany());
        } else {
            itemViews[6].setVisibility(View.GONE);
            dividers[6].setVisibility(View.GONE);
        }

        if (!"".equals(contact.getHobby()) && contact.getHobby() != null) {
            itemViews[7].setValue(service != null ? service.stripPrivateUse(contact.getHobby()) : contact.getHobby());
        } else {
            itemViews[7].setVisibility(View.GONE);
            dividers[7].setVisibility(View.GONE);
        }

    }

    /**
     * Opens SVCardHead with this card's contact as its "contact" extra.
     */
    final void openHeadPage() {
        Intent i = new Intent(this, SVCardHead.class);
        i.putExtra("contact", contact);
        startActivity(i);
    }

    /**
     * As field initializers these run during construction, before any lifecycle callback such as
     * onCreate, even though they are declared last.
     */
    private Handler handler = new FriendProfileHandler(this);
    private SCardPageTitle.CardActionListener titleListener = new FriendPageTitleListener(this);
}
