/*
 * Java bridge to native FMOD voice-effect code, with mode numbers matching the effect grid's
 * indexes. Calls either play a file with one preset mode or custom speed, pitch and tremolo,
 * render it to an output file, or pause playback.
 */
package com.tallavel.voicechanger;

public class FMODUtils {
    /**
     * Passed as the mode argument of changeVoiceWithFile and audioWriteToFile; ChangeVoiceActivity
     * uses its grid index as this value.
     */
    public final static int MODE_NORMAL = 0;//正常的原音
    public final static int MODE_LUOLI = 1;//萝莉音
    public final static int MODE_DASHU = 2;//大叔音
    public final static int MODE_JINGSONG = 3;//惊悚音
    public final static int MODE_GAOGUAI = 4;//搞怪音
    public final static int MODE_KONGLING = 5;//空灵音
    public final static int MODE_VALLEY = 6;//山谷
    public final static int MODE_HALL = 7;//大厅
    public final static int MODE_CLASSROOM = 8;//教室
    public final static int MODE_LIVEPERFORMANCE = 9;//公众场合
    public final static int MODE_MINIONS = 10;//小黄人
    public final static int MODE_SLOWLY = 11;//蜗牛
    public final static int MODE_CHORUS = 12;//合唱
    public final static int MODE_DISTORTION = 13;//破音

    static {
        // Runs once, when the class is first initialised, and a missing library throws
        // UnsatisfiedLinkError there. Reading a MODE_ constant does not trigger it, because
        // compile-time constants are inlined.
        System.loadLibrary("fmodL");
        System.loadLibrary("fmod");
        System.loadLibrary("changeSound");

    }
    public static native void  changeVoiceWithFile(String filePath, int mode);

    public static native void playSoundWithParameter(String filePath, float speed, float pitch, float tremolo);
    public static native void audioWriteToFile(String filePath, int mode, String outPath,int lengthTime);

    public static native void audioCusWriteToFile(String filePath, String outPath,int lengthTime, float speed, float pitch, float tremolo);

    public static native void audioPause();

}
