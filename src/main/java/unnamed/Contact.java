package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person as the lists and cards show it: a phone-book contact, a friend, a search hit or a
 * note author. Several names read the same value (nickname, msisdn, head path, ...). The name falls
 * back to the nickname; the remark is the note the user gave (the contact's comment column).
 * Contacts sort by their sort key, the pinyin of the name.
 */
public class Contact implements Parcelable, Comparable<Contact> {

	private String name, pinyin, shortPinyin, py, uid, msisdn, nickname, sign, head, headUrl,
			headSource, sex, birthday, identity, level, qq, email, md5, ww, wb, flag, isNew,
			group, source, region, comment, school, company, hobby, content, data,
			recommendReason, publishTime, letter, highlight, localFlag;

	public Contact() {
	}

	public void setName(String v) { name = v; }
	public void setPinyin(String v) { pinyin = v; }
	public void setSortKey(String v) { pinyin = v; }
	public void setShortPinyin(String v) { shortPinyin = v; }
	public void setPy(String v) { py = v; }
	public void setUid(String v) { uid = v; }
	public void setMsidn(String v) { msisdn = v; }
	public void setMsisdn(String v) { msisdn = v; }
	public void setNickname(String v) { nickname = v; }
	public void setNickName(String v) { nickname = v; }
	public void setNick(String v) { nickname = v; }
	public void setSign(String v) { sign = v; }
	public void setSignature(String v) { sign = v; }
	public void setHead(String v) { head = v; }
	public void setHeadPath(String v) { head = v; }
	public void setAvatar(String v) { head = v; }
	public void setHeadUrl(String v) { headUrl = v; }
	public void setHeadTemplate(String v) { headUrl = v; }
	public void setHeadSource(String v) { headSource = v; }
	public void setHeadSrc(String v) { headSource = v; }
	public void setSex(String v) { sex = v; }
	public void setBirthday(String v) { birthday = v; }
	public void setIdentity(String v) { identity = v; }
	public void setLevel(String v) { level = v; }
	public void setQq(String v) { qq = v; }
	public void setEmail(String v) { email = v; }
	public void setMd5(String v) { md5 = v; }
	public void setWw(String v) { ww = v; }
	public void setWb(String v) { wb = v; }
	public void setFlag(String v) { flag = v; }
	public void setNew(String v) { isNew = v; }
	public void setGroup(String v) { group = v; }
	public void setSource(String v) { source = v; }
	public void setRegion(String v) { region = v; }
	public void setComment(String v) { comment = v; }
	public void setComments(String v) { comment = v; }
	public void setSchool(String v) { school = v; }
	public void setCompany(String v) { company = v; }
	public void setHobby(String v) { hobby = v; }
	public void setContent(String v) { content = v; }
	public void setData(String v) { data = v; }
	public void setRecommendReason(String v) { recommendReason = v; }
	public void setPublishTime(String v) { publishTime = v; }
	public void setLetter(String v) { letter = v; }
	public void setHighlight(String v) { highlight = v; }
	public void setLocalFlag(String v) { localFlag = v; }

	public String getName() { return name != null ? name : nickname; }
	public String getUserName() { return name; }
	public String getRemarkName() { return comment; }
	public String getSortKey() { return pinyin; }
	public String getUid() { return uid; }
	public String getUserId() { return uid; }
	public String getId() { return uid; }
	public String getTargetId() { return uid; }
	public String getJid() { return uid; }
	public String getNickname() { return nickname; }
	public String getNickName() { return nickname; }
	public String getTitle() { return nickname; }
	public String getSign() { return sign; }
	public String getSignature() { return sign; }
	public String getRemark() { return comment; }
	public String getStatus() { return sign; }
	public String getPhone() { return msisdn; }
	public String getMobile() { return msisdn; }
	public String getPhoneNumber() { return msisdn; }
	public String getSmsNumber() { return msisdn; }
	public String getMd5() { return md5; }
	public String getPhoneMd5() { return md5; }
	public String getHeadPath() { return head; }
	public String getAvatar() { return head; }
	public String getAvatarPath() { return head; }
	public String getHeadUrl() { return headUrl; }
	public String getAvatarUrl() { return headUrl; }
	public String getSex() { return sex; }
	public String getBirthday() { return birthday; }
	public String getEmail() { return email; }
	public String getRegion() { return region; }
	public String getAddress() { return region; }
	public String getSchool() { return school; }
	public String getCompany() { return company; }
	public String getHobby() { return hobby; }
	public String getType() { return group; }
	public String getBuddyStatus() { return group; }
	public String getRelation() { return group; }
	public String getBlockFlag() { return flag; }
	public String getBlockState() { return flag; }
	public String getVerifyMessage() { return content; }
	public String getContent() { return comment; }
	public String getData() { return data; }
	public String getTime() { return publishTime; }
	public String getHighlight() { return highlight; }
	public String getAccount() { return highlight; }
	public String getCurrentCount() { return ""; }
	public String getMaxCount() { return ""; }

	private String[] values() {
		return new String[] { name, pinyin, shortPinyin, py, uid, msisdn, nickname, sign, head,
				headUrl, headSource, sex, birthday, identity, level, qq, email, md5, ww, wb, flag,
				isNew, group, source, region, comment, school, company, hobby, content, data,
				recommendReason, publishTime, letter, highlight, localFlag };
	}

	@Override
	public int compareTo(Contact another) {
		String a = getSortKey() == null ? "" : getSortKey();
		String b = another.getSortKey() == null ? "" : another.getSortKey();
		return a.compareToIgnoreCase(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(values());
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		public Contact createFromParcel(Parcel in) {
			String[] v = in.createStringArray();
			Contact c = new Contact();
			int i = 0;
			c.name = v[i++]; c.pinyin = v[i++]; c.shortPinyin = v[i++]; c.py = v[i++];
			c.uid = v[i++]; c.msisdn = v[i++]; c.nickname = v[i++]; c.sign = v[i++];
			c.head = v[i++]; c.headUrl = v[i++]; c.headSource = v[i++]; c.sex = v[i++];
			c.birthday = v[i++]; c.identity = v[i++]; c.level = v[i++]; c.qq = v[i++];
			c.email = v[i++]; c.md5 = v[i++]; c.ww = v[i++]; c.wb = v[i++]; c.flag = v[i++];
			c.isNew = v[i++]; c.group = v[i++]; c.source = v[i++]; c.region = v[i++];
			c.comment = v[i++]; c.school = v[i++]; c.company = v[i++]; c.hobby = v[i++];
			c.content = v[i++]; c.data = v[i++]; c.recommendReason = v[i++];
			c.publishTime = v[i++]; c.letter = v[i++]; c.highlight = v[i++];
			c.localFlag = v[i++];
			return c;
		}

		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
