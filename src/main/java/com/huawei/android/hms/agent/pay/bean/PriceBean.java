/*
 * Carries six prices for month, season and year periods, each as a current value and an original
 * value, in public double fields whose getters and setters store and return them unchanged.
 * Nothing checks range or consistency, so a negative value, NaN or a current price above its
 * original passes straight through.
 */
package com.huawei.android.hms.agent.pay.bean;

public class PriceBean {
    /**
     * Unset fields read as 0.0, so a bean filled by no setter reports every price as zero.
     */
    public double month;

    public double getMonth() {
        return month;
    }

    public void setMonth(double month) {
        this.month = month;
    }

    public double getSeason() {
        return season;
    }

    public void setSeason(double season) {
        this.season = season;
    }

    public double getYear() {
        return year;
    }

    public void setYear(double year) {
        this.year = year;
    }

    public double getMonthOriginalPrice() {
        return monthOriginalPrice;
    }

    public void setMonthOriginalPrice(double monthOriginalPrice) {
        this.monthOriginalPrice = monthOriginalPrice;
    }

    public double getSeasonOriginalPrice() {
        return seasonOriginalPrice;
    }

    public void setSeasonOriginalPrice(double seasonOriginalPrice) {
        this.seasonOriginalPrice = seasonOriginalPrice;
    }

    public double getYearOriginalPrice() {
        return yearOriginalPrice;
    }

    public void setYearOriginalPrice(double yearOriginalPrice) {
        this.yearOriginalPrice = yearOriginalPrice;
    }

    public double season;
    public double year;
    public double monthOriginalPrice;
    public double seasonOriginalPrice;
    public double yearOriginalPrice;

}
