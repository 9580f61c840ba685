/*
 * Carries one event in upload form. It has the same string fields as EventBean, but its key-values
 * are a map rather than JSON text, and it has no row id, ev_id or exposed_id. It has setters only.
 * Gson reads fields directly when it serialises an object, so these field names would be its JSON
 * keys.
 */
package com.tortemex.analytics.bean;

import java.util.Map;

/** An event as it is uploaded: the stored fields with its key-values as a map. */
public class EventDto {

    private String mt;
    private String v;
    private String pk;
    private String sdk;
    private String cid;
    private String imsi;
    private String imei;
    private String mac;
    private String m;
    private String r;
    private String it;
    private String ssid;
    private String os;
    private String uuid;
    private String type;
    private String ac;
    private String tc;
    private String uid;
    /**
     * A raw Map, so that key-values of any type fit.
     */
    private Map expMap;

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setExpMap(Map expMap) {
        this.expMap = expMap;
    }
}
