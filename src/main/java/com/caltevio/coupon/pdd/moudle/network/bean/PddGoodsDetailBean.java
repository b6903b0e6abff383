package com.caltevio.coupon.pdd.moudle.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltevio.coupon.network.bean.BaseHttpBean;
import com.caltevio.coupon.network.bean.OtherPlatFormBaseBean;

/**
 * Detail of a PDD item. Parcelable because it travels to the detail fragments as the "data" argument.
 */
public class PddGoodsDetailBean extends BaseHttpBean implements Parcelable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public PddGoodsDetailBean() {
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

    protected PddGoodsDetailBean(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<PddGoodsDetailBean> CREATOR = new Creator<PddGoodsDetailBean>() {
        @Override
        public PddGoodsDetailBean createFromParcel(Parcel source) {
            return new PddGoodsDetailBean(source);
        }

        @Override
        public PddGoodsDetailBean[] newArray(int size) {
            return new PddGoodsDetailBean[size];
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
