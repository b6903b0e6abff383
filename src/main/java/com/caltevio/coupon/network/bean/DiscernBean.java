/*
 * Holds the server's reading of clipboard text. The outer class keeps code, msg and the payload,
 * and the payload keeps eleven item or search strings. Both classes implement Parcelable so that
 * the answer can be carried in a Bundle. Each class's writeToParcel and Parcel constructor must
 * list the same fields in the same order.
 */
package com.caltevio.coupon.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of recognising the clipboard text: either one goods item (type "1") or a search word.
 * Parcelable because it travels to DiscernDialog in the arguments.
 */
public class DiscernBean extends BaseHttpBean implements Parcelable {

    /**
     * Written with writeParcelable, so a null payload survives the parcel round trip as null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public DiscernBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because there are no file descriptors among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // code and msg first, read back in the same order by the Parcel constructor.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        // writeParcelable also records the class name, and the constructor uses DataBean's class
        // loader to find that class again.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Used only by CREATOR. The order of the reads mirrors writeToParcel.
     */
    protected DiscernBean(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a Parcel.
     */
    public static final Creator<DiscernBean> CREATOR = new Creator<DiscernBean>() {
        @Override
        public DiscernBean createFromParcel(Parcel source) {
            return new DiscernBean(source);
        }

        @Override
        public DiscernBean[] newArray(int size) {
            return new DiscernBean[size];
        }
    };

    /**
     * platform: "1" Taobao, "2" PDD, "3" JD, "4" Vipshop.
     */
    public static class DataBean implements Parcelable {

        private String platform;
        private String type;
        private String item_id;
        private String coupon_id;
        private String tb_id;
        private String search;
        private String pic;
        private String title;
        private String final_price;
        private String coupon_price;
        private String discount_amount;

        public String getPlatform() {
            return platform;
        }

        public String getType() {
            return type;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getTb_id() {
            return tb_id;
        }

        public String getSearch() {
            return search;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getFinal_price() {
            return final_price;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public String getDiscount_amount() {
            return discount_amount;
        }

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eleven strings in a fixed order. Adding a field means adding it at the same position
            // here and in the Parcel constructor, or every later value shifts.
            dest.writeString(this.platform);
            dest.writeString(this.type);
            dest.writeString(this.item_id);
            dest.writeString(this.coupon_id);
            dest.writeString(this.tb_id);
            dest.writeString(this.search);
            dest.writeString(this.pic);
            dest.writeString(this.title);
            dest.writeString(this.final_price);
            dest.writeString(this.coupon_price);
            dest.writeString(this.discount_amount);
        }

        /**
         * Each null string that was written comes back as null.
         */
        protected DataBean(Parcel in) {
            this.platform = in.readString();
            this.type = in.readString();
            this.item_id = in.readString();
            this.coupon_id = in.readString();
            this.tb_id = in.readString();
            this.search = in.readString();
            this.pic = in.readString();
            this.title = in.readString();
            this.final_price = in.readString();
            this.coupon_price = in.readString();
            this.discount_amount = in.readString();
        }

        /**
         * Needed by the outer class's readParcelable to rebuild the payload.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
