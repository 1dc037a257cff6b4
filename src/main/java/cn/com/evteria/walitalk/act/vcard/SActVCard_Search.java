/*
 * Shows a read-only card for the Contact passed in the intent under "contact". initLayout builds
 * the header, an optional add-friend button, eight labelled rows with divider lines, an optional
 * cancel-recommend button and a bottom loading animation. It also asks TalkService for the
 * contact's vcard when TalkApplication.stateMap has no entry for that uid. onContentReady then
 * fills the header and rows from the Contact, hiding each row and its divider when the value is
 * absent. A fetched card arrives through onVCardLoaded, which packs its non-empty fields into
 * message 1005 for the handler; the data listener is removed there and again in onDestroy.
 */
package cn.com.evteria.walitalk.act.vcard;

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

public class SActVCard_Search extends SActBase implements VCardCallback {
    Contact contact;
    SCardPageTitle pageTitle;
    SCardItem[] items;
    /**
     * One divider per row, shown above that row; its length must match labels, because initLayout
     * indexes it by row number and onContentReady hides the divider together with its row.
     */
    SLineView[] lines = new SLineView[8];
    int pageSize = 20;
    int pageNumber = 1;
    /**
     * onVCardLoaded hands the card to this handler as message 1005 instead of touching views
     * directly.
     */
    Handler handler = new SearchResultHandler(this);
    private LinearLayout.LayoutParams titleParams;
    private String[] labels;
    private SButton recommendButton;
    private LinearLayout imageContainer;
    private SAnimWindmill loadingAnim;
    Drawable avatar;
    File headFile;

    private SCardPageTitle.CardActionListener titleListener = new SearchPageTitleListener(this);


    /**
     * Opens SVCardHead with the same Contact passed on as the "contact" extra.
     */
    final void openCardHead() {
        Intent intent = new Intent(this, SVCardHead.class);
        intent.putExtra("contact", contact);
        startActivity(intent);
    }

    @Override
    protected void clearContentViews() {
        super.clearContentViews();
    }


    @Override
    public void onVCardLoaded(ContactRecord cardData) {
        // A null card is ignored, and the listener stays registered for a later delivery.
        if (cardData == null)
            return;
        String str = cardData.getEmail();
        String email = cardData.getSex();
        String addr = cardData.getRegion();
        String head = cardData.getHeadUrl();
        String school = cardData.getSchool();
        String company = cardData.getCompany();
        String hobby = cardData.getHobby();
        String birthDay = cardData.getBirthday();
        // Only non-empty values are put into the message data, so the handler finds no key at all
        // for an absent field; the keys are email, sex, region, headurl, school, company, hobby
        // and birthday.
        Message msg = handler.obtainMessage(1005);
        if (!TextUtils.isEmpty(str))
            msg.getData().putString("email", str);
        if (!TextUtils.isEmpty(email))
            msg.getData().putString("sex", email);
        if (!TextUtils.isEmpty(addr))
            msg.getData().putString("region", addr);
        if (!TextUtils.isEmpty(head))
            msg.getData().putString("headurl", head);
        if (!TextUtils.isEmpty(school))
            msg.getData().putString("school", school);
        if (!TextUtils.isEmpty(company))
            msg.getData().putString("company", company);
        if (!TextUtils.isEmpty(hobby))
            msg.getData().putString("hobby", hobby);
        if (!TextUtils.isEmpty(birthDay))
            msg.getData().putString("birthday", birthDay);
        handler.sendMessage(msg);
        // Unregisters after the first non-null card delivered here, so later vcard callbacks no
        // longer reach this screen.
        TalkService.getInstance().removeDataListener(this);
    }

    @Override
    protected void initLayout(boolean newTask) {
        // The base layout is always built with false, whatever newTask says.
        super.initLayout(false);
        for (int i = 0; i < lines.length; i++)
            lines[i] = new SLineView(this, R.drawable.vcard_line_bg);

        FrameLayout parent = new FrameLayout(this);
        contentLayout.addView(parent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        LinearLayout scrollLayout = new LinearLayout(this);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        parent.addView(scrollLayout, fparams);

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // The contact extra is required: the following lines dereference it without a null check.
        contact = getIntent().getParcelableExtra("contact");
        labels = new String[]{"手机:", "邮箱:", "性别:", "生日:", "地址:", "学校:", "公司:", "爱好:"};
        pageTitle = new SCardPageTitle(this, false, titleListener);
        LinearLayout.LayoutParams params = null;
        // Falls back to the default head both when no path is set and when the file at the path
        // can't be decoded into a drawable.
        if (TextUtils.isEmpty(contact.getHeadPath())) {
            pageTitle.setIcon(getResources().getDrawable(R.drawable.head_default));
        } else {
            avatar = BitmapDrawable.createFromPath(contact.getHeadPath());
            if (avatar == null) {
                pageTitle.setIcon(getResources().getDrawable(R.drawable.head_default));
            } else
                pageTitle.setIcon(avatar);
        }
        pageTitle.setIconEnabled(true);
        pageTitle.setDetailVisible(true);

        titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(pageTitle, titleParams);

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        // The add-friend row is inserted only when relation is "0" or null; otherwise the header
        // is followed directly by the first divider.
        if ("0".equals(contact.getRelation()) || contact.getRelation() == null) {
            SButton addButton = new SButton(this, -1, null, new RecommendMessageClickListener(this));

            addButton.setIconResource(R.drawable.icon_add_friend);
            addButton.setLabel("加为好友", getResources().getColor(R.color.talkos_white));
            addButton.setTextSize(18);
            addButton.setIconPadding(0, dpToPx(11), 0, dpToPx(11));
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(0, 0, dpToPx(5), 0);
            linear.addView(addButton, params);

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(dpToPx(20), dpToPx(5), dpToPx(20), dpToPx(20));
            container.addView(linear, linearParams);
        }


        // Row i is preceded by divider lines[i], and an extra divider after the last row closes
        // the list, so eight rows get nine dividers.
        items = new SCardItem[labels.length];

        for (int i = 0; i < labels.length; i++) {
            container.addView(lines[i]);
            items[i] = new SCardItem(this);
            items[i].setTitle(labels[i]);
            items[i].setBackgroundResource(R.drawable.ds_list_bg);
            items[i].setOnClickListener(null);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(40));
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(items[i], params);
            if(i == labels.length - 1)
                container.addView(new SLineView(this, R.drawable.vcard_line_bg));
        }
        // The cancel-recommend button appears only when the intent carries requestCode 300 and the
        // contact type is "6"; a missing requestCode reads as 0.
        if (getIntent().getIntExtra("requestCode", 0) == 300 && "6".equals(contact.getType())) {
            recommendButton = new SButton(this, -1, null, new CancelRecommendClickListener(this));

            recommendButton.setIconResource(R.drawable.icon_hpadded);
            recommendButton.setButtonBackground(R.drawable.rectbtn_green);
            recommendButton.setLabel("取消推荐", getResources().getColor(R.color.talkos_white));
            recommendButton.setTextSize(18);
            recommendButton.setIconPadding(0, dpToPx(11), 0, dpToPx(11));
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(10));
            container.addView(recommendButton, params);

        }
        scrollView.addView(container);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollLayout.addView(scrollView, scrollParams);
        // Added to the FrameLayout after the scroll layout, so the loading layer is drawn on top,
        // with the windmill aligned to its bottom edge.
        RelativeLayout loadingLayout = new RelativeLayout(this);
        parent.addView(loadingLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        //loadingContainer
        LinearLayout loadingContainer = new LinearLayout(SActVCard_Search.this);
        loadingContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        loadingLayout.addView(loadingContainer, loadingParams);
        loadingAnim = new SAnimWindmill(SActVCard_Search.this);
        loadingContainer.addView(loadingAnim);
        loadingAnim.start();

        imageContainer = new LinearLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_more));
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(20));
        imageContainer.addView(imageView, imageParams);
        footerLayout.addView(imageContainer, imageParams);

        // request the vcard only once per contact
        if (TalkApplication.stateMap.get(contact.getUid()) == null) {
            TalkService ts = TalkService.getInstance();
            if (ts != null) {
                // The uid is marked false before the fetch, so opening the same contact again
                // skips the request; when TalkService is unavailable the uid stays unmarked and
                // the next open tries again.
                TalkApplication.stateMap.put(contact.getUid(), false);
                // The data listener is registered only together with a fetch.
                ts.addDataListener(this);
                ts.fetchVcard(contact.getUid());
            }
        }
    }

    @Override
    protected void onHidden() {
        super.onHidden();
    }

    @Override
    protected void onBackKey() {
        // Reports RESULT_OK to the caller before finishing.
        setResult(RESULT_OK);
        finish();
        super.onBackKey();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Removes the listener in case no card ever arrived; the null check covers a TalkService
        // that is already gone.
        TalkService ts = TalkService.getInstance();
        if (ts != null)
            ts.removeDataListener(this);
        super.onDestroy();
    }

    @Override
    public void onContentReady() {
        super.onContentReady();

        // Sex "1" or "男" shows 男, "2" or "女" shows 女, and any other value shows 未知; the sex row
        // itself is hidden only when the value is null or empty.
        String gender = "未知";
        if ("1".equals(contact.getSex()) || "男".equals(contact.getSex())) {
            gender = "男";
        } else if ("2".equals(contact.getSex()) || "女".equals(contact.getSex())) {
            gender = "女";
        }

        // Removes <b> and </b> markup, e.g. "<b>Li</b>" becomes "Li"; the nickname must be
        // non-null.
        String nickName = contact.getNickName().replace("<b>", "").replace("</b>", "");

        pageTitle.setTitle(nickName);
        pageTitle.setSubtitle(contact.getSignature());


        String num = contact.getPhone();
        // Only a null phone hides the row. A value longer than 11 characters drops its first four,
        // e.g. a 15-character value keeps its last 11 and a 13-character one keeps 9.
        if (num == null) {
            items[0].setVisibility(View.GONE);
            lines[0].setVisibility(View.GONE);
        } else {
            if (num.length() > 11)
                items[0].setValue(contact.getPhone().substring(4));
            else
                items[0].setValue(contact.getPhone());
        }

        if (contact.getEmail() == null || "".equals(contact.getEmail())) {
            items[1].setVisibility(View.GONE);
            lines[1].setVisibility(View.GONE);
        } else
            items[1].setValue(contact.getEmail());
        if (contact.getSex() == null || "".equals(contact.getSex())) {
            items[2].setVisibility(View.GONE);
            lines[2].setVisibility(View.GONE);
        } else
            items[2].setValue(gender);
        String aDate = contact.getBirthday();
        if (aDate == null || "".equals(aDate)) {
            items[3].setVisibility(View.GONE);
            lines[3].setVisibility(View.GONE);
        } else
            items[3].setValue(aDate);

        if (contact.getRegion() == null || "".equals(contact.getRegion())) {
            items[4].setVisibility(View.GONE);
            lines[4].setVisibility(View.GONE);
        } else
            items[4].setValue(contact.getRegion());

        // School is cleaned by stripPrivateUse before its empty check, whereas company and hobby
        // below are checked on their raw values and cleaned only for display.
        String school = TalkService.getInstance().stripPrivateUse(contact.getSchool());
        if (school == null || "".equals(school)) {
            items[5].setVisibility(View.GONE);
            lines[5].setVisibility(View.GONE);
        } else {
            String strSchool = school.replace("<b>", "").replace("</b>", "");
            items[5].setValue(strSchool);
        }

        String company = TalkService.getInstance().stripPrivateUse(contact.getCompany());
        if (contact.getCompany() == null || "".equals(contact.getCompany())) {
            items[6].setVisibility(View.GONE);
            lines[6].setVisibility(View.GONE);
        } else {
            String strCompany = company.replace("<b>", "").replace("</b>", "");
            items[6].setValue(strCompany);
        }

        String hobby = TalkService.getInstance().stripPrivateUse(contact.getHobby());
        if (contact.getHobby() == null || "".equals(contact.getHobby())) {
            items[7].setVisibility(View.GONE);
            lines[7].setVisibility(View.GONE);
        } else {
            String strHobby = hobby.replace("<b>", "").replace("</b>", "");
            items[7].setValue(strHobby);
        }
    }
}
