// Stand-in for Umeng's analytics SDK, which no registry serves: no page statistics are collected.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
