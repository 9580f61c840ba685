/*
 * A plain data holder whose set of fields is also its storage schema. FyFinalDb makes one TEXT
 * column per instance field, so adding, renaming or removing a field changes the table. ev_id has
 * a setter but no getter here, and exposed_id has neither. FyFinalDb's reflection reads and writes
 * every field directly. EventTask fills only some fields; cid, imsi, imei, mac, tc and exposed_id
 * stay null and are stored as no value.
 */
package com.tortemex.analytics.bean;

/**
 * One stored analytics event: a row of the table FyFinalDb keeps for this class (one column per
 * field; id is the row id). exp holds the event's key-values as JSON.
 */
public class EventBean {

    private int id;
    private String ev_id;
    private String exposed_id;
    /**
     * JSON text of the merged key-values, for example {"uid":"u1","sign":""}.
     */
    private String exp;
    private String mt;
    private String v;
    private String pk;
    /**
     * EventTask always stores "1" here.
     */
    private String sdk;
    private String cid;
    private String imsi;
    private String imei;
    private String mac;
    private String m;
    private String r;
    /**
     * Creation time as yyyy-MM-dd HH:mm:ss text.
     */
    private String it;
    /**
     * EventTask always stores an empty string here.
     */
    private String ssid;
    /**
     * EventTask stores "android " followed by the release string.
     */
    private String os;
    private String uuid;
    private String type;
    private String ac;
    private String tc;
    private String uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEv_id(String ev_id) {
        this.ev_id = ev_id;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getMt() {
        return mt;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getIt() {
        return it;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "EventBean{id=" + id + ", ev_id=" + ev_id + ", type=" + type + ", r=" + r + ", it=" + it + ", exp=" + exp + "}";
    }
}
