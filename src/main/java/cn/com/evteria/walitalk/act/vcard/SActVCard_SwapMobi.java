/*
 * Shows a contact card for the Contact passed in the launching intent. initLayout builds the
 * title, action buttons, eight labelled rows with dividers and a loading footer, and
 * onContentReady fills the rows from the contact, hiding each empty one with its divider. The
 * first time a uid is seen, initLayout also registers with TalkService and requests the vcard;
 * onVCardLoaded packs the fields into message 1005 for VCardInfoHandler. The title icon opens
 * SVCardHead only when an avatar drawable was decoded.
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

public class SActVCard_SwapMobi extends SActBase implements VCardCallback {
   /**
    * Row captions, index-aligned with items and dividers: 0 mobile, 1 email, 2 sex, 3 birthday, 4
    * address, 5 school, 6 company, 7 hobby.
    */
   private String[] labels;
   SCardItem[] items;
   /**
    * Sized 8 to match the label count; each divider sits above the row with the same index, and
    * hiding a row also hides its divider.
    */
   SLineView[] dividers = new SLineView[8];
   private LinearLayout.LayoutParams titleParams;
   /**
    * Set only when the contact's head path decodes to a drawable; the page title listener checks
    * it before opening the large avatar view.
    */
   Drawable avatar;
   SCardPageTitle pageTitle;
   private SAnimWindmill windmill;
   private LinearLayout loadingBar;
   File avatarFile;
   /**
    * Read from the "contact" parcelable extra in initLayout; later methods dereference it without
    * a null check, so the intent must carry it.
    */
   Contact contact;
   
   
   /**
    * Target of message 1005 posted by onVCardLoaded.
    */
   private Handler handler = new VCardInfoHandler(this);

   /**
    * Passes the same contact on; SVCardHead reads it from the "contact" extra.
    */
   final void openVCardHead() {
      Intent it = new Intent(this, SVCardHead.class);
      it.putExtra("contact", contact);
      startActivity(it);
   }
   
/* ============================================================================ */

   private SCardPageTitle.CardActionListener pageTitleListener = 
         new SwapMobiPageTitleListener(this);

/* ============================================================================ */

   @Override
   protected void clearContentViews() {
      super.clearContentViews();
   }

/* ============================================================================ */
   /*	@see VCardCallback
    */
   @Override
   public void onVCardLoaded(ContactRecord vcard) {
      // A null vcard leaves the listener registered, so a later callback can still deliver data.
      if (vcard != null) {
         String email = vcard.getEmail();
         String sex = vcard.getSex();
         String region = vcard.getRegion();
         String headUrl = vcard.getHeadUrl();
         String school = vcard.getSchool();
         String company = vcard.getCompany();
         String hobby = vcard.getHobby();
         String birthday = vcard.getBirthday();
         
         // Only non-empty fields are put in the bundle, so the receiving handler gets null for
         // each empty one; e.g. a vcard with just email and sex yields a bundle with two keys.
         Message msg = handler.obtainMessage(1005);
         if (!TextUtils.isEmpty(email)) {
            msg.getData().putString("email", email);
         }//if
         
         if (!TextUtils.isEmpty(sex)) {
           msg.getData().putString("sex", sex);
         }//if
         
         if (!TextUtils.isEmpty(region)) {
            msg.getData().putString("region", region);
         }//if
         
         if (!TextUtils.isEmpty(headUrl)) {
            msg.getData().putString("headurl", headUrl);
         }//if
         
         if (!TextUtils.isEmpty(school)) {
            msg.getData().putString("school", school);
         }//if
         
         if (!TextUtils.isEmpty(company)) {
            msg.getData().putString("company", company);
         }//if
         
         if (!TextUtils.isEmpty(hobby)) {
            msg.getData().putString("hobby", hobby);
         }//if
         
         if (!TextUtils.isEmpty(birthday)) {
            msg.getData().putString("birthday", birthday);
         }//if
         
         handler.sendMessage(msg);
         
         // The listener is removed after the first non-null vcard, so one delivery is handled per
         // registration.
         TalkService.getInstance().removeDataListener(this);
      }//if
   }
   
/* ============================================================================ */

   @Override
   protected void initLayout(boolean recreate) {
      super.initLayout(false);
      
      // Dividers are created before the rows so that the row loop and onContentReady can index
      // them.
      for (int i=0; i<dividers.length; i++) {
         dividers[i] = new SLineView(this, R.drawable.list_margin_div);
      }//for
      
      FrameLayout fl = new FrameLayout(this);
      // The frame stacks two layers: the scrolling card content first and, added later, the
      // loading layer on top of it.
      contentLayout.addView(fl, -1, -1);
      FrameLayout.LayoutParams params = 
            new FrameLayout.LayoutParams(-1, -1);
      
/**
 *	Initialize Layout
 */
      LinearLayout linear = new LinearLayout(this);
      linear.setOrientation(LinearLayout.VERTICAL);
      fl.addView(linear, params);
      
      LinearLayout linear2 = new LinearLayout(this);
      linear2.setOrientation(LinearLayout.VERTICAL);
      Intent it = getIntent();
      contact = (Contact) it.getParcelableExtra("contact");

      labels = new String[] {
            "手机:",
            "邮箱:",
            "性别:",
            "生日:",
            "地址:",
            "学校:",
            "公司:",
            "爱好:",
      };//labels

      pageTitle = new SCardPageTitle(this, false, pageTitleListener);
      // Falls back to the default avatar when there is no head path or the file fails to decode;
      // avatar is null in both cases, which keeps the title icon from opening SVCardHead.
      if (TextUtils.isEmpty(contact.getHeadPath())) {
         pageTitle.setIcon(getResources().getDrawable(R.drawable.r_avatar_180));
      } else {
         avatar = BitmapDrawable.createFromPath(contact.getHeadPath());
         if (avatar == null) {
            pageTitle.setIcon(getResources().getDrawable(R.drawable.r_avatar_180));
         } else {
            pageTitle.setIcon(avatar);
         }//if
      }//if
      pageTitle.setIconEnabled(true);
      pageTitle.setDetailVisible(true);
      titleParams = new LinearLayout.LayoutParams(-1, -2);
      linear2.addView(pageTitle, titleParams);

      LinearLayout linear3 = new LinearLayout(this);
      linear3.setOrientation(LinearLayout.HORIZONTAL);
      int color = getResources().getColor(R.color.swap_mobi_button);
      SButton btn_smsRecord = new SButton(this, -1, null, new OpenSmsRecordListener(this));
      
      // The voice SMS button is added only when the contact has an SMS number; it shares the row
      // with the talk button, each with weight 1.
      if(contact.getSmsNumber() != null){
    	  btn_smsRecord.setLabel("发送语音短信", color);
    	  btn_smsRecord.setTextSize(18);
    	  btn_smsRecord.setIconPadding(0, dpToPx(11), 0, dpToPx(11));
    	  new LinearLayout.LayoutParams(-1, -2).setMargins(
    			  dpToPx(20), dpToPx(5), dpToPx(20), dpToPx(10));
    	  LinearLayout.LayoutParams smsParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
    	  smsParams.setMargins(0, 0, dpToPx(5), 0);
    	  linear3.addView(btn_smsRecord, smsParams);
      }
      SButton btn_openSpeech = new SButton(this, -1, null, new OpenSpeechListener(this));
      String istalkString = contact.getBlockState();
      // The talk button appears only when the block state is "0" or null; it gets an icon only
      // when there is no SMS button beside it.
      if("0".equals(istalkString) || istalkString == null){
    	  if(contact.getSmsNumber() == null){
    		  btn_openSpeech.setIconResource(R.drawable.icon_vcard_swap_mobi);
    	  }
    	  btn_openSpeech.setLabel("开始对话", color);
    	  btn_openSpeech.setTextSize(18);
    	  btn_openSpeech.setIconPadding(0, dpToPx(11), 0, dpToPx(11));
    	  LinearLayout.LayoutParams speechParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
    	  speechParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
          linear3.addView(btn_openSpeech, speechParams);
      }

      LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
      rowParams.setMargins(dpToPx(20), dpToPx(10), dpToPx(20), dpToPx(20));
      linear2.addView(linear3, rowParams);
      
      /*	初始化信息行
       */
      items = new SCardItem[labels.length];
      // Each pass adds divider i and then row i, so the column reads divider, row, divider, row;
      // after the last row (i == 7) one more divider closes the list.
      for(int i=0; i<labels.length; i++) {
         linear2.addView(dividers[i]);

         items[i] = new SCardItem(this);
         items[i].setTitle(labels[i]);
         items[i].setBackgroundResource(R.drawable.li_bg_cm);
         // Rows are display-only on this page: the click listener is cleared.
         items[i].setOnClickListener(null);

         new LinearLayout.LayoutParams(-1, dpToPx(40));
         LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
         linear2.addView(items[i], itemParams);
         if (i == labels.length-1) {
            linear2.addView(new SLineView(this, R.drawable.list_margin_div));
         }//if
      }//for
      
      SButton btn_shieldContact = new SButton(this, -1, null, new ShieldClickListener(this));
      if(contact.getSmsNumber() == null){
    	  btn_shieldContact.setIconResource(R.drawable.icon_panel_delfriend);
      }
      String infoString = null;
      btn_shieldContact.setButtonBackground(R.drawable.dark_btn_selector);
      String istalkString2 = contact.getBlockState();
      // The label follows the same block-state rule as the talk button: "0" or null offers
      // blocking, any other state offers unblocking.
      infoString = ("0".equals(istalkString2) || istalkString2 == null) ? "屏蔽此人" : "取消屏蔽";
      btn_shieldContact.setLabel(infoString, color);
	  btn_shieldContact.setTextSize(18);
	  btn_shieldContact.setIconPadding(0, dpToPx(11), 0, dpToPx(11));
	  LinearLayout.LayoutParams shieldParams = new LinearLayout.LayoutParams(-1, -2);
	  shieldParams.setMargins(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(10));
      linear2.addView(btn_shieldContact, shieldParams);

      scrollView.addView(linear2);
      
      LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -1);
      linear.addView(scrollView, scrollParams);
      
      
      
      // The windmill animation starts at once and is anchored to the bottom of the frame, over the
      // content.
      RelativeLayout loadLayout = new RelativeLayout(this);
      fl.addView(loadLayout, new RelativeLayout.LayoutParams(-1, -1));
      LinearLayout anim = new LinearLayout(this);
      anim.setGravity(Gravity.CENTER_HORIZONTAL);
      RelativeLayout.LayoutParams hr = new RelativeLayout.LayoutParams(-1, -2);
      hr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      loadLayout.addView(anim, hr);
      windmill = new SAnimWindmill(this);
      anim.addView(windmill);
      windmill.start();
      
      loadingBar = new LinearLayout(this);
      ImageView progress = new ImageView(this);
      progress.setBackgroundDrawable(
            getResources().getDrawable(R.drawable.ic_loading_bar));
      LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, dpToPx(20));
      loadingBar.addView(progress, p);
      
      // The same LayoutParams p is used for the progress image and for adding loadingBar to the
      // footer, giving both full width and a 20dp height.
      footerLayout.addView(loadingBar, p);
      
      // the vcard is requested only once per uid
      Object status = TalkApplication.stateMap.get(contact.getUid());
      // stateMap is static on TalkApplication, so the guard holds across instances of this
      // activity: reopening the same contact finds the false entry and skips the fetch.
      if (status == null) {
         TalkApplication.stateMap.put(contact.getUid(), false);
         
         TalkService service = TalkService.getInstance();
         // When no service instance exists the uid is still marked, so this path does not fetch it
         // later either.
         if (service != null) {
            service.addDataListener(this);
            service.fetchVcard(contact.getUid());
         }//if
      }//if
   }

/* ============================================================================ */
   @Override
   protected void onHidden() {
      super.onHidden();
   }

/* ============================================================================ */

   @Override
   protected void onBackKey() {
      // The result is set before finish so the caller receives RESULT_OK.
      setResult(RESULT_OK);
      finish();
      super.onBackKey();
   }

/* ============================================================================ */

   @Override
   public void onContentReady() {
      super.onContentReady();
      // Same mapping as the friend profile: "1" gives 男, "2" gives 女, anything else 未知; row 2 is
      // hidden instead when the raw sex is null or empty.
      String sex2 = "未知";
      if ("1".equals(contact.getSex())) {
         sex2 = "男";
      }//if
      if ("2".equals(contact.getSex())) {
         sex2 = "女";
      }//if
      
      // A remark name takes priority over the nickname whenever it is non-null, even if empty.
      if (contact.getRemarkName() != null) {
         pageTitle.setTitle(contact.getRemarkName());
      } else {
         pageTitle.setTitle(contact.getNickName());
      }//if
      pageTitle.setSubtitle(contact.getSignature());
      // numbers longer than 11 characters are shown without their first 4 characters
      if (contact.getMobile().length() > 11) {
         // For example, a 15-character value is shown as its last 11 characters, while 11 or fewer
         // are shown whole; getMobile must not return null here.
         items[0].setValue(contact.getMobile().substring(4));
      }else{
    	  items[0].setValue(contact.getMobile());
      }//if

      // Rows 1 to 7 follow one rule: a null or empty value hides the row and its divider,
      // otherwise the value is shown; row 0, the mobile number, is never hidden.
      if(contact.getEmail() == null || "".equals(contact.getEmail())){
    	  items[1].setVisibility(View.GONE);
    	  dividers[1].setVisibility(View.GONE);
      }else{
    	  items[1].setValue(contact.getEmail());
      }
      if(contact.getSex() == null || "".equals(contact.getSex())){
    	  items[2].setVisibility(View.GONE);
    	  dividers[2].setVisibility(View.GONE);
      }else{
    	  items[2].setValue(sex2);
      }
      String birthday = contact.getBirthday();
      if(birthday == null || "".equals(birthday)){
    	  items[3].setVisibility(View.GONE);
    	  dividers[3].setVisibility(View.GONE);
      }else{
    	  items[3].setValue(birthday);
      }

      if(contact.getRegion() == null || "".equals(contact.getRegion())){
    	  items[4].setVisibility(View.GONE);
    	  dividers[4].setVisibility(View.GONE);
      }else{
    	  items[4].setValue(contact.getRegion());
      }
      // School, company and hobby pass through stripPrivateUse before the empty check, so a value
      // that comes back empty also hides its row.
      String school = TalkService.getInstance().stripPrivateUse(contact.getSchool());
      if(school == null || "".equals(school)){
    	  items[5].setVisibility(View.GONE);
    	  dividers[5].setVisibility(View.GONE);
      }else{
    	  items[5].setValue(school);
      }
      String company = TalkService.getInstance().stripPrivateUse(contact.getCompany());
      if(company == null || "".equals(company) ){
    	  items[6].setVisibility(View.GONE);
    	  dividers[6].setVisibility(View.GONE);
      }else{
    	  items[6].setValue(company);
      }

      String hobby = TalkService.getInstance().stripPrivateUse(contact.getHobby());
      if(hobby == null || "".equals(hobby)){
    	  items[7].setVisibility(View.GONE);
    	  dividers[7].setVisibility(View.GONE);
      }else{
    	  items[7].setValue(hobby);
      }
   }
   
/* ============================================================================ */

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      
   }
}
