/*
 * Keeps the same VIP bookkeeping as VipUtils in the same "vip" preferences file, without the
 * free-use counter, through its own static context that init must set first. setUserVip stores an
 * hour-precision expiry string built by getTime and getNdate. keepRequestId and removeRequestId
 * manage the subscription id, and getVipState combines both into -1, 0, 1 or 2.
 */
package com.huawei.android.hms.agent.pay.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VipUtilsNew {

    /**
     * Separate from the field in VipUtils, so each class needs its own init call.
     */
    public static Context context;

    public static void init(Context context) {
        VipUtilsNew.context = context;
    }

    /**
     * 根据时间类型，开通VIP
     *
     * @param vipTime 时间类型：1周，2月，3季度，4年
     */
    public static void setUserVip(int vipTime) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String time = getTime(vipTime);
        // An unknown type stores an empty string, which getVipState then reports as -1.
        edit.putString("expiryDate", time);
        edit.commit();
    }

    /**
     * 根据不同的VIP时间后，获得到期时间
     */
    public static String getTime(int vipTime) {
        String ndate = "";
        // Types 1 to 4 give 7, 30, 90 and 365 days ahead; other values return "".
        switch (vipTime) {
            case 1:
                ndate = getNdate(7);
                break;
            case 2:
                ndate = getNdate(30);
                break;
            case 3:
                ndate = getNdate(90);
                break;
            case 4:
                ndate = getNdate(365);
                break;
        }
        return ndate;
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

        // Any id other than the "-1" sentinel yields 2 without looking at the expiry.
        if (!"-1".equals(requestId)) {
            state = 2;
        } else {
            String expiryTime = sp.getString("expiryDate", "");
            // 旧版本保存的到期时间，清除后重新开通一个月
            if (sp.getLong("expiryTime", 0) != 0) {
                // Zeroing the legacy millisecond value first keeps this from repeating;
                // setUserVip(2) then writes a 30-day expiryDate.
                sp.edit().putLong("expiryTime", 0).commit();
                setUserVip(2);
            }
            Log.d("test","expiryTime=="+expiryTime);
            if ("".equals(expiryTime)){
                state=-1;
            }else {
                long now = System.currentTimeMillis();
                long expirytimeMills =0;

                try {
                    // Interprets the string in the default time zone; if parsing fails, the 0
                    // fallback makes the state 0.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH");
                    Date date = formatter.parse(expiryTime);
                    expirytimeMills = date.getTime();
                } catch (Exception e) {

                }
                // At or after the stored hour the state is 0; strictly before it the state is 1.
                if (now >= expirytimeMills) {
                    state = 0;
                } else {
                    state = 1;
                }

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
        // Resetting to "-1" rather than removing keeps getRequestId and getVipState on their
        // default path.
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

    public static String getNdate(int n) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Lenient Calendar carries extra days into later months and years.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + n);
        Date endDate = null;
        try {
            // The round trip truncates to the hour; the result matches the format that getVipState
            // parses.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("test", "7天==" + dft.format(endDate));
        return dft.format(endDate);
    }
}
