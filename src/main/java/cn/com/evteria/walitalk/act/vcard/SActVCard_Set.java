/*
 * Shows and edits the signed-in user's own card. initLayout loads the option store, picks default
 * option positions and builds the header and eight rows, six of which get an arrow and a click
 * listener. onContentReady fills the rows from UserPrefs and asks TalkService for the user's
 * vcard, which onVCardLoaded forwards as message 1005 when the uid matches. saveField sends one
 * field to the server, stores it in UserPrefs and signals the handler with 1000 or 1001. For a new
 * head image, a result for request 2 opens the crop activity; its result under request 1 is saved
 * by saveHeadBitmap and uploaded on a new thread by way of uploadHead, which reports 1002 or 1003.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.walitalk.DrawableCache;
import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.compenents.SLineView;
import cn.com.evteria.walitalk.compenents.animcomp.SAnimWindmill;
import cn.com.evteria.walitalk.compenents.vcard.SCardItem;
import cn.com.evteria.walitalk.compenents.vcard.SCardPageTitle;
import cn.com.evteria.walitalk.service.TalkService;
import cn.com.evteria.walitalk.service.VCardCallback;
import cn.com.evteria.walitalk.service.ContactRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.CardOption;
import unnamed.CardOptionStore;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

public class SActVCard_Set extends SActBase implements VCardCallback {

    SCardPageTitle titleView;
    SCardItem[] items;
    private String[] labels;
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout imageContainer;
    File headFile;
    BitmapDrawable headDrawable;
    private SAnimWindmill loadingAnim;
    private Bitmap bm;
    /**
     * Recorded by saveField for the row whose save succeeded, before message 1000 is sent.
     */
    TextView targetView;
    String targetField;

    private int selectedIndex;
    private String[] optionNames;
    private CardOptionStore dataStore;
    /**
     * Children of the store entry at currentIndex as loaded by loadOptionNames; optionNames holds
     * their names in the same order.
     */
    private Vector<CardOption> currentOptions = new Vector<CardOption>();
    private int selectedValue = -1;

    private Vector<CardOption> tmpOpts = null;

    /**
     * The 60x60 copy of the new head made by saveHeadBitmap; uploadHead writes it to the final
     * head file.
     */
    private Bitmap bitmap;

    private String[] allOptionNames;
    private Vector<CardOption> allOptions = new Vector<CardOption>();
    private int defaultValue = -1;

    private int pendingCode = 0;
    private int lastCode = 0;
    private int currentIndex;
    private Handler handler = new VCardSetHandler(this);

    /**
     * Replaces currentOptions with the children of store entry optionId and returns their names
     * index for index; an empty child list gives an empty array.
     */
    private String[] loadOptionNames(int optionId) {
        currentOptions = dataStore.get(optionId).children;
        int size = currentOptions.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = currentOptions.get(i).name;
        }
        return names;
    }

    /**
     * Copies every store entry into allOptions and its name into allOptionNames. The name array
     * has 31 slots, so the store must hold at most 31 entries. currentIndex ends on the last entry
     * whose code is 10, or keeps its previous value (0 at first) when none matches.
     */
    private void initOptions() {
        defaultValue = 10;
        allOptions = new Vector<CardOption>(31);
        allOptionNames = new String[31];
        int len = dataStore.size();
        for (int i = 0; i < len; i++) {
            allOptions.add(dataStore.get(i));
            allOptionNames[i] = dataStore.get(i).name;
            if (dataStore.getCode(i) == defaultValue)
                currentIndex = i;
        }
    }

    /**
     * Loads the children of currentIndex and points selectedIndex at the last child whose code is
     * 10, or at 0 when none is; e.g. children with codes 3, 10 and 12 give selectedIndex 1.
     */
    private void selectCurrentOption() {
        optionNames = loadOptionNames(currentIndex);
        selectedIndex = 0;
        selectedValue = 10;
        for (int i = 0; i < currentOptions.size(); i++) {
            if (selectedValue == currentOptions.get(i).code)
                selectedIndex = i;
        }
    }


    private SCardPageTitle.CardActionListener titleListener = new SetPageTitleListener(this);

    @Override
    protected void clearContentViews() {
        super.clearContentViews();
    }

    /**
     * Writes bmp as JPEG at quality 70 to path, then keeps a 60x60 scaled copy of the drawable's
     * bitmap and shows the drawable as the header icon. On a file error both later steps are
     * skipped and only the stack trace is printed, leaving bitmap as the caller set it.
     */
    public void saveHeadBitmap(BitmapDrawable bmpDrawable, Bitmap bmp, String path) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            if (fos != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
                fos.close();
                bitmap = Bitmap.createScaledBitmap(bmpDrawable.getBitmap(), 60, 60, true);
                titleView.setIcon(bmpDrawable);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void uploadHead(BitmapDrawable bmpDrawable, String bmpPath) {
        MessageRequest request = null;
        ApiCall apiCall = null;
        ApiResponse response = null;

        byte[] byteArray = null;
        try {
            File file = new File(bmpPath);
            // Reads the whole file into memory; the length is cast to int, so the file must be
            // smaller than 2 GB. A read failure reports 1003 and stops.
            byteArray = new byte[(int) file.length()];
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            raf.readFully(byteArray);
            raf.close();
        } catch (Exception e) {
            handler.sendEmptyMessage(1003);
            return;
        }
        // Request type 10 with ImgType "jpg" carries the raw bytes; execute() hands back the
        // response itself, so this method waits for the call to finish.
        request = new MessageRequest(SActVCard_Set.this, UserPrefs.getInstance(), 10);
        request.addExtra(new RequestParam("ImgType", "jpg"));
        apiCall = new ApiCall(SActVCard_Set.this, null, request);
        apiCall.setData(byteArray);
        response = apiCall.execute();
        // Result code 0 counts as success: the temporary head is deleted and the 60x60 bitmap from
        // saveHeadBitmap is saved as myhead<UID>.png, so bitmap must be non-null at this point.
        if (response != null && response.getResultCode() == 0) {
            headFile = new File(TalkApplication.getHeadDir().getPath() + "/myheadTemp.png");
            headFile.delete();
            File outputFile = new File(TalkApplication.getHeadDir().getAbsolutePath() + "/myhead" + UserPrefs.getInstance().getString("UID") + ".png");
            try {
                FileOutputStream fos = new FileOutputStream(outputFile.getAbsoluteFile());
                if (fos != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failure while writing the final file is only printed; rounding and message 1002
            // still follow.
            TalkService.saveRoundedPng(outputFile);
            handler.sendEmptyMessage(1002);
        } else {
            handler.sendEmptyMessage(1003);
        }
    }

    @Override
    public void onVCardLoaded(ContactRecord cardData) {
        String uid = UserPrefs.getInstance().getString("UID");
        // Cards for any other uid are ignored, and the listener stays registered until the user's
        // own card arrives.
        if (uid != null && uid.equals(cardData.getUid())) {
        String str = cardData.getEmail();
        String email = cardData.getSex();
        String addr = cardData.getRegion();
        String head = cardData.getHeadUrl();
        String school = cardData.getSchool();
        String company = cardData.getCompany();
        String hobby = cardData.getHobby();
        String birthDay = cardData.getBirthday();
        // Only non-empty values are stored, under the same keys the search screen uses, so absent
        // fields have no key in the message data.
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
        TalkService.getInstance().removeDataListener(this);
        }
    }

    @Override
    protected void initLayout(boolean newTask) {
        super.initLayout(false);

        // The store must be loaded before initOptions and selectCurrentOption, which both read it.
        dataStore = new CardOptionStore(this);
        dataStore.load();
        initOptions();
        selectCurrentOption();

        headFile = TalkApplication.getHeadDir();
        FrameLayout parent = new FrameLayout(this);
        contentLayout.addView(parent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        LinearLayout scrollLayout = new LinearLayout(this);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        parent.addView(scrollLayout, fparams);


        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);

        labels = new String[]{"手机:", "邮箱:", "性别:", "生日:", "地址:", "学校:", "公司:", "爱好:"};

        titleView = new SCardPageTitle(this, true, titleListener);
        titleView.setDetailVisible(false);
        titleView.setIconEnabled(true);
        // headFile first holds the head directory and now becomes myhead<UID>.png inside it. If
        // that file exists its cached drawable is shown; otherwise the default head is used.
        headFile = new File(headFile.getAbsolutePath() + "/myhead" + UserPrefs.getInstance().getString("UID") + ".png");
        if (headFile.exists()) {
            Drawable oldHead = DrawableCache.getInstance().getDrawable(this, headFile.getAbsolutePath());
            titleView.setIcon(oldHead);
        } else {
            titleView.setIcon(getResources().getDrawable(R.drawable.head_default));
        }

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = dpToPx(20);
        container.addView(titleView, layoutParams);

        items = new SCardItem[labels.length];

        // As on the search screen, each row gets a divider above it and the last row one below;
        // the dividers aren't kept, so nothing here hides them.
        for (int i = 0; i < labels.length; i++) {
            container.addView(new SLineView(this, R.drawable.vcard_line_bg));
            items[i] = new SCardItem(this);
            items[i].setTitle(labels[i]);
            items[i].setBackgroundResource(R.drawable.ds_list_bg);
            items[i].setOnClickListener(null);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(40));
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(items[i], layoutParams);
            if (i == labels.length - 1)
                container.addView(new SLineView(this, R.drawable.vcard_line_bg));
        }

        scrollView.addView(container);

        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollLayout.addView(scrollView, scrollParams);

        RelativeLayout loadingLayout = new RelativeLayout(this);
        parent.addView(loadingLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        //loadingContainer
        LinearLayout loadingContainer = new LinearLayout(SActVCard_Set.this);
        loadingContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        loadingLayout.addView(loadingContainer, loadingParams);
        loadingAnim = new SAnimWindmill(SActVCard_Set.this);
        loadingContainer.addView(loadingAnim);
        loadingAnim.start();

        imageContainer = new LinearLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_more));
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(20));
        imageContainer.addView(imageView, imageParams);
        footerLayout.addView(imageContainer, imageParams);

        // Rows 0 (phone) and 4 (address) get no listener and stay read-only; the other six get an
        // arrow and their own click listener.
        items[1].configureArrow(true);
        items[1].setOnClickListener(new EmailClickListener(this));

        items[2].configureArrow(true);
        items[2].setOnClickListener(new GenderClickListener(this));

        items[3].configureArrow(true);
        items[3].setOnClickListener(new BirthdayClickListener(this));

        items[5].configureArrow(true);
        items[5].setOnClickListener(new SchoolClickListener(this));

        items[6].configureArrow(true);
        items[6].setOnClickListener(new CompanyEditClickListener(this));

        items[7].configureArrow(true);
        items[7].setOnClickListener(new LoveEditClickListener(this));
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
    public void onContentReady() {
        super.onContentReady();

        String gender = "未知";

        // Rows are filled from locally stored preferences first; server data comes later through
        // the fetch below and onVCardLoaded.
        UserPrefs prefs = UserPrefs.getInstance();

        titleView.setTitle(prefs.getString("NickName"));
        // Drops the first four characters of Msisdn, e.g. a 15-character value shows its last 11;
        // Msisdn must hold at least four characters.
        items[0].setValue(prefs.getString("Msisdn").substring(4));

        items[1].setValue(prefs.getString("Email"));

        // Sex "1" shows 男, "2" shows 女, and anything else, including a missing value, shows 未知.
        if ("1".equals(prefs.getString("Sex")))
            gender = "男";
        else if ("2".equals(prefs.getString("Sex")))
            gender = "女";
        items[2].setValue(gender);
        items[3].setValue(prefs.getString("Birthday"));
        items[4].setValue(prefs.getString("Region"));
        items[5].setValue(prefs.getString("School"));
        items[6].setValue(prefs.getString("Company"));
        items[7].setValue(prefs.getString("Hobby"));

        // The listener is added on every onContentReady; onStop removes it, and onVCardLoaded also
        // removes it after the user's own card arrives.
        TalkService ts = TalkService.getInstance();
        if (ts != null) {
            ts.addDataListener(this);
            ts.fetchVcard(prefs.getString("UID"));
        }
    }

    @Override
    protected void onActivityResult(int req, int res, final Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (res != RESULT_OK) {
            return;
        }
        switch (req) {
            case 1:
                // With return-data set on the crop intent, the cropped image comes back as a
                // Bitmap in the "data" extra; no Bitmap there means the chosen file wasn't an
                // image.
                bm = (Bitmap) data.getParcelableExtra("data");
                if (bm == null) {
                    Toast.makeText(SActVCard_Set.this, "此文件非图片,请重新选择", Toast.LENGTH_SHORT).show();
                } else {
                    headDrawable = new BitmapDrawable(bm);
                    headFile = new File(TalkApplication.getHeadDir().getPath() + "/myheadTemp.png");
                    // bitmap is cleared first, so a non-null value after saveHeadBitmap shows that
                    // the JPEG was written; only then is the upload thread started.
                    bitmap = null;
                    saveHeadBitmap(headDrawable, bm, headFile.getAbsolutePath());
                    if (bitmap != null)
                        new Thread(new UploadAvatarRunnable(this)).start();
                }
                break;
            case 2:            //转到裁剪
                // Sends myheadTemp.png to the system crop activity for a 320x320 square and routes
                // its result back as request 1.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(Uri.fromFile(new File(TalkApplication.getHeadDir().getPath() + "/myheadTemp.png")), "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 320);
                intent.putExtra("aspectY", 320);
                intent.putExtra("outputX", 320);
                intent.putExtra("outputY", 320);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    public void updateFieldAsync(String value, int itemIndex, TextView targetContent, String fieldName) {
        // Hands the row index, value, target view and field name to a SetFieldRunnable on a new
        // thread; the caller returns at once.
        Thread t = new Thread(new SetFieldRunnable(this, itemIndex, value, targetContent, fieldName));
        t.start();
    }

    /**
     * Builds a single-line EditText prefilled with value and capped at maxLen characters. The OK
     * listener receives the EditText, the field code filedName, the target view and the original
     * value.
     */
    public void showInputDialog(String title, final String value, int filedName, final TextView targetContent, int maxLen) {
        LinearLayout inputLayout = new LinearLayout(this);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        inputParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
        final EditText inputServer = new EditText(this);
        inputServer.setText(value);
        inputServer.setSingleLine(true);
        inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        inputLayout.addView(inputServer, inputParams);

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(inputLayout)
                .setPositiveButton("确定", new EditDialogClickListener(this, inputServer, filedName, targetContent, value))
                .setNegativeButton("取消", new SetDialogCancelListener(this)).create().show();
    }


    public void saveField(String field, String value, TextView target, String name) {
        ApiCall apiCall = null;
        ApiResponse response = null;
        UserPrefs prefs;
        // Request type 5 carries one parameter named field with the new value; an exception while
        // adding it is only printed, and the call is still sent.
        MessageRequest request = new MessageRequest(SActVCard_Set.this, UserPrefs.getInstance(), 5);
        try {
            request.addExtra(new RequestParam(field, value));
        } catch (Exception e) {
            e.printStackTrace();
        }

        apiCall = new ApiCall(SActVCard_Set.this, null, request);
        response = apiCall.execute();
        // On result code 0 the value is also stored in UserPrefs under the same field name; e.g.
        // saving "School" updates the "School" entry that onContentReady reads next time.
        if (response != null && response.getResultCode() == 0) {
            prefs = UserPrefs.getInstance();
            prefs.edit();
            prefs.putString(field, value);
            prefs.commit();

            targetView = target;
            targetField = name;

            handler.sendEmptyMessage(1000);
        } else {
            handler.sendEmptyMessage(1001);
        }
    }

    @Override
    protected void onStop() {
        // Stops vcard callbacks while the screen is stopped; onContentReady registers again.
        super.onStop();
        TalkService ts = TalkService.getInstance();
        if (ts != null)
            ts.removeDataListener(this);
    }

}
