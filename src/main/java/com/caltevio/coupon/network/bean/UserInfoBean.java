/*
 * Holds the user page answer: data groups a profile, a balance, income figures, a group picture
 * and optional texts explaining the income, each in its own nested object reached through getters.
 * Every value is a string, so amounts are shown as given and any arithmetic needs parsing first.
 */
package com.caltevio.coupon.network.bean;

/**
 * The logged-in user's page: profile, balance, income and group QR picture.
 */
public class UserInfoBean extends BaseHttpBean {

    /**
     * Any nested object may be null when its part is missing, so a chain like
     * getData().getIncome().getToday() needs a null check at each step.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Payload of the user page.
     */
    public static class DataBean {

        private UserBean user;
        private String amount;
        private IncomeBean income;
        private String group_pic;
        private IncomeDescBean income_desc;

        public UserBean getUser() {
            return user;
        }

        public String getAmount() {
            return amount;
        }

        public IncomeBean getIncome() {
            return income;
        }

        public String getGroup_pic() {
            return group_pic;
        }

        public IncomeDescBean getIncome_desc() {
            return income_desc;
        }

        /**
         * Profile.
         */
        public static class UserBean {

            private String nickname;
            private String headimg;

            public String getNickname() {
                return nickname;
            }

            public String getHeadimg() {
                return headimg;
            }
        }

        /**
         * Income figures.
         */
        public static class IncomeBean {

            /**
             * today, month, last_month and last_month_settle are separate figures from the answer;
             * none is computed from the others here.
             */
            private String today;
            private String month;
            private String last_month;
            private String last_month_settle;

            public String getToday() {
                return today;
            }

            public String getMonth() {
                return month;
            }

            public String getLast_month() {
                return last_month;
            }

            public String getLast_month_settle() {
                return last_month_settle;
            }
        }

        /**
         * Explanations of the income figures (may be absent).
         */
        public static class IncomeDescBean {

            /**
             * The whole object may be null even when income is present, so it is checked on its
             * own before any of these texts is read.
             */
            private String tb_last_month_income;
            private String tb_last_month_predict;
            private String tb_this_month_predict;
            private String tb_today_predict;

            public String getTb_last_month_income() {
                return tb_last_month_income;
            }

            public String getTb_last_month_predict() {
                return tb_last_month_predict;
            }

            public String getTb_this_month_predict() {
                return tb_this_month_predict;
            }

            public String getTb_today_predict() {
                return tb_today_predict;
            }
        }
    }
}
