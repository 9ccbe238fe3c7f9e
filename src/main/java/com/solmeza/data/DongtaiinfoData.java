/*
 * Mutable holder for a single dongtai item in fuller form than DongtaiData. From the zhuanfa group
 * it keeps only zhuanfatext and the two zhuanfa image lists, and it adds dongtaifollow and a list
 * of comment maps. Every scalar is a String that the class never parses. All lists are stored and
 * returned by reference, so the constructor, the setters and outside callers can all change the
 * same list objects.
 */
package com.solmeza.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DongtaiinfoData {
    private String dongtaiid;
    private String dongtaitext;
    private String dongtaitime;
    private String dongtaizan;
    private String dongtaireply;
    private String dongtaiuserid;
    private String dongtainame;
    private String dongtaiphoto;
    /**
     * Held as a String with no restriction on its value.
     */
    private String dongtaifollow;
    private String zhuanfatext;
    private List<String> dongtaiimgs;
    private List<String> zhuanfaimgs;
    /**
     * dongtaiimgs1 and zhuanfaimgs1 are separate from dongtaiimgs and zhuanfaimgs; nothing here
     * ties their sizes or contents together.
     */
    private List<String> dongtaiimgs1;
    private List<String> zhuanfaimgs1;
    /**
     * Each comment is a string map whose keys this class neither defines nor checks. The field may
     * be null or empty if the caller passes that.
     */
    private ArrayList<HashMap<String, String>> commentdatas;
    /**
     * Takes ten Strings, then four List<String> in the order dongtaiimgs, zhuanfaimgs,
     * dongtaiimgs1, zhuanfaimgs1, then the comment list. zhuanfatext comes right after
     * dongtaifollow. Arguments of the same type that are swapped still compile, so the order must
     * be matched by hand.
     */
    public DongtaiinfoData(String dongtaiid, String dongtaitext,
                           String dongtaitime, String dongtaizan,
                           String dongtaireply, String dongtaiuserid,
                           String dongtainame, String dongtaiphoto,
                           String dongtaifollow, String zhuanfatext,
                           List<String> dongtaiimgs, List<String> zhuanfaimgs, List<String> dongtaiimgs1, List<String> zhuanfaimgs1, ArrayList<HashMap<String, String>> commentdatas) {
        super();
        this.dongtaiid = dongtaiid;
        this.dongtaitext = dongtaitext;
        this.dongtaitime = dongtaitime;
        this.dongtaizan = dongtaizan;
        this.dongtaireply = dongtaireply;
        this.dongtaiuserid = dongtaiuserid;
        this.dongtainame = dongtainame;
        this.dongtaiphoto = dongtaiphoto;
        this.dongtaifollow = dongtaifollow;
        this.zhuanfatext = zhuanfatext;
        this.dongtaiimgs = dongtaiimgs;
        this.zhuanfaimgs = zhuanfaimgs;
        this.dongtaiimgs1 = dongtaiimgs1;
        this.zhuanfaimgs1 = zhuanfaimgs1;
        this.commentdatas = commentdatas;
    }

    /**
     * Returns the live list, not a copy, so edits made by a caller show up in this object.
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

    public String getZhuanfatext() {
        return zhuanfatext;
    }
    public void setZhuanfatext(String zhuanfatext) {
        this.zhuanfatext = zhuanfatext;
    }
    public List<String> getZhuanfaimgs() {
        return zhuanfaimgs;
    }
    public void setZhuanfaimgs(List<String> zhuanfaimgs) {
        this.zhuanfaimgs = zhuanfaimgs;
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
    public String getDongtaifollow() {
        return dongtaifollow;
    }
    public void setDongtaifollow(String dongtaifollow) {
        this.dongtaifollow = dongtaifollow;
    }
    public List<String> getDongtaiimgs() {
        return dongtaiimgs;
    }
    public void setDongtaiimgs(List<String> dongtaiimgs) {
        this.dongtaiimgs = dongtaiimgs;
    }
    /**
     * Hands out the same ArrayList the object holds, so appending a comment through it changes
     * this object's data.
     */
    public ArrayList<HashMap<String, String>> getCommentdatas() {
        return commentdatas;
    }
    public void setCommentdatas(ArrayList<HashMap<String, String>> commentdatas) {
        this.commentdatas = commentdatas;
    }
}
