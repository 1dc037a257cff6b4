/*
 * Turns a received vcard packet into contact data. It decodes the text fields, notifies the
 * service's data listeners with a new ContactRecord, then creates or updates the stored record and
 * starts an avatar download when needed. Listeners hear before the database is touched, so they
 * may see values that are never stored if creating the record fails.
 */
package cn.com.evteria.walitalk.service;

import android.text.TextUtils;

import cn.com.evteria.common.utils.TaskQueues;

import java.io.File;
import java.io.UnsupportedEncodingException;

import unnamed.ByteDecoder;
import unnamed.ChatPacket;
import unnamed.AppLog;
import unnamed.StringCodec;

class VCardUpdateTask implements Runnable {
	final ChatPacket vcardInfo;
	final TalkService.ReplyListener owner;

	VCardUpdateTask(TalkService.ReplyListener owner, ChatPacket vcardInfo) {
		this.owner = owner;
		this.vcardInfo = vcardInfo;
	}

	@Override
	public void run() {
		String uid = StringCodec.normalize(vcardInfo.getFromUid());

		String sex = vcardInfo.getSex();
		
		String school =owner.decodeUtf8Base64(vcardInfo.getSchool());
		String company = owner.decodeUtf8Base64(vcardInfo.getCompany());

		String hobby =owner.decodeUtf8Base64(vcardInfo.getHobby());
		String brithday =vcardInfo.getBirthday();

		// A null name or sign becomes an empty string. Otherwise the field is decoded through
		// ByteDecoder and UTF-8 and passed to stripPrivateUse; a caught exception also leaves an
		// empty string.
		String name = vcardInfo.getNike();
		if (name != null) {
			try {
				name = new String(ByteDecoder.decode(name), "UTF-8");
				name = owner.service.stripPrivateUse(name);
			} catch (UnsupportedEncodingException e) {
				name = "";
			}
		} else {
			name = "";
		}

		String email_ = vcardInfo.getEmail();
		String headurl = vcardInfo.getHeadUrl();
		String msisdn = vcardInfo.getMsidn();
		String sign_ = vcardInfo.getSign();

		if (sign_ != null) {
			try {
				sign_ = new String(ByteDecoder.decode(sign_), "UTF-8");
				sign_ = owner.service.stripPrivateUse(sign_);
			} catch (Exception e) {
				sign_ = "";
			}
		} else {
			sign_ = "";
		}
		String region ="";
		String temp = vcardInfo.getRegion();
		// Region stays empty when the field is empty or the charset is unsupported.
		if(!TextUtils.isEmpty(temp)){
			try {
				region = new String(ByteDecoder.decode(temp), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		ContactRecord vcardData = new ContactRecord();
		vcardData.setUid(uid);
		vcardData.setSex(sex);
		vcardData.setEmail(email_);
		vcardData.setNike(name);
		vcardData.setSign(sign_);
		vcardData.setRegion(region);
		vcardData.setHeadUrl(headurl);
		vcardData.setMsidn(msisdn);

		vcardData.setSchool(school);
		vcardData.setCompany(company);
		vcardData.setHobby(hobby);
		vcardData.setBirthday(brithday);
		owner.service.notifyDataListeners(vcardData);

		AppLog.d("TalkService", "XMPP_VCard Recv uid=" + uid + "nike=" + name
				+ "  Email=" + email_ + "  header" + headurl
				+ "  sigtura=" + sign_);
		ContactRecord record = ContactRecord.findByUid(owner.service.getApplicationContext(), uid);
		String prevHeadUrl = null;
		// When no record is stored, one is created and filled, and prevHeadUrl stays null so any
		// avatar URL counts as new. If creation returns null, the task ends without saving.
		if (record == null) {
			record = ContactRecord.create(owner.service.getApplicationContext(), uid, name, msisdn, "", "", "0");
			if (record == null) {
				return;
			}
			record.setSex(sex);
			record.setEmail(email_);
			record.setSign(sign_);
			record.setRegion(region);

			record.setSchool(school);
			record.setCompany(company);
			record.setHobby(hobby);
			record.setBirthday(brithday);

			record.setHeadSrc(headurl);
			record.setVcard(1);
			record.changed = false;
		}else{
			prevHeadUrl = record.getHeadUrl();			
		}
		// HeadSrc keeps the URL as received; HeadUrl below gets the size-substituted form.
		record.setHeadSrc(headurl);
		// The placeholders are filled with the avatar size; for example, size 96 turns
		// a_${weight}x${height}.jpg into a_96x96.jpg.
		if (headurl != null && headurl.startsWith("http://")
				&& headurl.length() > 10) {
			int aSize = TalkService.getAvatarSize(TalkService.getInstance());
			String _url1 = headurl.replace("${weight}",
					String.valueOf(aSize));
			headurl = _url1.replace("${height}",
					String.valueOf(aSize));
			File avatarFf = TalkService.buildAvatarFile(uid, headurl);
			if(!avatarFf.exists()){
				// A download starts only when no avatar file exists and the URL differs from the
				// stored HeadUrl; an unchanged URL with no file is left alone.
				if ((!TextUtils.isEmpty(prevHeadUrl))&&headurl.equals(prevHeadUrl)) {
				}else{
					TalkService.AvatarSaveTask avatarSaveTask = owner.service.new AvatarSaveTask();
					avatarSaveTask.contact = record;
					avatarSaveTask.avatarFile = avatarFf;
					// The task's uid field receives the substituted avatar URL.
					avatarSaveTask.uid = headurl;
					TaskQueues.submitTask("vcard_image_download", avatarSaveTask, 1);
				}
			}else{
				record.setHead(avatarFf.getAbsolutePath()); 
			}
		}
		record.setSex(sex);
		record.setNike(name);
		record.setEmail(email_);
		record.setHeadUrl(headurl);
		// An existing msisdn is kept; the vcard value fills it only when empty.
		if(TextUtils.isEmpty(record.getMsidn())){
			record.setMsidn(msisdn);
		}
		record.setSign(sign_);

		record.setBirthday(brithday);
		record.setRegion(region);
		
		record.setSchool(school);
		record.setCompany(company);
		record.setHobby(hobby);

		record.setVcard(1);
		record.update(owner.service.getApplicationContext());

	}
}
