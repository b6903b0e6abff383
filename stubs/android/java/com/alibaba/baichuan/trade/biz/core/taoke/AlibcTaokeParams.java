// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: the affiliate ids the app passes (all empty).
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }
}
