/*
 * Holds a name, a file path, an id, a checked flag, a position and the strings riqiStr, shijianStr
 * and leixingStr, exposed only through getters and setters with no checks or other logic.
 */
package com.tallavel.voicechanger;

public class StringBean {
    private String name;
    private String riqiStr;
    private String shijianStr;
    private String filePath;
    /**
     * A boxed Long, so it stays null until set, unlike the int postion, which starts at 0.
     */
    private Long id;
    /**
     * Starts false; its accessors are named isCheck and setCheck.
     */
    private boolean isCheck;
    private int postion;
    private String leixingStr;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRiqiStr() {
        return riqiStr;
    }

    public void setRiqiStr(String riqiStr) {
        this.riqiStr = riqiStr;
    }

    public String getShijianStr() {
        return shijianStr;
    }

    public void setShijianStr(String shijianStr) {
        this.shijianStr = shijianStr;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getLeixingStr() {
        return leixingStr;
    }

    public void setLeixingStr(String leixingStr) {
        this.leixingStr = leixingStr;
    }
}
