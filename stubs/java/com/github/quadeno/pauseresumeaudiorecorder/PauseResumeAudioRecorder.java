package com.github.quadeno.pauseresumeaudiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the pause/resume recorder library: records the microphone into a 16-bit mono WAV
 * file on a background thread. Pausing keeps the microphone open but stops appending.
 */
public class PauseResumeAudioRecorder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_RESUMED = 3;
    public static final int STATE_PAUSED = 4;

    private static final String TAG = "PauseResumeRecorder";
    private static final int SAMPLE_RATE = 44100;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private String audioFile;
    private volatile int state = STATE_IDLE;
    private RandomAccessFile file;
    private Thread thread;

    public void setAudioFile(String path) {
        audioFile = path;
    }

    public int getCurrentState() {
        return state;
    }

    /**
     * Starts a new file; only when idle or stopped.
     */
    public void startRecording() {
        if (state != STATE_IDLE && state != STATE_STOPPED) {
            return;
        }
        try {
            file = new RandomAccessFile(audioFile, "rw");
            file.setLength(0);
            file.write(header(0));
        } catch (IOException e) {
            Log.e(TAG, "cannot create " + audioFile, e);
            return;
        }
        state = STATE_RECORDING;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        thread.start();
    }

    public void pauseRecording() {
        if (state == STATE_RECORDING || state == STATE_RESUMED) {
            state = STATE_PAUSED;
        }
    }

    public void resumeRecording() {
        if (state == STATE_PAUSED) {
            state = STATE_RESUMED;
        }
    }

    /**
     * Ends the thread; when this returns the WAV file is complete.
     */
    public void stopRecording() {
        if (state == STATE_IDLE || state == STATE_STOPPED) {
            return;
        }
        state = STATE_STOPPED;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void record() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size * 2);
        byte[] buffer = new byte[size];
        long read = 0;
        int written = 0;
        long start = System.currentTimeMillis();
        try {
            recorder.startRecording();
            while (state != STATE_STOPPED) {
                int n = recorder.read(buffer, 0, size);
                if (n <= 0) {
                    break;
                }
                read += n;
                if (state != STATE_PAUSED) {
                    file.write(buffer, 0, n);
                    written += n;
                }
                // A microphone blocks in read; a fake source (Robolectric's) returns at once, so
                // wait until the samples read so far have really been recorded.
                long ahead = read * 1000 / BYTES_PER_SECOND - (System.currentTimeMillis() - start);
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            file.seek(0);
            file.write(header(written));
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            recorder.release();
            try {
                file.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot close " + audioFile, e);
            }
        }
    }

    /**
     * The 44-byte header of a 16-bit mono PCM WAV file holding dataSize bytes of samples.
     */
    private static byte[] header(int dataSize) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        return b.array();
    }
}
