/*
 * Holds the fixed set of eight delegated operation permissions as display-name and code pairs, and
 * turns a list of granted codes back into display text. queryList and queryMyAuthority repeat the
 * same pairs, so adding or renaming a permission means changing both.
 */
package com.albevel.seller.util;

import com.albevel.seller.bean.ChildOperateAuthority;

import java.util.ArrayList;
import java.util.List;

/**
 * 分管操作权限封装工具类
 *
 */
public class ChildOperateAuthorityUtils {

    /**
     * 获取选择的列表
     * @return
     */
    public static List<ChildOperateAuthority> queryList() {
        // A new list is built on every call, so callers may modify it.
        List<ChildOperateAuthority> list = new ArrayList<ChildOperateAuthority>();
        list.add(new ChildOperateAuthority("货道模板操作", "slotTemplate"));
        list.add(new ChildOperateAuthority("修改货道信息(包括名称、库存、价格)", "updateSlotInfo"));
        list.add(new ChildOperateAuthority("修改货道库存", "updateSlotCount"));
        list.add(new ChildOperateAuthority("修改货道价格", "updateSlotPrice"));
        list.add(new ChildOperateAuthority("手动退款", "manualRefund"));
        list.add(new ChildOperateAuthority("远程开门", "remoteOpenDoor"));
        list.add(new ChildOperateAuthority("机器故障", "machineFault"));
        list.add(new ChildOperateAuthority("开电磁锁门", "openLockDoor"));
        return list;
    }

    /**
     * 查询我的权限（用来显示在分管设置的界面）
     * @return
     */
    public static String queryMyAuthority(List<String> list) {
        // Null or empty input yields an empty string.
        if (list == null || list.size() == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            int i = 0;
            for (String url : list) {
                if (url.contentEquals("slotTemplate")) {
                    sb.append("货道模板操作");
                } else if (url.contentEquals("updateSlotInfo")) {
                    sb.append("修改货道信息(包括名称、库存、价格)");
                } else if (url.contentEquals("updateSlotCount")) {
                    sb.append("修改货道库存");
                } else if (url.contentEquals("updateSlotPrice")) {
                    sb.append("修改货道价格");
                } else if (url.contentEquals("manualRefund")) {
                    sb.append("手动退款");
                } else if (url.contentEquals("remoteOpenDoor")) {
                    sb.append("远程开门");
                } else if (url.contentEquals("machineFault")) {
                    sb.append("机器故障");
                } else if (url.contentEquals("openLockDoor")) {
                    sb.append("开电磁锁门");
                }
                // Entries are joined by newlines with none after the last, and the counter i
                // tracks the position for that. A code with no match adds no text but still gets
                // its separator. For example, manualRefund, an unknown code and remoteOpenDoor
                // yield the refund label, an empty line, then the remote-door label.
                if (i < list.size() - 1) {
                    sb.append("\n");
                }
                i ++;
            }
            return sb.toString();
        }
    }
}
