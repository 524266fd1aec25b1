/*
 * Tracks VIP standing in the private SharedPreferences file "vip", which all three VIP helper
 * classes share: an hour-precision "yyyy-MM-dd HH" expiry string under expiryDate, a subscription
 * id under requestId where "-1" means none, a duration and a free-use counter. init must run first
 * because every method reaches the file through the static context. setUserVip builds the expiry
 * through getTime and getNdate. getVipState reads it back after turning any millisecond expiryTime
 * written by VipUtilsOld into a fresh 30-day grant.
 */
package com.huawei.android.hms.agent.pay.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VipUtils {

    /**
     * Static and read by every method here; until init sets it, each call throws
     * NullPointerException.
     */
    public static Context context;

    public static void init(Context context) {
        VipUtils.context = context;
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
        // Replaces any earlier expiry rather than extending it; an unknown type stores an empty
        // string, which getVipState reports as -1.
        edit.putString("expiryDate", time);
        edit.commit();
    }

    /**
     * 根据不同的VIP时间后，获得到期时间
     */
    public static String getTime(int vipTime) {
        String ndate = "";
        // Types 1 to 4 map to 7, 30, 90 and 365 days; any other value falls through and returns
        // the empty string.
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
        // A stored subscription id wins: the state is 2 whatever expiryDate holds.
        String requestId = sp.getString("requestId", "-1");
        if (!"-1".equals(requestId)) {
            state = 2;
        } else {
            // 旧版本保存的到期时间，清除后重新开通一个月
            if (sp.getLong("expiryTime", 0) != 0) {
                // Zeroing the legacy long first stops this branch from running again;
                // setUserVip(2) then overwrites expiryDate with a 30-day date before it is read
                // below, so the new date is the one checked.
                sp.edit().putLong("expiryTime", 0).commit();
                setUserVip(2);
            }
            String expiryTime = sp.getString("expiryDate", "");
            Log.d("test","expiryTime=="+expiryTime);
            if ("".equals(expiryTime)){
                state=-1;
            }else {
                long now = System.currentTimeMillis();
                long expirytimeMills =0;

                try {
                    // Parsed in the default time zone at the start of the stored hour; if parsing
                    // fails, expirytimeMills stays 0 and the state comes out 0.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH");
                    Date date = formatter.parse(expiryTime);
                    expirytimeMills = date.getTime();
                } catch (Exception e) {

                }
                // Expiry is inclusive: from the first millisecond of the stored hour the state is
                // already 0.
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
     * 获取免费次数
     *
     * @return 返回免费次数
     */
    public static int getFreeTimes() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        int freeTime;
        // Reads 0 when never written; within this class only refreshFreeTimes writes this key.
        freeTime = sp.getInt("freeTime", 0);
        return freeTime;
    }


    /**
     * 免费次数减1
     */
    public static void refreshFreeTimes() {
            SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
            int freeTime = sp.getInt("freeTime", 0);
            // No lower bound: starting from the default 0 it stores -1.
            freeTime--;
            sp.edit().putInt("freeTime", freeTime).commit();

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
        // Writes the "-1" sentinel instead of deleting the key, so readers get the same value as
        // when no id was ever kept.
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
        // Calendar is lenient, so days past the month's end roll over: day 28 of a 31-day month
        // plus 7 becomes day 4 of the next month.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + n);
        Date endDate = null;
        try {
            // Format then parse drops minutes and seconds; if the parse threw, endDate stays null
            // and the formatting below throws.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("test", "7天==" + dft.format(endDate));
        return dft.format(endDate);
    }
}
