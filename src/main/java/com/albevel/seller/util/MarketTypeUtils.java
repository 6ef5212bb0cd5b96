/*
 * Supplies the four promotion types as name-code pairs and builds picker lists from them by
 * putting a leading entry with an empty code in front. Each method builds a new list, so callers
 * may modify the results.
 */
package com.albevel.seller.util;

import com.albevel.seller.bean.MarketType;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销活动类型工具类
 *
 */
public class MarketTypeUtils {

    /**
     * 获取所有的类型列表
     */
    public static List<MarketType> queryAllList() {
        List<MarketType> list = new ArrayList<MarketType>();
        list.add(new MarketType("充值送", "recharge_give"));
        list.add(new MarketType("充值优惠", "recharge_discount"));
        list.add(new MarketType("节日大促销", "holiday_discount"));
        list.add(new MarketType("清空日", "empty_day"));
        return list;
    }

    /**
     * 获取选择的列表
     * @return
     */
    public static List<MarketType> querySelectMarketList() {
        List<MarketType> list = new ArrayList<MarketType>();
        list.add(new MarketType("请选择", ""));
        // The placeholder sits at index 0, so index i here matches index i in
        // querySelectMarketNameList.
        list.addAll(queryAllList());
        return list;
    }

    /**
     * 获取选择的名称列表
     * @return
     */
    public static List<String> querySelectMarketNameList() {
        List<String> list = new ArrayList<String>();
        list.add("请选择");
        for (MarketType marketType : queryAllList()) {
            list.add(marketType.getName());
        }
        return list;
    }

    /**
     * 获取顶部弹出框的列表
     * @return
     */
    public static List<MarketType> queryTitlePopupMarketList() {
        List<MarketType> list = new ArrayList<MarketType>();
        // The leading entry for all types also has an empty code, so by code alone it cannot be
        // told apart from the select placeholder.
        list.add(new MarketType("全部", ""));
        list.addAll(queryAllList());
        return list;
    }

    /**
     * 根据code获取对应的name
     * @param code
     * @return
     */
    public static String queryNameByCode(String code) {
        List<MarketType> list = queryAllList();
        String name = "";
        for (MarketType marketType : list) {
            // An unknown or null code leaves the name empty, since equals(null) is false.
            if (marketType.getCode().equals(code)) {
                name = marketType.getName();
                break;
            }
        }
        return name;
    }
}
