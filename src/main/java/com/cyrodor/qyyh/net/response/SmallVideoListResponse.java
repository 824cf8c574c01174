/*
 * Holds one response: the status strings ret, rtn_code and rtn_msg, a freshtext string, and a list
 * of SmallVideoBean items. Each item is a flat record of strings and ints with plain getters and
 * setters. No method checks or converts anything, and each getter returns exactly the field value,
 * so an unset String reads as null and an unset int as 0. Both classes implement Serializable, and
 * the item class is static nested, so a whole response, list included, can pass through Java
 * serialization as one object graph.
 */
package com.cyrodor.qyyh.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes that value, and bytes written with the earlier shape then
 * fail to deserialize. The same holds for SmallVideoBean.
 */
public class SmallVideoListResponse implements Serializable {
    /**
     * freshtext and miniVideoList are public and also have accessors, so callers may write them
     * directly. ret, rtn_code and rtn_msg can be reached only through their methods.
     */
    public String freshtext;

    public void setFreshtext(String freshtext) {
        this.freshtext = freshtext;
    }
    public String getFreshtext() {
        return freshtext;
    }

    /**
     * The status fields are kept as raw strings, and nothing in this class compares them to a
     * success value, so any such check lives with the caller.
     */
    private String ret;
    private String rtn_code;
    private String rtn_msg;
    /**
     * Null until set, and never replaced by an empty list in this class, so code that iterates it
     * should test for null first.
     */
    public List<SmallVideoBean> miniVideoList;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRtn_code() {
        return rtn_code;
    }

    public void setRtn_code(String rtn_code) {
        this.rtn_code = rtn_code;
    }

    public String getRtn_msg() {
        return rtn_msg;
    }

    public void setRtn_msg(String rtn_msg) {
        this.rtn_msg = rtn_msg;
    }

    /**
     * Returns the stored reference itself, not a copy, so adding to or clearing the returned list
     * changes this response.
     */
    public List<SmallVideoBean> getMiniVideoList() {
        return miniVideoList;
    }

    /**
     * Stores the caller's list as is. For the response to stay serializable, the list
     * implementation and every element must be serializable, as an ArrayList of SmallVideoBean is.
     */
    public void setMiniVideoList(List<SmallVideoBean> miniVideoList) {
        this.miniVideoList = miniVideoList;
    }
    /**
     * Declared static so an item keeps no hidden reference to an enclosing response. A non-static
     * inner class would pull its outer instance into serialization and would need one at
     * construction.
     */
    public static class SmallVideoBean implements Serializable{

        /**
         * detailAdvertModel, isReward, store, isUp and is_hot are ints and read 0 when never set,
         * so a missing value cannot be told apart from an explicit 0. For example, an item built
         * with only art_id set returns 0 from getIsUp().
         */
        public int detailAdvertModel;
        /**
         * Unlike most fields in this class, isReward is private, so it can be changed only through
         * setIsReward.
         */
        private int isReward;
        public int getIsReward() {
            return isReward;
        }
        public void setIsReward(int isReward) {
            this.isReward = isReward;
        }
        public int getDetailAdvertModel() {
            return detailAdvertModel;
        }
        public void setDetailAdvertModel(int detailAdvertModel) {
            this.detailAdvertModel = detailAdvertModel;
        }
        /**
         * views, readcount, ups, comments and weight are held as Strings. A caller doing
         * arithmetic or numeric sorting on them must parse them and handle null or non-numeric
         * text itself.
         */
        public String views;
        public String getViews() {
            return views;
        }
        public void setViews(String views) {
            this.views = views;
        }


        public String item_type;

        public String getItem_type() {
            return item_type;
        }

        public void setItem_type(String item_type) {
            this.item_type = item_type;
        }

        /**
         * These fields are public and also have accessors. The setters only assign, so writing a
         * field directly has the same effect as calling its setter.
         */
        public String tags;
        public String art_title_pic;
        public String art_title;
        public String weight;
        public String art_stick;
        public String art_typeid;
        public String art_typename;
        public String art_id;
        public String art_classify;
        public String video_url;
        public String readcount;
        public String ups;
        public String sttime;
        public String edtime;
        public String comments;
        public String appname;
        public int store;
        public String createtime;
        public String provider_code;
        public String provider_name;
        public String scene_type;
        public String sceneid;
        /**
         * platfrom_id, platfrom_name and ad_bundleld are spelled as they stand. Any code that maps
         * keys to field names by reflection must use these exact spellings, and renaming a field
         * changes which key it matches.
         */
        public String platfrom_id;
        public int isUp;
        public String advertShow;
        public String screen_name;
        public String screen_img;
        /**
         * oss_art_title_pic is a separate field from art_title_pic, so setting one leaves the
         * other unchanged.
         */
        public String oss_art_title_pic;
        public String profit;
        public String request_id;
        public int is_hot;
        public String ad_pic_mode;
        public String ad_time;
        public String ad_appid;
        public String ad_posid;
        public String ad_screen;
        public String ad_bundleld;
        public String ad_type;
        public String platfrom_name;

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getVideo_url() {
            return video_url;
        }

        /**
         * Like every setter here, this accepts null or empty text and stores it unchanged.
         */
        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getUps() {
            return ups;
        }

        public void setUps(String ups) {
            this.ups = ups;
        }

        public int getStore() {
            return store;
        }

        public void setStore(int store) {
            this.store = store;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getScreen_img() {
            return screen_img;
        }

        public void setScreen_img(String screen_img) {
            this.screen_img = screen_img;
        }

        public String getScene_type() {
            return scene_type;
        }

        public void setScene_type(String scene_type) {
            this.scene_type = scene_type;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public String getPlatfrom_name() {
            return platfrom_name;
        }

        public void setPlatfrom_name(String platfrom_name) {
            this.platfrom_name = platfrom_name;
        }

        public String getPlatfrom_id() {
            return platfrom_id;
        }

        public void setPlatfrom_id(String platfrom_id) {
            this.platfrom_id = platfrom_id;
        }

        public String getOss_art_title_pic() {
            return oss_art_title_pic;
        }

        public void setOss_art_title_pic(String oss_art_title_pic) {
            this.oss_art_title_pic = oss_art_title_pic;
        }

        public int getIsUp() {
            return isUp;
        }

        public void setIsUp(int isUp) {
            this.isUp = isUp;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getArt_typename() {
            return art_typename;
        }

        public void setArt_typename(String art_typename) {
            this.art_typename = art_typename;
        }

        public String getArt_typeid() {
            return art_typeid;
        }

        public void setArt_typeid(String art_typeid) {
            this.art_typeid = art_typeid;
        }

        public String getArt_title_pic() {
            return art_title_pic;
        }

        public void setArt_title_pic(String art_title_pic) {
            this.art_title_pic = art_title_pic;
        }

        public String getArt_title() {
            return art_title;
        }

        public void setArt_title(String art_title) {
            this.art_title = art_title;
        }

        public String getArt_stick() {
            return art_stick;
        }

        public void setArt_stick(String art_stick) {
            this.art_stick = art_stick;
        }

        public String getArt_id() {
            return art_id;
        }

        public void setArt_id(String art_id) {
            this.art_id = art_id;
        }

        public String getArt_classify() {
            return art_classify;
        }

        public void setArt_classify(String art_classify) {
            this.art_classify = art_classify;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getAdvertShow() {
            return advertShow;
        }

        public void setAdvertShow(String advertShow) {
            this.advertShow = advertShow;
        }

        public String getAd_appid() {
            return ad_appid;
        }

        public void setAd_appid(String ad_appid) {
            this.ad_appid = ad_appid;
        }

        public String getAd_bundleld() {
            return ad_bundleld;
        }

        public void setAd_bundleld(String ad_bundleld) {
            this.ad_bundleld = ad_bundleld;
        }

        public String getAd_pic_mode() {
            return ad_pic_mode;
        }

        public void setAd_pic_mode(String ad_pic_mode) {
            this.ad_pic_mode = ad_pic_mode;
        }

        public String getAd_posid() {
            return ad_posid;
        }

        public void setAd_posid(String ad_posid) {
            this.ad_posid = ad_posid;
        }

        public String getAd_screen() {
            return ad_screen;
        }

        public void setAd_screen(String ad_screen) {
            this.ad_screen = ad_screen;
        }

        public String getAd_time() {
            return ad_time;
        }

        public void setAd_time(String ad_time) {
            this.ad_time = ad_time;
        }

        public String getAd_type() {
            return ad_type;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        public String getEdtime() {
            return edtime;
        }

        public void setEdtime(String edtime) {
            this.edtime = edtime;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getProvider_code() {
            return provider_code;
        }

        public void setProvider_code(String provider_code) {
            this.provider_code = provider_code;
        }

        public String getProvider_name() {
            return provider_name;
        }

        public void setProvider_name(String provider_name) {
            this.provider_name = provider_name;
        }

        public String getReadcount() {
            return readcount;
        }

        public void setReadcount(String readcount) {
            this.readcount = readcount;
        }

        public String getSceneid() {
            return sceneid;
        }

        public void setSceneid(String sceneid) {
            this.sceneid = sceneid;
        }

        public String getSttime() {
            return sttime;
        }

        public void setSttime(String sttime) {
            this.sttime = sttime;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }
}
