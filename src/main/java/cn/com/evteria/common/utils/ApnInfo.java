/*
 * Holds the APN fields that NetworkUtils.queryApn copies from one telephony carriers row. Every
 * field except id starts as an empty string or a default, so a getter never returns null unless a
 * setter stored null.
 */
package cn.com.evteria.common.utils;

public class ApnInfo {
    private String id;
    private String apn = "";
    private String name = "";
    private String proxy = "";
    private String port = "";
    private String password = "";
    private String mmsProxy = "";
    private String user = "";
    private String mmsPort = "";
    private String mmsc = "";
    private String server = "";
    private String mcc = "310";
    private String mnc = "260";
    /**
     * Computed once, when the object is built, as "310260"; setMcc and setMnc do not update it, so
     * only setNumeric changes it.
     */
    private String numeric = mcc + mnc;
    private String authType = "";



    public String getApn() {
        return apn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNumeric(String numeric) {
        this.numeric = numeric;
    }





}
