/*
 * Turns a getStatistics response into chart series: counts of prizes sent out and exchanged,
 * bucketed by weekday, by day of the month or by month, plus their totals as strings. Both series
 * go through countByPeriod. It sizes a zero-filled list for the period, parses each entry's
 * yyyy-MM-dd date and adds the entry's count into the matching slot.
 */
package com.obvaza.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/*
* 统计图表数据：解析 getStatistics 的返回
* */
public class HightCharts {

    /** 本周/本月/本年每天（年为每月）的发放数 */
    public static ArrayList<Integer> getPrizecountWeekYear(String cType, NetworkData networkData) {
        return countByPeriod(cType, networkData.getResponseData().getJSONArray("sendout"));
    }

    /** 本周/本月/本年每天（年为每月）的兑换数 */
    public static ArrayList<Integer> getExcountWeekYear(String cType, NetworkData networkData) {
        return countByPeriod(cType, networkData.getResponseData().getJSONArray("exchange"));
    }

    /** 发放总数 */
    public static String getSendoutSum(NetworkData networkData) {
        return networkData.getResponseData().getString("sendoutSum");
    }

    /** 兑换总数 */
    public static String getExcoutSend(NetworkData networkData) {
        return networkData.getResponseData().getString("exchangeSum");
    }

    /**
     * week: 7 slots, Monday first; month: one slot a day of this month; year: 12 slots, one a month.
     */
    private static ArrayList<Integer> countByPeriod(String cType, JSONArray days) {
        // Uses the current date, so a month period has as many slots as the month running now.
        Calendar calendar = Calendar.getInstance();
        // Any cType other than week or month falls through to the year layout with 12 slots.
        int size = 12;
        if ("week".equals(cType)) {
            size = 7;
        } else if ("month".equals(cType)) {
            size = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        ArrayList<Integer> counts = new ArrayList<Integer>(Collections.nCopies(size, 0));
        // When the array is missing, the result is the right-sized list of zeros rather than null.
        if (days == null) {
            return counts;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < days.size(); i++) {
            JSONObject day = days.getJSONObject(i);
            try {
                calendar.setTime(format.parse(day.getString("date")));
            } catch (ParseException e) {
                // An entry with an unparsable date is skipped, and the other entries are still
                // counted.
                continue;
            }
            int index;
            if ("week".equals(cType)) {
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Adding 5 and taking the result
                // mod 7 maps Monday (2) to 0, Saturday (7) to 5 and Sunday (1) to 6.
                index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            } else if ("month".equals(cType)) {
                index = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            } else {
                // Calendar.MONTH is 0-based, so January lands in slot 0 and December in slot 11.
                index = calendar.get(Calendar.MONTH);
            }
            // Drops a day that is past the end of this month, such as day 31 when the month has 30
            // slots. Entries sharing a slot add up.
            if (index < size) {
                counts.set(index, counts.get(index) + day.getIntValue("count"));
            }
        }
        return counts;
    }
}
