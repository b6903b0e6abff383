package com.caltevio.coupon.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Detail of a JD item. Parcelable because it travels to the detail fragments as the "data" argument.
 */
public class JDGoodsDetailBean extends BaseHttpBean implements Parcelable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public JDGoodsDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // code and msg first, read back in the same order by the Parcel constructor.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.data, flags);
    }

    protected JDGoodsDetailBean(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<JDGoodsDetailBean> CREATOR = new Creator<JDGoodsDetailBean>() {
        @Override
        public JDGoodsDetailBean createFromParcel(Parcel source) {
            return new JDGoodsDetailBean(source);
        }

        @Override
        public JDGoodsDetailBean[] newArray(int size) {
            return new JDGoodsDetailBean[size];
        }
    };

    /**
     * Payload holding the item.
     */
    public static class DataBean implements Parcelable {

        private OtherPlatFormBaseBean goods_info;

        public OtherPlatFormBaseBean getGoods_info() {
            return goods_info;
        }

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written with its class name, so it is read back through its own CREATOR.
            dest.writeParcelable(this.goods_info, flags);
        }

        protected DataBean(Parcel in) {
            this.goods_info = in.readParcelable(OtherPlatFormBaseBean.class.getClassLoader());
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
    }
}
