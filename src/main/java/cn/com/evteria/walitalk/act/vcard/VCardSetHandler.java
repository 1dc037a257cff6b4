/*
 * Applies profile-edit results: 1000 copies the edited text into the target view, 1001 and 1003
 * report an upload failure, 1002 shows the new avatar, and 1005 fills profile rows from a server
 * bundle. Each non-empty bundle field is both shown in its row and saved to UserPrefs, so the two
 * stay aligned. Empty or missing fields leave both untouched.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.evteria.walitalk.DrawableCache;
import cn.com.evteria.walitalk.TalkApplication;

import java.io.File;

import unnamed.UserPrefs;

class VCardSetHandler extends Handler {
	final SActVCard_Set activity;

	VCardSetHandler(SActVCard_Set paramVCard) {
		this.activity = paramVCard;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 1000)
			this.activity.targetView.setText(this.activity.targetField);
		else if (msg.what == 1001)
			Toast.makeText(this.activity, "上传失败", 0).show();
		else if (msg.what == 1002) {
			// The avatar path is rebuilt from the current UID on every message; UID "42" gives
			// myhead42.png in the head directory.
			this.activity.headFile = new File(TalkApplication.getHeadDir()
					.getPath()
					+ "/myhead" + UserPrefs.getInstance().getString("UID") + ".png");
			this.activity.titleView.setIcon(new BitmapDrawable(BitmapFactory.decodeFile(this.activity.headFile.getAbsolutePath())));
		} else if (msg.what == 1003) {
			this.activity.headFile = new File(TalkApplication.getHeadDir()
					.getPath()
					+ "/myhead" + UserPrefs.getInstance().getString("UID") + ".png");
			// On failure the icon is read through DrawableCache for the same path rather than
			// decoded from the file directly.
			Drawable localDrawable = DrawableCache.getInstance().getDrawable(
					this.activity,
					this.activity.headFile.getAbsolutePath());
			this.activity.titleView.setIcon(localDrawable);
			Toast.makeText(this.activity, "上传失败", 0).show();
		} else if (msg.what == 1004) {
			// nothing to do for 1004
		} else if (msg.what == 1005) {
			Bundle bund = msg.getData();
			String strEmail = bund.getString("email");
			String strGender = bund.getString("sex");
			String strHeadurl = bund.getString("headurl");
			String strSchool = bund.getString("school");
			String strCompany = bund.getString("company");
			String strHobby = bund.getString("hobby");
			String strRegion = bund.getString("region");
			String strBirthday = bund.getString("birthday");
			String strSex = null;
			// Codes "1" and "2" become labels; any other value, a missing one included, becomes
			// 未知, so the gender branch below always runs.
			if ("1".equals(strGender))
				strGender = "男";
			else if ("2".equals(strGender))
				strGender = "女";
			else {
				strGender = "未知";
			}

			// Row indices are 1 email, 2 gender, 3 birthday, 4 region, 5 school, 6 company, 7
			// hobby; the click listeners read these same indices.
			if (!TextUtils.isEmpty(strEmail)) {
				this.activity.items[1].setValue(strEmail);
				UserPrefs up = UserPrefs.getInstance();
				up.startEdit();
				up.putString("Email", strEmail);
				up.commitEdit();
			}
			if (!TextUtils.isEmpty(strGender)) {
				this.activity.items[2].setValue(strGender);
				// The label is mapped back to a code for storage, so 未知 is saved as "0" whatever
				// the original value was.
				if ("男".equals(strGender))
					strSex = "1";
				else if ("女".equals(strGender))
					strSex = "2";
				else {
					strSex = "0";
				}

				UserPrefs up = UserPrefs.getInstance();
				up.startEdit();
				up.putString("Sex", strSex);
				up.commitEdit();
			}
			if (!TextUtils.isEmpty(strBirthday)) {
				// BirthdayClickListener later splits this row's text on '-', so it must be in
				// year-month-day form.
				this.activity.items[3].setValue(strBirthday);
				UserPrefs up = UserPrefs.getInstance();
				up.startEdit();
				up.putString("Birthday", strBirthday);
				up.commitEdit();
			}
			if (!TextUtils.isEmpty(strRegion)) {
				this.activity.items[4].setValue(strRegion);
				UserPrefs up = UserPrefs.getInstance();
				up.startEdit();
				up.putString("Region", strRegion);
				up.commitEdit();
			}
			// Downloads a 120x120 avatar, off the UI thread, only when no local file exists; a
			// cached file is never refreshed here.
			if (!TextUtils.isEmpty(strHeadurl)) {
				this.activity.headFile = new File(TalkApplication.getHeadDir().getPath() + "/myhead" + UserPrefs.getInstance().getString("UID") + ".png");
				if (!this.activity.headFile.exists()) {
					strHeadurl = strHeadurl.replace("${weight}", "120").replace("${height}", "120");
					new AvatarDownloadThread(this, this.activity, strHeadurl, this.activity.headFile, this.activity.titleView).start();
				}
			}
			if (!TextUtils.isEmpty(strSchool)) {
				this.activity.items[5].setValue(strSchool);
				UserPrefs up = UserPrefs.getInstance();
				up.startEdit();
				up.putString("School", strSchool);
				up.commitEdit();
			}
			if (!TextUtils.isEmpty(strCompany)) {
				this.activity.items[6].setValue(strCompany);
				UserPrefs up = UserPrefs.getInstance();
				up.startEdit();
				up.putString("Company", strCompany);
				up.commitEdit();
			}
			if (!TextUtils.isEmpty(strHobby)) {
				this.activity.items[7].setValue(strHobby);
				UserPrefs up = UserPrefs.getInstance();
				up.startEdit();
				up.putString("Hobby", strHobby);
				up.commitEdit();
			}
			
		}
		super.handleMessage(msg);
	}
}
