package com.caltevio.coupon.vph.moudle.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltevio.coupon.network.bean.BaseGoodBean;
import com.caltevio.coupon.network.bean.BaseHttpBean;

/**
 * Detail of a Vipshop item. Parcelable because it travels to the detail fragments as the "data" argument.
 */
public class VphGoodsDetailBean extends BaseHttpBean implements Parcelable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public VphGoodsDetailBean() {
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

    protected VphGoodsDetailBean(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<VphGoodsDetailBean> CREATOR = new Creator<VphGoodsDetailBean>() {
        @Override
        public VphGoodsDetailBean createFromParcel(Parcel source) {
            return new VphGoodsDetailBean(source);
        }

        @Override
        public VphGoodsDetailBean[] newArray(int size) {
            return new VphGoodsDetailBean[size];
        }
    };

    /**
     * Payload holding the item.
     */
    public static class DataBean implements Parcelable {

        private BaseGoodBean goods_info;

        public BaseGoodBean getGoods_info() {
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
            this.goods_info = in.readParcelable(BaseGoodBean.class.getClassLoader());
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
