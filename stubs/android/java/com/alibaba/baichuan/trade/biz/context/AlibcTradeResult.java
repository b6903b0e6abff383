// Stand-in for Alibaba Baichuan's trade SDK, which no registry serves: the result handed to onTradeSuccess.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
