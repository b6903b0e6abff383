/*
 * Holds one product listing with its coupon, shop and sales values, all as strings or string
 * lists, and flattens it into an Android Parcel so it can pass between components. writeToParcel
 * emits the 32 fields in a fixed order, and the protected Parcel constructor reads them back in
 * that same order. CREATOR wraps that constructor for the framework. OtherPlatFormBaseBean and
 * GoodsInfoBean extend this sequence by calling the parent writer and reader first and then
 * appending their own fields, so the base order is part of their Parcel formats too.
 */
package com.caltevio.coupon.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Not final, and its Parcel constructor is protected, so subclasses reuse the base field sequence
 * through super(in).
 */
public class BaseGoodBean implements Parcelable {

    /**
     * Every scalar field keeps the raw string it was set to. Nothing here parses or checks values
     * such as orig_price, final_price or coupon_start_time, so they stay text and may be null, and
     * any numeric or date conversion is left to callers.
     */
    private String id;
    private String cid;
    private String stitle;
    private String ltitle;
    private String tb_id;
    private String item_id;
    private String item_url;
    private String pic;
    private String orig_price;
    private String final_price;
    private String introduce;
    private String coupon_price;
    private String coupon_condition;
    private String coupon_id;
    private String coupon_receive;
    private String coupon_start_time;
    private String coupon_end_time;
    private String shop_nick;
    private String seller_id;
    private String shop_type;
    private String month_sale;
    private String two_sale;
    private String commission;
    private String platform;
    private String commission_price;
    private String coupon_surplus;
    /**
     * The list is held by reference: getPics returns the same instance and setPics stores the
     * caller's instance, so changes made on either side are visible in the bean.
     */
    private List<String> pics;
    private String notice_url;
    private String is_favorite;
    private List<String> detail_pic;
    private String notice;
    private String discount_text;

    public String getDiscount_text() {
        return discount_text;
    }

    public void setDiscount_text(String discount_text) {
        this.discount_text = discount_text;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public List<String> getDetail_pic() {
        return detail_pic;
    }

    public void setDetail_pic(List<String> detail_pic) {
        this.detail_pic = detail_pic;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getCoupon_start_time() {
        return coupon_start_time;
    }

    public void setCoupon_start_time(String coupon_start_time) {
        this.coupon_start_time = coupon_start_time;
    }

    public String getCoupon_end_time() {
        return coupon_end_time;
    }

    public void setCoupon_end_time(String coupon_end_time) {
        this.coupon_end_time = coupon_end_time;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getCoupon_surplus() {
        return coupon_surplus;
    }

    public void setCoupon_surplus(String coupon_surplus) {
        this.coupon_surplus = coupon_surplus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getStitle() {
        return stitle;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public String getLtitle() {
        return ltitle;
    }

    public void setLtitle(String ltitle) {
        this.ltitle = ltitle;
    }

    public String getTb_id() {
        return tb_id;
    }

    public void setTb_id(String tb_id) {
        this.tb_id = tb_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_url() {
        return item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOrig_price() {
        return orig_price;
    }

    public void setOrig_price(String orig_price) {
        this.orig_price = orig_price;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getCoupon_condition() {
        return coupon_condition;
    }

    public void setCoupon_condition(String coupon_condition) {
        this.coupon_condition = coupon_condition;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_receive() {
        return coupon_receive;
    }

    public void setCoupon_receive(String coupon_receive) {
        this.coupon_receive = coupon_receive;
    }

    public String getShop_nick() {
        return shop_nick;
    }

    public void setShop_nick(String shop_nick) {
        this.shop_nick = shop_nick;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getMonth_sale() {
        return month_sale;
    }

    public void setMonth_sale(String month_sale) {
        this.month_sale = month_sale;
    }

    public String getTwo_sale() {
        return two_sale;
    }

    public void setTwo_sale(String two_sale) {
        this.two_sale = two_sale;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCommission_price() {
        return commission_price;
    }

    public void setCommission_price(String commission_price) {
        this.commission_price = commission_price;
    }

    /**
     * Leaves every field null until setters fill them.
     */
    public BaseGoodBean() {
    }

    /**
     * Returns 0 because no field is a file descriptor, the only content flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written by position, with no names or tags, so this sequence must match the
     * Parcel constructor one for one. For example, if a string were inserted at position 10 on
     * only one side, fields 10 through 32 would be read from the wrong slots. Null strings are
     * written as null markers and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cid);
        dest.writeString(this.stitle);
        dest.writeString(this.ltitle);
        dest.writeString(this.tb_id);
        dest.writeString(this.item_id);
        dest.writeString(this.item_url);
        dest.writeString(this.pic);
        dest.writeString(this.orig_price);
        dest.writeString(this.final_price);
        dest.writeString(this.introduce);
        dest.writeString(this.coupon_price);
        dest.writeString(this.coupon_condition);
        dest.writeString(this.coupon_id);
        dest.writeString(this.coupon_receive);
        dest.writeString(this.coupon_start_time);
        dest.writeString(this.coupon_end_time);
        dest.writeString(this.shop_nick);
        dest.writeString(this.seller_id);
        dest.writeString(this.shop_type);
        dest.writeString(this.month_sale);
        dest.writeString(this.two_sale);
        dest.writeString(this.commission);
        dest.writeString(this.platform);
        dest.writeString(this.commission_price);
        dest.writeString(this.coupon_surplus);
        // writeStringList records the element count before the strings. A null list is recorded as
        // absent, and createStringArrayList returns null for it.
        dest.writeStringList(this.pics);
        dest.writeString(this.notice_url);
        dest.writeString(this.is_favorite);
        dest.writeStringList(this.detail_pic);
        dest.writeString(this.notice);
        // discount_text is the last base field, and subclass writers append their data directly
        // after it.
        dest.writeString(this.discount_text);
    }

    /**
     * Reads the 32 fields in exactly the order writeToParcel wrote them. A subclass constructor
     * must call this through super(in) before reading its own fields.
     */
    protected BaseGoodBean(Parcel in) {
        this.id = in.readString();
        this.cid = in.readString();
        this.stitle = in.readString();
        this.ltitle = in.readString();
        this.tb_id = in.readString();
        this.item_id = in.readString();
        this.item_url = in.readString();
        this.pic = in.readString();
        this.orig_price = in.readString();
        this.final_price = in.readString();
        this.introduce = in.readString();
        this.coupon_price = in.readString();
        this.coupon_condition = in.readString();
        this.coupon_id = in.readString();
        this.coupon_receive = in.readString();
        this.coupon_start_time = in.readString();
        this.coupon_end_time = in.readString();
        this.shop_nick = in.readString();
        this.seller_id = in.readString();
        this.shop_type = in.readString();
        this.month_sale = in.readString();
        this.two_sale = in.readString();
        this.commission = in.readString();
        this.platform = in.readString();
        this.commission_price = in.readString();
        this.coupon_surplus = in.readString();
        // createStringArrayList builds a new ArrayList from the recorded count, so the rebuilt
        // bean does not share list instances with the sender.
        this.pics = in.createStringArrayList();
        this.notice_url = in.readString();
        this.is_favorite = in.readString();
        this.detail_pic = in.createStringArrayList();
        this.notice = in.readString();
        this.discount_text = in.readString();
    }

    /**
     * Android locates this public static field named CREATOR to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray returns a typed array of
     * the requested size. Subclasses declare their own CREATOR, which hides this one, so reading a
     * subclass back requires that subclass's CREATOR.
     */
    public static final Parcelable.Creator<BaseGoodBean> CREATOR = new Parcelable.Creator<BaseGoodBean>() {
        @Override
        public BaseGoodBean createFromParcel(Parcel source) {
            return new BaseGoodBean(source);
        }

        @Override
        public BaseGoodBean[] newArray(int size) {
            return new BaseGoodBean[size];
        }
    };
}
