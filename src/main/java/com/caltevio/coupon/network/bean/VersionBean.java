/*
 * Carries the launch answer, a code and msg plus an optional start image, app update and ad
 * dialog, and lets the whole tree be written to and rebuilt from a Parcel. Each class writes its
 * fields in writeToParcel and reads them back in the same order in its Parcel constructor; outer
 * objects hand nested ones to writeParcelable, so each nested class is rebuilt through its own
 * CREATOR. Changing a field means changing both methods at the same position, or every later value
 * is read into the wrong field.
 */
package com.caltevio.coupon.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Launch data: start image, app update and ad dialog. Parcelable because it travels from
 * LaunchActivity to MainActivity as the "versionBean" extra.
 */
public class VersionBean extends BaseHttpBean implements Parcelable {

    /**
     * Written with writeParcelable, which records null, so a missing data comes back as null
     * rather than failing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one.
     */
    public VersionBean() {
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // code and msg first, read back in the same order by the Parcel constructor.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Reads must mirror writeToParcel exactly: two strings, then the nested parcelable.
     */
    protected VersionBean(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        // The DataBean class loader lets the parcel find the nested class when it rebuilds it.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Android finds this through the public static final field named CREATOR; renaming or removing
     * it breaks unparcelling.
     */
    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel source) {
            return new VersionBean(source);
        }

        @Override
        public VersionBean[] newArray(int size) {
            // newArray only allocates; the slots stay null.
            return new VersionBean[size];
        }
    };

    /**
     * Each part may be absent (null).
     */
    public static class DataBean implements Parcelable {

        private StartImgBean start_img;
        private UpVersionBean up_version;
        private AdDialogBean ad_dialog;

        public StartImgBean getStart_img() {
            return start_img;
        }

        public UpVersionBean getUp_version() {
            return up_version;
        }

        public AdDialogBean getAd_dialog() {
            return ad_dialog;
        }

        /**
         * Kept for the same reason as the outer class's no-argument constructor.
         */
        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order start_img, up_version, ad_dialog must match the constructor below; each
            // null part is written as a null marker and read back as null.
            dest.writeParcelable(this.start_img, flags);
            dest.writeParcelable(this.up_version, flags);
            dest.writeParcelable(this.ad_dialog, flags);
        }

        protected DataBean(Parcel in) {
            // Each nested type uses its own class loader to resolve the class name written with
            // it.
            this.start_img = in.readParcelable(StartImgBean.class.getClassLoader());
            this.up_version = in.readParcelable(UpVersionBean.class.getClassLoader());
            this.ad_dialog = in.readParcelable(AdDialogBean.class.getClassLoader());
        }

        /**
         * The same CREATOR rule holds for each nested class.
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

        /**
         * Start-screen image: duration is a whole number of seconds as a string.
         */
        public static class StartImgBean implements Parcelable {

            private String resource_url;
            private String duration;
            private String click_url;

            public String getResource_url() {
                return resource_url;
            }

            public String getDuration() {
                return duration;
            }

            public String getClick_url() {
                return click_url;
            }

            public StartImgBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Three strings in the order resource_url, duration, click_url; duration stays
                // text, so a caller turns it into seconds itself.
                dest.writeString(this.resource_url);
                dest.writeString(this.duration);
                dest.writeString(this.click_url);
            }

            protected StartImgBean(Parcel in) {
                this.resource_url = in.readString();
                this.duration = in.readString();
                this.click_url = in.readString();
            }

            public static final Creator<StartImgBean> CREATOR = new Creator<StartImgBean>() {
                @Override
                public StartImgBean createFromParcel(Parcel source) {
                    return new StartImgBean(source);
                }

                @Override
                public StartImgBean[] newArray(int size) {
                    return new StartImgBean[size];
                }
            };
        }

        /**
         * App update: force 1 means the update is required.
         */
        public static class UpVersionBean implements Parcelable {

            /**
             * An int, so a missing value reads as 0, which is not 1 and so does not mark the
             * update as required.
             */
            private int force;
            private String version;
            private String instruction;
            private String apk_url;

            public int getForce() {
                return force;
            }

            public String getVersion() {
                return version;
            }

            public String getInstruction() {
                return instruction;
            }

            public String getApk_url() {
                return apk_url;
            }

            public UpVersionBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeInt first, then three strings; the constructor uses readInt first for the
                // same position.
                dest.writeInt(this.force);
                dest.writeString(this.version);
                dest.writeString(this.instruction);
                dest.writeString(this.apk_url);
            }

            protected UpVersionBean(Parcel in) {
                this.force = in.readInt();
                this.version = in.readString();
                this.instruction = in.readString();
                this.apk_url = in.readString();
            }

            /**
             * Each call builds a new object, so rebuilt copies share nothing.
             */
            public static final Creator<UpVersionBean> CREATOR = new Creator<UpVersionBean>() {
                @Override
                public UpVersionBean createFromParcel(Parcel source) {
                    return new UpVersionBean(source);
                }

                @Override
                public UpVersionBean[] newArray(int size) {
                    return new UpVersionBean[size];
                }
            };
        }

        /**
         * Ad dialog: width and height are numbers as strings, page is a link.
         */
        public static class AdDialogBean implements Parcelable {

            private String img;
            /**
             * Kept as strings, so a caller must parse them, and Integer.parseInt throws on
             * non-numeric text.
             */
            private String width;
            private String height;
            private String page;

            public String getImg() {
                return img;
            }

            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }

            public String getPage() {
                return page;
            }

            public AdDialogBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Four strings, img, width, height, page, read back in the same order below.
                dest.writeString(this.img);
                dest.writeString(this.width);
                dest.writeString(this.height);
                dest.writeString(this.page);
            }

            protected AdDialogBean(Parcel in) {
                this.img = in.readString();
                this.width = in.readString();
                this.height = in.readString();
                this.page = in.readString();
            }

            public static final Creator<AdDialogBean> CREATOR = new Creator<AdDialogBean>() {
                @Override
                public AdDialogBean createFromParcel(Parcel source) {
                    return new AdDialogBean(source);
                }

                @Override
                public AdDialogBean[] newArray(int size) {
                    return new AdDialogBean[size];
                }
            };
        }
    }
}
