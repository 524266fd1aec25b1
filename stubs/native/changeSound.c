/*
 * Stand-in for the FMOD sound engine behind FMODUtils. There is no sound device: the play calls
 * only log what they would play. The write calls turn a 16-bit PCM WAV into another by a plain
 * per-mode transform: resampling (changes speed and pitch together), tremolo, echo, chorus and
 * clipping.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int channels, rate, frames;
    float *samples; /* interleaved, -32768..32767 */
} Sound;

/* One effect preset: rate factor, tremolo Hz, echo (feedback) delay ms and gain,
 * chorus (second voice) delay ms and gain, distortion drive (0 = none). */
typedef struct {
    float factor, tremolo, echoMs, echoGain, chorusMs, chorusGain, drive;
} Effect;

static const Effect MODES[14] = {
    {1.0f,  0, 0,   0,    0,  0,    0}, /* 0 normal: unchanged */
    {1.4f,  0, 0,   0,    0,  0,    0}, /* 1 loli: higher */
    {0.8f,  0, 0,   0,    0,  0,    0}, /* 2 uncle: lower */
    {0.7f,  0, 200, 0.4f, 0,  0,    0}, /* 3 horror: low with echo */
    {1.2f,  8, 0,   0,    0,  0,    0}, /* 4 funny: high and wobbling */
    {1.0f,  0, 300, 0.5f, 0,  0,    0}, /* 5 ethereal */
    {1.0f,  0, 500, 0.6f, 0,  0,    0}, /* 6 valley: long echo */
    {1.0f,  0, 80,  0.5f, 0,  0,    0}, /* 7 hall */
    {1.0f,  0, 40,  0.3f, 0,  0,    0}, /* 8 classroom */
    {1.0f,  0, 120, 0.4f, 0,  0,    0}, /* 9 live performance */
    {2.0f,  0, 0,   0,    0,  0,    0}, /* 10 minions: very high */
    {0.5f,  0, 0,   0,    0,  0,    0}, /* 11 snail: slow */
    {1.0f,  0, 0,   0,    30, 0.6f, 0}, /* 12 chorus: a second, later voice */
    {1.0f,  0, 0,   0,    0,  0,    4}, /* 13 distortion: clipped */
};

static int rd16(const unsigned char *p) { return (short)(p[0] | p[1] << 8); }
static unsigned rd32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned)p[3] << 24; }
static void wr16(unsigned char *p, int v) { p[0] = v; p[1] = v >> 8; }
static void wr32(unsigned char *p, unsigned v) { wr16(p, v); wr16(p + 2, v >> 16); }

/* Reads a 16-bit PCM WAV file; returns 0 when it cannot. */
static int readWav(const char *path, Sound *s) {
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *buf = malloc(len > 0 ? len : 1);
    int ok = len >= 12 && fread(buf, 1, len, f) == (size_t)len
             && !memcmp(buf, "RIFF", 4) && !memcmp(buf + 8, "WAVE", 4);
    fclose(f);
    int format = 0, bits = 0;
    s->channels = s->rate = 0;
    s->samples = NULL;
    long pos = 12;
    while (ok && pos + 8 <= len) {
        unsigned char *chunk = buf + pos + 8;
        long size = rd32(buf + pos + 4);
        if (size > len - pos - 8) size = len - pos - 8;
        if (!memcmp(buf + pos, "fmt ", 4) && size >= 16) {
            format = rd16(chunk);
            s->channels = rd16(chunk + 2);
            s->rate = rd32(chunk + 4);
            bits = rd16(chunk + 14);
        } else if (!memcmp(buf + pos, "data", 4) && s->channels > 0) {
            s->frames = size / 2 / s->channels;
            s->samples = malloc(sizeof(float) * (s->frames * s->channels + 1));
            for (long i = 0; i < (long)s->frames * s->channels; i++) s->samples[i] = rd16(chunk + 2 * i);
            break;
        }
        pos += 8 + size + (size & 1);
    }
    free(buf);
    if (ok && format == 1 && bits == 16 && s->samples) return 1;
    free(s->samples);
    return 0;
}

static void writeWav(const char *path, const Sound *s) {
    long n = (long)s->frames * s->channels;
    unsigned char *buf = malloc(44 + 2 * n);
    memcpy(buf, "RIFF", 4);
    wr32(buf + 4, 36 + 2 * n);
    memcpy(buf + 8, "WAVEfmt ", 8);
    wr32(buf + 16, 16);
    wr16(buf + 20, 1);
    wr16(buf + 22, s->channels);
    wr32(buf + 24, s->rate);
    wr32(buf + 28, s->rate * s->channels * 2);
    wr16(buf + 32, s->channels * 2);
    wr16(buf + 34, 16);
    memcpy(buf + 36, "data", 4);
    wr32(buf + 40, 2 * n);
    for (long i = 0; i < n; i++) {
        float v = s->samples[i];
        wr16(buf + 44 + 2 * i, v > 32767 ? 32767 : v < -32768 ? -32768 : (int)lrintf(v));
    }
    FILE *f = fopen(path, "wb");
    if (f) {
        fwrite(buf, 1, 44 + 2 * n, f);
        fclose(f);
    }
    free(buf);
}

/* Reads in, applies the effect and writes out; nothing is written if in cannot be read. */
static void transform(JNIEnv *env, jstring jin, jstring jout, Effect e) {
    const char *in = (*env)->GetStringUTFChars(env, jin, NULL);
    const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
    Sound src, dst;
    if (readWav(in, &src)) {
        int ch = src.channels;
        dst = src;
        /* A rate of zero does not move through the input, so no samples come out. */
        dst.frames = e.factor <= 0 ? 0 : src.frames > 1 ? (int)((src.frames - 1) / e.factor) + 1 : src.frames;
        dst.samples = malloc(sizeof(float) * ((long)dst.frames * ch + 1));
        for (long i = 0; i < dst.frames; i++) {
            /* Linear interpolation between the two nearest input frames. */
            double p = i * (double)e.factor;
            long k = (long)p;
            double t = p - k;
            long k1 = k + 1 < src.frames ? k + 1 : k;
            float gain = 1 + 0.5f * sinf(2 * (float)M_PI * e.tremolo * i / src.rate);
            for (int c = 0; c < ch; c++)
                dst.samples[i * ch + c] = gain * ((1 - t) * src.samples[k * ch + c] + t * src.samples[k1 * ch + c]);
        }
        long n = (long)dst.frames * ch;
        long d = (long)(e.chorusMs * src.rate / 1000) * ch;
        /* Backwards, so each sample adds the original earlier one (no feedback). */
        if (d > 0) for (long i = n - 1; i >= d; i--) dst.samples[i] += e.chorusGain * dst.samples[i - d];
        d = (long)(e.echoMs * src.rate / 1000) * ch;
        /* Forwards, so each echo is echoed again. */
        if (d > 0) for (long i = d; i < n; i++) dst.samples[i] += e.echoGain * dst.samples[i - d];
        if (e.drive > 0) {
            for (long i = 0; i < n; i++) {
                float v = dst.samples[i] * e.drive;
                dst.samples[i] = v > 8000 ? 8000 : v < -8000 ? -8000 : v;
            }
        }
        writeWav(out, &dst);
        free(src.samples);
        free(dst.samples);
    }
    (*env)->ReleaseStringUTFChars(env, jin, in);
    (*env)->ReleaseStringUTFChars(env, jout, out);
}

/* android.util.Log.i("FMOD", msg) */
static void logi(JNIEnv *env, const char *msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "FMOD"), (*env)->NewStringUTF(env, msg));
}

/* The engine works only between org.fmod.FMOD.init and FMOD.close. */
static int ready(JNIEnv *env) {
    jclass fmod = (*env)->FindClass(env, "org/fmod/FMOD");
    jfieldID context = (*env)->GetStaticFieldID(env, fmod, "context", "Landroid/content/Context;");
    if ((*env)->GetStaticObjectField(env, fmod, context)) return 1;
    logi(env, "not initialised");
    return 0;
}

JNIEXPORT void JNICALL Java_com_tallavel_voicechanger_FMODUtils_audioWriteToFile(
        JNIEnv *env, jclass cls, jstring in, jint mode, jstring out, jint lengthTime) {
    if (!ready(env)) return;
    if (mode >= 0 && mode < 14) transform(env, in, out, MODES[mode]);
}

JNIEXPORT void JNICALL Java_com_tallavel_voicechanger_FMODUtils_audioCusWriteToFile(
        JNIEnv *env, jclass cls, jstring in, jstring out, jint lengthTime,
        jfloat speed, jfloat pitch, jfloat tremolo) {
    if (!ready(env)) return;
    Effect e = {speed * pitch, tremolo, 0, 0, 0, 0, 0};
    transform(env, in, out, e);
}

JNIEXPORT void JNICALL Java_com_tallavel_voicechanger_FMODUtils_changeVoiceWithFile(
        JNIEnv *env, jclass cls, jstring jpath, jint mode) {
    if (!ready(env)) return;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char msg[1024];
    snprintf(msg, sizeof msg, "play %s mode %d", path, mode);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    logi(env, msg);
}

JNIEXPORT void JNICALL Java_com_tallavel_voicechanger_FMODUtils_playSoundWithParameter(
        JNIEnv *env, jclass cls, jstring jpath, jfloat speed, jfloat pitch, jfloat tremolo) {
    if (!ready(env)) return;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char msg[1024];
    snprintf(msg, sizeof msg, "play %s speed %.1f pitch %.1f tremolo %.1f", path, speed, pitch, tremolo);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    logi(env, msg);
}

JNIEXPORT void JNICALL Java_com_tallavel_voicechanger_FMODUtils_audioPause(JNIEnv *env, jclass cls) {
    logi(env, "pause");
}
