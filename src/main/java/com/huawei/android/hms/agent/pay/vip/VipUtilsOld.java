/*
 * Stores VIP expiry in the shared "vip" preferences file as an absolute epoch-millisecond long
 * under expiryTime, which VipUtils and VipUtilsNew turn into a 30-day expiryDate string when they
 * find it. setUserVip adds a duration to the current time, taken either from a period type through
 * getTime or from a raw millisecond count, and getVipState compares the stored instant with the
 * clock. init must set the static context before any call.
 */
package com.huawei.android.hms.agent.pay.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VipUtilsOld {

    /**
     * Its own static field: every method here throws NullPointerException until init sets it.
     */
    public static Context context;

    public static void init(Context context) {
        VipUtilsOld.context = context;
    }

    /**
     * 根据时间类型，开通VIP
     *
     * @param vipTime 时间类型：1周，2月，3季度，4年
     */
    public static void setUserVip(int vipTime) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        long time = getTime(vipTime);
        // An unknown type yields duration 0, so the expiry equals the current time and getVipState
        // reports 0 at once.
        edit.putLong("expiryTime", System.currentTimeMillis() + time);
        edit.commit();
    }

    /**
     * 按时长开通VIP
     *
     * @param vipTime 时长（毫秒）
     */
    public static void setUserVip(long vipTime) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The duration is added unchecked; a negative count stores an expiry already in the past.
        edit.putLong("expiryTime", System.currentTimeMillis() + vipTime);
        edit.commit();
    }

    /**
     * 根据不同的VIP时间，获得时长（毫秒）
     */
    public static long getTime(int vipTime) {
        long time = 0L;
        switch (vipTime) {
            case 1:
                time = 7L * 24 * 60 * 60 * 1000;//一周
                break;
            case 2:
                // The L suffix keeps the product in long: 30 days is 2,592,000,000 ms, above the
                // int maximum of 2,147,483,647.
                time = 30L * 24 * 60 * 60 * 1000;//一个月
                break;
            case 3:
                time = 90L * 24 * 60 * 60 * 1000;//一个季度
                break;
            case 4:
                // A year here is 360 days, 31,104,000,000 ms, against the 365 days used by the
                // string-based classes.
                time = 360L * 24 * 60 * 60 * 1000;//一年
                break;
        }
        return time;
    }

    /**
     * 记录VIP的时长
     */
    public static void keepVipDuration(int vipDuration) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("vipDuration", vipDuration);
        edit.commit();
    }

    /**
     * 获取VIP的时长
     */
    public static int getVipDuration() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        int vipDuration = sp.getInt("vipDuration", 0);
        return vipDuration;
    }


    /**
     * 获得用户是否开通VIP的状态
     *
     * @return -1 未开通，0 已过期，1 已开通，2 自动续费
     */
    public static int getVipState() {
        int state = 0;
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        String requestId = sp.getString("requestId", "-1");
        if (!"-1".equals(requestId)) {
            state = 2;
        } else {
            long now = System.currentTimeMillis();
            long expiryTime = sp.getLong("expiryTime", 0);
            // 0 is both the default and the value the newer classes write when they migrate, so a
            // never-set or migrated user reads as -1 here.
            if (expiryTime == 0) {
                state = -1;
            } else if (now >= expiryTime) {
                state = 0;
            } else {
                state = 1;
            }

        }
        return state;
    }


    /**
     * 获取订阅id
     */
    public static String getRequestId() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        String requestId;
        requestId = sp.getString("requestId", "-1");

        return requestId;
    }


    /**
     * 移除订阅id
     */
    public static void removeRequestId() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        // Stores the "-1" sentinel, which getVipState treats like a missing id.
        sp.edit().putString("requestId", "-1").commit();
    }

    /**
     * 保存订阅id
     *
     * @param requestId 订阅id
     */
    public static void keepRequestId(String requestId) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("requestId", requestId).commit();
    }

    public static String getOldDate(int n) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Same lenient day shift as getNdate in the other classes; overflow days roll into the
        // next month.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + n);
        Date endDate = null;
        try {
            // Truncates to the hour; if the parse threw, endDate stays null and the formatting
            // below throws.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("test", "7天==" + dft.format(endDate));
        return dft.format(endDate);
    }
}
