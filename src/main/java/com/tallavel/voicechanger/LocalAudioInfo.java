package com.tallavel.voicechanger;

/**
 * One audio file found in the media store: title, file path and length in milliseconds.
 */
public class LocalAudioInfo {
    private String title;
    private String url;
    private long duration;

    public LocalAudioInfo(String title, String url, long duration) {
        this.title = title;
        this.url = url;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
