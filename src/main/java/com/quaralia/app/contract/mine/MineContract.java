/*
 * Supplies personal page sections and builds feedback sections as lists of maps.
 */
package com.quaralia.app.contract.mine;

import java.util.List;
import java.util.Map;

/**
 * 个人页面的分组数据
 */
public interface MineContract {
    List<List<Map<String, String>>> getSections();

    List<List<Map<String, String>>> buildFeedbackSections();
}
