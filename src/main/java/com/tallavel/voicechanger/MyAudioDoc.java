package com.tallavel.voicechanger;

/**
 * One row of the audio list: name, file path and length in whole seconds.
 */
public class MyAudioDoc {
    private String audioName;
    private String audioPath;
    private int audioTime;

    public MyAudioDoc(String audioName, String audioPath, int audioTime) {
        this.audioName = audioName;
        this.audioPath = audioPath;
        this.audioTime = audioTime;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getAudioTime() {
        return audioTime;
    }
}
