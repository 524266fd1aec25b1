package com.tallavel.voicechanger;

/**
 * One voice effect in the grid: icon resource, label and whether it is VIP-only.
 */
public class ChangeVoiceIcon {
    private int iId;
    private String iName;
    private boolean vip;

    public ChangeVoiceIcon(int iId, String iName, boolean vip) {
        this.iId = iId;
        this.iName = iName;
        this.vip = vip;
    }

    public int getiId() {
        return iId;
    }

    public String getiName() {
        return iName;
    }

    public boolean isVip() {
        return vip;
    }
}
