/*
 * Extends the product bean with a nested shop record and appends that record to the parent's
 * Parcel format. writeToParcel first lets BaseGoodBean write its 32 fields and then writes the
 * ShopBean as a nested Parcelable. The Parcel constructor mirrors this by calling super(in) before
 * reading the shop. ShopBean is a standalone Parcelable of five strings with its own positional
 * write and read pair.
 */
package com.caltevio.coupon.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OtherPlatFormBaseBean extends BaseGoodBean implements Parcelable {


    /**
     * Separate from TbGoodDetailBean.DataBean.ShopBean despite the shared name; this one carries
     * five strings.
     */
    public static class ShopBean implements Parcelable {

        private String seller_id;
        private String shop_name;
        private String desc_txt;
        private String serv_txt;
        private String lgst_txt;

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getDesc_txt() {
            return desc_txt;
        }

        public void setDesc_txt(String desc_txt) {
            this.desc_txt = desc_txt;
        }

        public String getServ_txt() {
            return serv_txt;
        }

        public void setServ_txt(String serv_txt) {
            this.serv_txt = serv_txt;
        }

        public String getLgst_txt() {
            return lgst_txt;
        }

        public void setLgst_txt(String lgst_txt) {
            this.lgst_txt = lgst_txt;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the five strings in the order the Parcel constructor reads them; reordering only
         * one side shifts every following field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.seller_id);
            dest.writeString(this.shop_name);
            dest.writeString(this.desc_txt);
            dest.writeString(this.serv_txt);
            dest.writeString(this.lgst_txt);
        }

        public ShopBean() {
        }

        protected ShopBean(Parcel in) {
            this.seller_id = in.readString();
            this.shop_name = in.readString();
            this.desc_txt = in.readString();
            this.serv_txt = in.readString();
            this.lgst_txt = in.readString();
        }

        public static final Creator<ShopBean> CREATOR = new Creator<ShopBean>() {
            @Override
            public ShopBean createFromParcel(Parcel source) {
                return new ShopBean(source);
            }

            @Override
            public ShopBean[] newArray(int size) {
                return new ShopBean[size];
            }
        };
    }



    /**
     * May be null: writeParcelable records a null shop, and readParcelable returns null for it.
     */
    private ShopBean shop;


    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public OtherPlatFormBaseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent part must come first because the constructor calls super(in) before reading shop.
     * writeParcelable stores the ShopBean class name ahead of its fields so the reader can find
     * ShopBean's CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.shop, flags);
    }

    protected OtherPlatFormBaseBean(Parcel in) {
        super(in);
        // ShopBean's class loader resolves the class name that writeParcelable stored.
        this.shop = in.readParcelable(ShopBean.class.getClassLoader());
    }

    /**
     * Hides BaseGoodBean.CREATOR, so unparceling through this field yields an
     * OtherPlatFormBaseBean with its shop restored.
     */
    public static final Creator<OtherPlatFormBaseBean> CREATOR = new Creator<OtherPlatFormBaseBean>() {
        @Override
        public OtherPlatFormBaseBean createFromParcel(Parcel source) {
            return new OtherPlatFormBaseBean(source);
        }

        @Override
        public OtherPlatFormBaseBean[] newArray(int size) {
            return new OtherPlatFormBaseBean[size];
        }
    };
}
