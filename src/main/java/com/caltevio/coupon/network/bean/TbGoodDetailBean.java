/*
 * Models a product detail response as three nested Parcelable layers. The top bean holds code and
 * msg plus a DataBean. DataBean holds a GoodsInfoBean and a list of BaseGoodBean recommendations.
 * GoodsInfoBean extends BaseGoodBean with two strings and a DataBean.ShopBean. Each layer writes
 * its fields in a fixed order, and its Parcel constructor reads them back in the same order,
 * handing nested objects to writeParcelable and readParcelable or to the typed-list calls. Because
 * every level is positional, any reordering must be made in both the writer and the reader of that
 * level.
 */
package com.caltevio.coupon.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * code and msg are not declared here. This class writes and reads those inherited fields itself
 * rather than through a superclass method.
 */
public class TbGoodDetailBean extends BaseHttpBean implements Parcelable {


    /**
     * May be null: writeParcelable then records a null entry, and the reader gets null back.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }



    public TbGoodDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code, then msg, then data; the Parcel constructor reads in that same three-step
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.data, flags);
    }

    protected TbGoodDetailBean(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        // DataBean's class loader lets readParcelable resolve the class name that writeParcelable
        // stored.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<TbGoodDetailBean> CREATOR = new Creator<TbGoodDetailBean>() {
        @Override
        public TbGoodDetailBean createFromParcel(Parcel source) {
            return new TbGoodDetailBean(source);
        }

        @Override
        public TbGoodDetailBean[] newArray(int size) {
            return new TbGoodDetailBean[size];
        }
    };

    /**
     * Pairs the main item with its recommendations and is parceled as a nested object of
     * TbGoodDetailBean.
     */
    public static class DataBean implements Parcelable {

        private GoodsInfoBean goods_info;
        /**
         * The list is written with writeTypedList and rebuilt with BaseGoodBean.CREATOR, so the
         * entries come back as BaseGoodBean instances.
         */
        private List<BaseGoodBean> recommend;

        public GoodsInfoBean getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(GoodsInfoBean goods_info) {
            this.goods_info = goods_info;
        }

        public List<BaseGoodBean> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<BaseGoodBean> recommend) {
            this.recommend = recommend;
        }

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * goods_info goes through writeParcelable, which prefixes its class name. recommend goes
         * through writeTypedList, which writes a count and then each element's fields without
         * class names. A null list is written as a marker that createTypedArrayList turns back
         * into null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.goods_info, flags);
            dest.writeTypedList(this.recommend);
        }

        protected DataBean(Parcel in) {
            this.goods_info = in.readParcelable(GoodsInfoBean.class.getClassLoader());
            // For example, a two-entry list is read as a count of 2 followed by two runs of the 32
            // BaseGoodBean fields, each consumed by BaseGoodBean.CREATOR.
            this.recommend = in.createTypedArrayList(BaseGoodBean.CREATOR);
        }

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

        /**
         * Adds sub_code, tb_desc_page and a shop to the base product fields. Inside DataBean, the
         * name ShopBean resolves to the sibling DataBean.ShopBean, not
         * OtherPlatFormBaseBean.ShopBean.
         */
        public static class GoodsInfoBean extends BaseGoodBean implements Parcelable {
            private String sub_code ;
            private String tb_desc_page;
            private ShopBean shop;

            public String getSub_code() {
                return sub_code;
            }

            public void setSub_code(String sub_code) {
                this.sub_code = sub_code;
            }

            public String getTb_desc_page() {
                return tb_desc_page;
            }

            public void setTb_desc_page(String tb_desc_page) {
                this.tb_desc_page = tb_desc_page;
            }

            public ShopBean getShop() {
                return shop;
            }

            public void setShop(ShopBean shop) {
                this.shop = shop;
            }

            public GoodsInfoBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The base 32 fields come first, then sub_code, tb_desc_page and shop. This matches
             * the constructor, which calls super(in) before reading these three values.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                super.writeToParcel(dest, flags);
                dest.writeString(this.sub_code);
                dest.writeString(this.tb_desc_page);
                dest.writeParcelable(this.shop, flags);
            }

            protected GoodsInfoBean(Parcel in) {
                super(in);
                this.sub_code = in.readString();
                this.tb_desc_page = in.readString();
                // ShopBean here is DataBean.ShopBean; its class loader resolves the name that
                // writeParcelable stored.
                this.shop = in.readParcelable(ShopBean.class.getClassLoader());
            }

            /**
             * Hides BaseGoodBean.CREATOR. DataBean's readParcelable picks the creator from the
             * written class name, so a GoodsInfoBean comes back complete with its three extra
             * fields.
             */
            public static final Creator<GoodsInfoBean> CREATOR = new Creator<GoodsInfoBean>() {
                @Override
                public GoodsInfoBean createFromParcel(Parcel source) {
                    return new GoodsInfoBean(source);
                }

                @Override
                public GoodsInfoBean[] newArray(int size) {
                    return new GoodsInfoBean[size];
                }
            };
        }

        /**
         * Ten strings describing the shop. All are kept as given, with no parsing, so score and
         * percent values stay text.
         */
        public static class ShopBean implements Parcelable {


            private String seller_id;
            private String shop_name;
            private String shop_logo;
            private String shop_type;
            private String dsr_score;
            private String dsr_percent;
            private String ship_score;
            private String ship_percent;
            private String service_score;
            private String service_percent;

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

            public String getShop_logo() {
                return shop_logo;
            }

            public void setShop_logo(String shop_logo) {
                this.shop_logo = shop_logo;
            }

            public String getShop_type() {
                return shop_type;
            }

            public void setShop_type(String shop_type) {
                this.shop_type = shop_type;
            }

            public String getDsr_score() {
                return dsr_score;
            }

            public void setDsr_score(String dsr_score) {
                this.dsr_score = dsr_score;
            }

            public String getDsr_percent() {
                return dsr_percent;
            }

            public void setDsr_percent(String dsr_percent) {
                this.dsr_percent = dsr_percent;
            }

            public String getShip_score() {
                return ship_score;
            }

            public void setShip_score(String ship_score) {
                this.ship_score = ship_score;
            }

            public String getShip_percent() {
                return ship_percent;
            }

            public void setShip_percent(String ship_percent) {
                this.ship_percent = ship_percent;
            }

            public String getService_score() {
                return service_score;
            }

            public void setService_score(String service_score) {
                this.service_score = service_score;
            }

            public String getService_percent() {
                return service_percent;
            }

            public void setService_percent(String service_percent) {
                this.service_percent = service_percent;
            }

            public ShopBean() {
            }

            /**
             * Assigns parameters in declaration order. With ten String parameters, swapping two
             * arguments still compiles, so callers must follow this order.
             */
            public ShopBean(String seller_id, String shop_name, String shop_logo, String shop_type, String dsr_score, String dsr_percent, String ship_score, String ship_percent, String service_score, String service_percent) {
                this.seller_id = seller_id;
                this.shop_name = shop_name;
                this.shop_logo = shop_logo;
                this.shop_type = shop_type;
                this.dsr_score = dsr_score;
                this.dsr_percent = dsr_percent;
                this.ship_score = ship_score;
                this.ship_percent = ship_percent;
                this.service_score = service_score;
                this.service_percent = service_percent;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the ten strings in declaration order; the Parcel constructor below reads the
             * same sequence.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.seller_id);
                dest.writeString(this.shop_name);
                dest.writeString(this.shop_logo);
                dest.writeString(this.shop_type);
                dest.writeString(this.dsr_score);
                dest.writeString(this.dsr_percent);
                dest.writeString(this.ship_score);
                dest.writeString(this.ship_percent);
                dest.writeString(this.service_score);
                dest.writeString(this.service_percent);
            }

            protected ShopBean(Parcel in) {
                this.seller_id = in.readString();
                this.shop_name = in.readString();
                this.shop_logo = in.readString();
                this.shop_type = in.readString();
                this.dsr_score = in.readString();
                this.dsr_percent = in.readString();
                this.ship_score = in.readString();
                this.ship_percent = in.readString();
                this.service_score = in.readString();
                this.service_percent = in.readString();
            }

            /**
             * Rebuilds DataBean.ShopBean through its Parcel constructor; newArray returns a
             * null-filled array of the given size.
             */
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
    }
}
