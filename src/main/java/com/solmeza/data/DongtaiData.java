/*
 * Mutable holder for one item, built from two groups of fields: the dongtai* fields and the
 * zhuanfa* fields, plus the iszan string and four image lists. The single constructor takes all
 * eighteen values by position. Each setter replaces exactly one field, so callers can fill the
 * object in one step and patch single fields afterwards. Every value, including dongtaizan,
 * dongtaireply and iszan, is kept as a String or List<String> and never parsed here, so any
 * conversion is left to the caller.
 */
package com.solmeza.data;

import java.util.List;

public class DongtaiData {
    private String dongtaiid;
    private String dongtaitext;
    private String zhuanfaid;
    private String zhuanfatext;
    private String zhuanfauserid;
    private String zhuanfaname;
    private String zhuanfaphoto;
    private String dongtaitime;
    /**
     * Held as text; this class never checks or converts its content.
     */
    private String dongtaizan;
    private String dongtaireply;
    private String dongtaiuserid;
    private String dongtainame;
    private String dongtaiphoto;
    /**
     * A String rather than a boolean; the class enforces no fixed set of values for it.
     */
    private String iszan;
    /**
     * dongtaiimgs and dongtaiimgs1 are independent fields with no link between them here, so
     * nothing keeps their sizes or contents in step. Each must be set on its own.
     */
    private List<String> dongtaiimgs;
    /**
     * zhuanfaimgs and zhuanfaimgs1 are likewise independent of each other and of the dongtai*
     * lists.
     */
    private List<String> zhuanfaimgs;
    private List<String> dongtaiimgs1;
    private List<String> zhuanfaimgs1;
    /**
     * The fourteen String parameters come first, in an order that mixes the two groups: the
     * zhuanfa* values sit between dongtaitext and dongtaitime. Swapped arguments of the same type
     * therefore compile silently. The four lists follow in the order dongtaiimgs, zhuanfaimgs,
     * dongtaiimgs1, zhuanfaimgs1, and are stored by reference without copying.
     */
    public DongtaiData(String dongtaiid, String dongtaitext,
                       String zhuanfaid, String zhuanfatext,
                       String zhuanfauserid,
                       String zhuanfaname, String zhuanfaphoto,
                       String dongtaitime, String dongtaizan,
                       String dongtaireply, String dongtaiuserid,
                       String dongtainame, String dongtaiphoto,
                       String iszan, List<String> dongtaiimgs, List<String> zhuanfaimgs, List<String> dongtaiimgs1, List<String> zhuanfaimgs1) {
        super();
        this.dongtaiid = dongtaiid;
        this.dongtaitext = dongtaitext;
        this.zhuanfaid = zhuanfaid;
        this.zhuanfatext = zhuanfatext;
        this.zhuanfauserid = zhuanfauserid;
        this.zhuanfaname = zhuanfaname;
        this.zhuanfaphoto = zhuanfaphoto;
        this.dongtaitime = dongtaitime;
        this.dongtaizan = dongtaizan;
        this.dongtaireply = dongtaireply;
        this.dongtaiuserid = dongtaiuserid;
        this.dongtainame = dongtainame;
        this.dongtaiphoto = dongtaiphoto;
        this.iszan = iszan;
        this.dongtaiimgs = dongtaiimgs;
        this.zhuanfaimgs = zhuanfaimgs;
        this.dongtaiimgs1 = dongtaiimgs1;
        this.zhuanfaimgs1 = zhuanfaimgs1;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's state.
     */
    public List<String> getDongtaiimgs1() {
        return dongtaiimgs1;
    }

    public void setDongtaiimgs1(List<String> dongtaiimgs1) {
        this.dongtaiimgs1 = dongtaiimgs1;
    }

    public List<String> getZhuanfaimgs1() {
        return zhuanfaimgs1;
    }

    public void setZhuanfaimgs1(List<String> zhuanfaimgs1) {
        this.zhuanfaimgs1 = zhuanfaimgs1;
    }

    /**
     * Returns the raw string exactly as it was given to the constructor or to setIszan.
     */
    public String getIszan() {
        return iszan;
    }
    public void setIszan(String iszan) {
        this.iszan = iszan;
    }
    public String getDongtaiid() {
        return dongtaiid;
    }
    public void setDongtaiid(String dongtaiid) {
        this.dongtaiid = dongtaiid;
    }
    public String getDongtaitext() {
        return dongtaitext;
    }
    public void setDongtaitext(String dongtaitext) {
        this.dongtaitext = dongtaitext;
    }
    public String getZhuanfaid() {
        return zhuanfaid;
    }
    public void setZhuanfaid(String zhuanfaid) {
        this.zhuanfaid = zhuanfaid;
    }
    public String getZhuanfatext() {
        return zhuanfatext;
    }
    public void setZhuanfatext(String zhuanfatext) {
        this.zhuanfatext = zhuanfatext;
    }
    public String getZhuanfauserid() {
        return zhuanfauserid;
    }
    public void setZhuanfauserid(String zhuanfauserid) {
        this.zhuanfauserid = zhuanfauserid;
    }
    public String getZhuanfaname() {
        return zhuanfaname;
    }
    public void setZhuanfaname(String zhuanfaname) {
        this.zhuanfaname = zhuanfaname;
    }
    public String getZhuanfaphoto() {
        return zhuanfaphoto;
    }
    public void setZhuanfaphoto(String zhuanfaphoto) {
        this.zhuanfaphoto = zhuanfaphoto;
    }
    public String getDongtaitime() {
        return dongtaitime;
    }
    public void setDongtaitime(String dongtaitime) {
        this.dongtaitime = dongtaitime;
    }
    public String getDongtaizan() {
        return dongtaizan;
    }
    public void setDongtaizan(String dongtaizan) {
        this.dongtaizan = dongtaizan;
    }
    public String getDongtaireply() {
        return dongtaireply;
    }
    public void setDongtaireply(String dongtaireply) {
        this.dongtaireply = dongtaireply;
    }

    public String getDongtaiuserid() {
        return dongtaiuserid;
    }
    public void setDongtaiuserid(String dongtaiuserid) {
        this.dongtaiuserid = dongtaiuserid;
    }
    public String getDongtainame() {
        return dongtainame;
    }
    public void setDongtainame(String dongtainame) {
        this.dongtainame = dongtainame;
    }
    public String getDongtaiphoto() {
        return dongtaiphoto;
    }
    public void setDongtaiphoto(String dongtaiphoto) {
        this.dongtaiphoto = dongtaiphoto;
    }
    public List<String> getDongtaiimgs() {
        return dongtaiimgs;
    }
    public void setDongtaiimgs(List<String> dongtaiimgs) {
        this.dongtaiimgs = dongtaiimgs;
    }
    public List<String> getZhuanfaimgs() {
        return zhuanfaimgs;
    }
    public void setZhuanfaimgs(List<String> zhuanfaimgs) {
        this.zhuanfaimgs = zhuanfaimgs;
    }
}
