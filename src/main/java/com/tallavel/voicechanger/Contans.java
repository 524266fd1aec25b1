/*
 * Shared constants: the package name, plus the recipients, CC list, subject and body used for
 * feedback emails.
 */
package com.tallavel.voicechanger;

public class Contans {

    public static final String PACKEAGE_NAME = "com.tallavel.voicechanger";

    // 用于邮件意见反馈的相关属性
    public static String[] strEmailReciver = new String[] { "feedback@support.example" };
    public static String[] strEmailCC = new String[] { "feedback@support.example" };

    public static String strEmailSubject = "问题反馈";
    public static String strEmailBody = "出现问题了";


}
