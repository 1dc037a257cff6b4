package unnamed;

/**
 * The vCard of a user, the answer to XmppConnection.getPresence.
 */
public class ChatPacket extends IqPacket {
    String fromUid, sex, school, company, hobby, birthday, nike, email, headUrl, msidn, sign, region;

    /** As a request: the empty vCard element. */
    @Override
    public String toXML() {
        return "<vCard xmlns='vcard-temp'/>";
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getSex() {
        return sex;
    }

    public String getSchool() {
        return school;
    }

    public String getCompany() {
        return company;
    }

    public String getHobby() {
        return hobby;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNike() {
        return nike;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMsidn() {
        return msidn;
    }

    public String getSign() {
        return sign;
    }

    public String getRegion() {
        return region;
    }
}
