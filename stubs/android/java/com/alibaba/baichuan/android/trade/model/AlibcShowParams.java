// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: the display options the app passes.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    /** The stand-in hands links to Android, so a link back into the app is not used. */
    public void setBackUrl(String backUrl) {
    }
}
