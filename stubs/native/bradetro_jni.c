/*
 * Stand-in for the app's native libraries asp, bradetro_jni and upload_jni (not app code): the
 * natives of com.bradetro.shared.rtmp.RtmpLiveNative and com.bradetro.shared.upload.UploadStreamNative
 * that the app's jobs call, built with gcc by the build (pom.xml) into target/native as
 * libasp.so, libbradetro_jni.so and libupload_jni.so, and loaded through java.library.path.
 *
 * The camera and its video server are a device this build does not have, so the streams are plain:
 * opening a URL always connects and plays at once, reports the connection and an audio format of
 * 8000 Hz 16-bit mono to the Java listener, and from then on "decodes" one fixed gradient picture of
 * 1280x720: handed as I420 planes to the main stream's YUV listener five times a second, and written
 * as a baseline JPEG by a snapshot. Audio reads give 20 ms of silence while a stream plays; audio
 * and video written to the library are accepted. The upload (the phone as a camera) opens and closes
 * its stream at the video server of the camera's host (MobileCameraEndpoints), counting what it
 * carried. Times are the wall clock (live) or the first second of the record plus the time played since the open (playback; a stream
 * opened from second 0 plays from the second the web stand-in was last asked to move it to, or
 * else handed it out at, by its name, the path's end: EventEndpoints.askedSecond). Natives that no job calls
 * are left out. All the state is in the static variables below.
 */
#include <jni.h>
#include <netdb.h>
#include <sys/socket.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define FRAME_W 1280
#define FRAME_H 720
#define CHANNELS 17       /* the four-channel page's tiles, 0..16 */
#define AUDIO_CHUNK 320   /* 20 ms of 8000 Hz 16-bit mono */
#define TALK_BUF 4096

enum { MODE_LIVE, MODE_PLAYBACK, MODE_30S };

typedef struct {
    int open;             /* connected and playing, from an open until its stop */
    int stopping;         /* between the pre-stop and the stop */
    int paused;
    int mode;
    long long startMs, endMs;   /* playback: the record's first and last moment */
    long long openMs, pausedAtMs, pausedMs, stoppedMs;
    char name[128];       /* playback opened from second 0: the stream's name, whose asked second it plays from */
} Stream;

typedef struct {
    unsigned char data[TALK_BUF];
    int head, count;
} Fifo;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Stream mainStream, ring2Stream, fhStream[CHANNELS];
static long long liveStartMs, liveEndMs;      /* the last live session, the source of a 30 s clip */
static long long clipStartMs, clipEndMs;      /* the 30 s clip; clipEndMs 0 = none */
static int talkStarted, fhTalkStarted[CHANNELS];
static Fifo talkFifo, fhTalkFifo[CHANNELS];   /* microphone PCM queued for the SOLO transmitter */
static int uploadOn;

static JavaVM *jvm;
static jobject callbackObj;   /* an RtmpLiveNative: its callbacks are instance methods */
static int frameThreadStarted, reportedErrors;
static unsigned char yPlane[FRAME_W * FRAME_H], uPlane[FRAME_W * FRAME_H / 4], vPlane[FRAME_W * FRAME_H / 4];

static long long nowMs(void) {
    struct timespec t;
    clock_gettime(CLOCK_REALTIME, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* ---- stream state (callers hold lock) ---- */

static void streamOpen(Stream *s, int mode, long long startMs, long long endMs) {
    memset(s, 0, sizeof(*s));
    s->open = 1;
    s->mode = mode;
    s->startMs = startMs;
    s->endMs = endMs;
    s->openMs = nowMs();
    if (mode == MODE_LIVE && (s == &mainStream || s == &ring2Stream)) {
        liveStartMs = s->openMs;
        liveEndMs = 0;
    }
}

static void streamPause(Stream *s, int pause) {
    if (!s->open || s->paused == pause) return;
    if (pause) s->pausedAtMs = nowMs();
    else s->pausedMs += nowMs() - s->pausedAtMs;
    s->paused = pause;
}

static void streamPreStop(Stream *s) {
    if (s->open) {
        streamPause(s, 0);
        s->stoppedMs = nowMs();
        if (s->mode == MODE_LIVE && (s == &mainStream || s == &ring2Stream)) liveEndMs = s->stoppedMs;
    }
    s->open = 0;
    s->stopping = 1;
}

static void streamStop(Stream *s) {
    if (s->open) streamPreStop(s);
    s->stopping = 0;
}

/* Milliseconds played since the open, not counting pauses; frozen once stopped. */
static long long streamElapsed(const Stream *s) {
    if (s->openMs == 0) return 0;
    long long ref = s->paused ? s->pausedAtMs : (s->open ? nowMs() : s->stoppedMs);
    long long e = ref - s->openMs - s->pausedMs;
    return e < 0 ? 0 : e;
}

/* The stream's picture time in epoch milliseconds. */
static long long streamPosition(const Stream *s) {
    if (s->openMs == 0 || s->mode == MODE_LIVE) return nowMs();
    long long pos = s->startMs + streamElapsed(s);
    if (s->endMs > s->startMs && pos > s->endMs) pos = s->endMs;
    return pos;
}

static int streamPlaying(const Stream *s) {
    return s->open && !s->paused;
}

static Stream *fh(jint channel) {
    return channel >= 0 && channel < CHANNELS ? &fhStream[channel] : NULL;
}

static jstring msString(JNIEnv *env, long long ms) {
    char buf[32];
    snprintf(buf, sizeof(buf), "%lld", ms);
    return (*env)->NewStringUTF(env, buf);
}

/* ---- the picture: a gradient, as I420 planes and as 8x8-block colours for the JPEG ---- */

static void pixelYCbCr(int x, int y, int *Y, int *Cb, int *Cr) {
    int r = 40 + 180 * x / FRAME_W, g = 90 + 80 * y / FRAME_H, b = 200 - 150 * x / FRAME_W;
    *Y = (299 * r + 587 * g + 114 * b) / 1000;
    *Cb = 128 + (-169 * r - 331 * g + 500 * b) / 1000;
    *Cr = 128 + (500 * r - 419 * g - 81 * b) / 1000;
}

static void fillPlanes(void) {
    int Y, Cb, Cr;
    for (int y = 0; y < FRAME_H; y++)
        for (int x = 0; x < FRAME_W; x++) {
            pixelYCbCr(x, y, &Y, &Cb, &Cr);
            yPlane[y * FRAME_W + x] = (unsigned char) Y;
            if (!(x & 1) && !(y & 1)) {
                uPlane[(y / 2) * (FRAME_W / 2) + x / 2] = (unsigned char) Cb;
                vPlane[(y / 2) * (FRAME_W / 2) + x / 2] = (unsigned char) Cr;
            }
        }
}

typedef struct {
    FILE *f;
    unsigned acc;
    int n;
} Bits;

static void putBits(Bits *b, unsigned code, int len) {
    while (len-- > 0) {
        b->acc = (b->acc << 1) | ((code >> len) & 1);
        if (++b->n == 8) {
            fputc(b->acc, b->f);
            if (b->acc == 0xFF) fputc(0, b->f);   /* byte stuffing */
            b->acc = 0;
            b->n = 0;
        }
    }
}

/*
 * Baseline JPEG, 4:4:4, every 8x8 block one flat colour (so only DC coefficients): quantisation 1,
 * the usual luminance DC Huffman table for all three components and an AC table holding only
 * end-of-block.
 */
static int writeJpeg(const char *path) {
    static const unsigned char dcBits[16] = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    unsigned dcCode[12];
    int dcLen[12], k = 0;
    unsigned code = 0;
    for (int len = 1; len <= 16; len++, code <<= 1)
        for (int i = 0; i < dcBits[len - 1]; i++, k++) {
            dcCode[k] = code++;
            dcLen[k] = len;
        }

    FILE *f = fopen(path, "wb");
    if (!f) return -1;
    static const unsigned char app0[] = {0xFF, 0xD8, 0xFF, 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0};
    fwrite(app0, 1, sizeof(app0), f);
    unsigned char dqt[69] = {0xFF, 0xDB, 0, 67, 0};
    memset(dqt + 5, 1, 64);
    fwrite(dqt, 1, sizeof(dqt), f);
    unsigned char sof[] = {0xFF, 0xC0, 0, 17, 8, FRAME_H >> 8, FRAME_H & 0xFF, FRAME_W >> 8, FRAME_W & 0xFF, 3,
                           1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0};
    fwrite(sof, 1, sizeof(sof), f);
    unsigned char dht[] = {0xFF, 0xC4, 0, 31, 0x00};
    fwrite(dht, 1, sizeof(dht), f);
    fwrite(dcBits, 1, 16, f);
    for (int i = 0; i < 12; i++) fputc(i, f);
    static const unsigned char dhtAc[] = {0xFF, 0xC4, 0, 20, 0x10, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x00};
    fwrite(dhtAc, 1, sizeof(dhtAc), f);
    static const unsigned char sos[] = {0xFF, 0xDA, 0, 12, 3, 1, 0x00, 2, 0x00, 3, 0x00, 0, 63, 0};
    fwrite(sos, 1, sizeof(sos), f);

    Bits b = {f, 0, 0};
    int pred[3] = {0, 0, 0}, c[3];
    for (int by = 0; by < FRAME_H / 8; by++)
        for (int bx = 0; bx < FRAME_W / 8; bx++) {
            pixelYCbCr(bx * 8 + 4, by * 8 + 4, &c[0], &c[1], &c[2]);
            for (int i = 0; i < 3; i++) {
                int dc = 8 * (c[i] - 128), diff = dc - pred[i], v = abs(diff), cat = 0;
                pred[i] = dc;
                while (v) {
                    cat++;
                    v >>= 1;
                }
                putBits(&b, dcCode[cat], dcLen[cat]);
                if (cat) putBits(&b, diff < 0 ? diff + (1 << cat) - 1 : diff, cat);
                putBits(&b, 0, 1);   /* end of block */
            }
        }
    if (b.n) putBits(&b, 0xFF, 8 - b.n);
    fputc(0xFF, f);
    fputc(0xD9, f);
    return fclose(f);
}

/* ---- calls into Java ---- */

static void clearException(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        if (reportedErrors++ < 3) (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* Keeps the VM and an RtmpLiveNative instance for the callbacks. */
static void bindListener(JNIEnv *env, jclass clazz) {
    if (!jvm) (*env)->GetJavaVM(env, &jvm);
    pthread_mutex_lock(&lock);
    int have = callbackObj && (*env)->IsInstanceOf(env, callbackObj, clazz);
    pthread_mutex_unlock(&lock);
    if (have) return;
    jmethodID init = (*env)->GetMethodID(env, clazz, "<init>", "()V");
    jobject obj = init ? (*env)->NewObject(env, clazz, init) : NULL;
    clearException(env);
    if (!obj) return;
    pthread_mutex_lock(&lock);
    if (callbackObj) (*env)->DeleteGlobalRef(env, callbackObj);
    callbackObj = (*env)->NewGlobalRef(env, obj);
    pthread_mutex_unlock(&lock);
    (*env)->DeleteLocalRef(env, obj);
}

static void callBack(JNIEnv *env, const char *name, const char *sig, ...) {
    pthread_mutex_lock(&lock);
    jobject obj = callbackObj ? (*env)->NewLocalRef(env, callbackObj) : NULL;
    pthread_mutex_unlock(&lock);
    if (!obj) return;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m) {
        va_list ap;
        va_start(ap, sig);
        (*env)->CallVoidMethodV(env, obj, m, ap);
        va_end(ap);
    }
    clearException(env);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, obj);
}

/* Hands the picture to the main stream's YUV listener while the main or the Ring2 stream plays. */
static void *frameLoop(void *arg) {
    JNIEnv *env;
    (void) arg;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL) != JNI_OK) return NULL;
    for (;;) {
        usleep(200000);
        pthread_mutex_lock(&lock);
        int playing = streamPlaying(&mainStream) || streamPlaying(&ring2Stream);
        pthread_mutex_unlock(&lock);
        if (!playing || (*env)->PushLocalFrame(env, 16) != JNI_OK) continue;
        pthread_mutex_lock(&lock);
        jobject obj = callbackObj ? (*env)->NewLocalRef(env, callbackObj) : NULL;
        pthread_mutex_unlock(&lock);
        if (obj) {
            /* Frames are built only while a listener is set, as the Java side drops them otherwise. */
            jclass cls = (*env)->GetObjectClass(env, obj);
            jfieldID fid = (*env)->GetStaticFieldID(env, cls, "mYuvListner",
                                                    "Lcom/bradetro/shared/rtmp/RtmpLiveNative$OnYuvCallbackListener;");
            clearException(env);
            jmethodID m = (*env)->GetMethodID(env, cls, "nativeBradeTroYuvCallback", "(II[BI[BI[BI)V");
            clearException(env);
            if (m && (!fid || (*env)->GetStaticObjectField(env, cls, fid))) {
                jbyteArray y = (*env)->NewByteArray(env, sizeof(yPlane));
                jbyteArray u = (*env)->NewByteArray(env, sizeof(uPlane));
                jbyteArray v = (*env)->NewByteArray(env, sizeof(vPlane));
                if (y && u && v) {
                    (*env)->SetByteArrayRegion(env, y, 0, sizeof(yPlane), (const jbyte *) yPlane);
                    (*env)->SetByteArrayRegion(env, u, 0, sizeof(uPlane), (const jbyte *) uPlane);
                    (*env)->SetByteArrayRegion(env, v, 0, sizeof(vPlane), (const jbyte *) vPlane);
                    (*env)->CallVoidMethod(env, obj, m, FRAME_W, FRAME_H, y, FRAME_W, u, FRAME_W / 2, v, FRAME_W / 2);
                }
                clearException(env);
            }
        }
        (*env)->PopLocalFrame(env, NULL);
    }
    return NULL;
}

/* After an open: the connection (2 = relay, 1 = P2P) and the audio format reach the listener. */
static void reportConnected(JNIEnv *env, jclass clazz, int p2p) {
    bindListener(env, clazz);
    pthread_mutex_lock(&lock);
    int start = !frameThreadStarted && jvm;
    if (start) {
        frameThreadStarted = 1;
        fillPlanes();
    }
    pthread_mutex_unlock(&lock);
    if (start) {
        pthread_t t;
        pthread_attr_t attr;
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        pthread_create(&t, &attr, frameLoop, NULL);
        pthread_attr_destroy(&attr);
    }
    callBack(env, "nativeBradeTroConnectionCallback", "(II)V", p2p ? 1 : 2, 0);
    callBack(env, "nativeBradeTroAudioFormatCallback", "(III)V", 8000, 16, 1);
}

/* ---- audio buffers ---- */

static jint readSilence(JNIEnv *env, jbyteArray buf, int playing) {
    static const jbyte zeros[AUDIO_CHUNK];
    if (!playing || !buf) return 0;
    usleep(20000);
    jsize n = (*env)->GetArrayLength(env, buf);
    if (n > AUDIO_CHUNK) n = AUDIO_CHUNK;
    (*env)->SetByteArrayRegion(env, buf, 0, n, zeros);
    return n;
}

static void fifoPut(JNIEnv *env, Fifo *q, jbyteArray a, jint len) {
    unsigned char tmp[TALK_BUF];
    if (!a || len <= 0) return;
    jsize n = (*env)->GetArrayLength(env, a);
    if (len > n) len = n;
    int skip = len > TALK_BUF ? len - TALK_BUF : 0;   /* keeps the newest sound */
    len -= skip;
    (*env)->GetByteArrayRegion(env, a, skip, len, (jbyte *) tmp);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < len; i++) {
        q->data[(q->head + q->count) % TALK_BUF] = tmp[i];
        if (q->count < TALK_BUF) q->count++;
        else q->head = (q->head + 1) % TALK_BUF;
    }
    pthread_mutex_unlock(&lock);
}

static void fifoGet(JNIEnv *env, Fifo *q, jbyteArray out, jintArray len) {
    unsigned char tmp[TALK_BUF];
    jint n = 0;
    if (out) {
        jsize cap = (*env)->GetArrayLength(env, out);
        pthread_mutex_lock(&lock);
        while (n < cap && n < TALK_BUF && q->count > 0) {
            tmp[n++] = q->data[q->head];
            q->head = (q->head + 1) % TALK_BUF;
            q->count--;
        }
        pthread_mutex_unlock(&lock);
        (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) tmp);
    }
    if (len && (*env)->GetArrayLength(env, len) > 0) (*env)->SetIntArrayRegion(env, len, 0, 1, &n);
}

#define RTMP(ret, name) JNIEXPORT ret JNICALL Java_com_bradetro_shared_rtmp_RtmpLiveNative_##name
#define UPLOAD(ret, name) JNIEXPORT ret JNICALL Java_com_bradetro_shared_upload_UploadStreamNative_##name

/* ---- main stream: open, play, pause, stop ---- */

static jint openMain(JNIEnv *env, jclass c, int mode, long long startMs, long long endMs, int p2p, jstring path) {
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    pthread_mutex_lock(&lock);
    streamOpen(&mainStream, mode, startMs, endMs);
    if (p && mode == MODE_PLAYBACK && startMs == 0)
        snprintf(mainStream.name, sizeof mainStream.name, "%s", strrchr(p, '/') ? strrchr(p, '/') + 1 : p);
    pthread_mutex_unlock(&lock);
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    reportConnected(env, c, p2p);
    return 0;
}

RTMP(jint, nativeBradetroRtmpOpen)(JNIEnv *env, jclass c, jstring path, jint type, jint inDevice, jint isP2p,
                                   jint wifiStrength, jint videoQuality, jint channelSId, jint id) {
    return openMain(env, c, MODE_LIVE, 0, 0, isP2p || inDevice, NULL);
}

RTMP(jint, nativeBradetroRtmpPlaybackOpen)(JNIEnv *env, jclass c, jstring path, jint type, jint inDevice,
                                           jlong startSecond, jlong endSecond, jint index, jint id) {
    return openMain(env, c, MODE_PLAYBACK, startSecond * 1000, endSecond * 1000, 0, path);
}

RTMP(jint, nativeBradetroP2PPlayback)(JNIEnv *env, jclass c, jstring path, jint type, jlong startSecond,
                                      jlong endSecond, jint second, jint recorde, jint id) {
    return openMain(env, c, MODE_PLAYBACK, startSecond * 1000, endSecond * 1000, 1, NULL);
}

/* Plays the 30 s clip from extraOrdinal seconds on; -1 without a clip. */
RTMP(jint, nativeBradetroRtmpPlayback30sOpen)(JNIEnv *env, jclass c, jint type, jint extraOrdinal, jint id) {
    pthread_mutex_lock(&lock);
    long long start = clipStartMs + extraOrdinal * 1000LL, end = clipEndMs;
    if (start > end) start = end;
    pthread_mutex_unlock(&lock);
    return end ? openMain(env, c, MODE_30S, start, end, 0, NULL) : -1;
}

RTMP(void, nativeBradetroRtmpStart)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    streamPause(&mainStream, 0);
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeStreamPause)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    streamPause(&mainStream, 1);
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeStreamRestart)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    streamPause(&mainStream, 0);
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeBradetroRtmpPreStop)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    streamPreStop(&mainStream);
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeBradetroRtmpStop)(JNIEnv *env, jclass c, jint inDevice) {
    pthread_mutex_lock(&lock);
    streamStop(&mainStream);
    pthread_mutex_unlock(&lock);
}

RTMP(jint, nativeBradetroRtmpIsStoping)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    int r = mainStream.stopping;
    pthread_mutex_unlock(&lock);
    return r;
}

/* The picture reaches Java through the YUV callback and the snapshot; the Surface is not drawn on. */
RTMP(void, nativeBradetroAttachSurface)(JNIEnv *env, jclass c, jobject surface) {
}

/* ---- Ring2 stream (SOLO 2 / RING 2), a second pipeline with its own stop ---- */

RTMP(jint, nativeRing2RtmpOpen)(JNIEnv *env, jclass c, jstring path, jint type, jint inDevice, jint isP2p,
                                jint wifiStrength, jint videoQuality, jint channelSId, jint id) {
    pthread_mutex_lock(&lock);
    streamOpen(&ring2Stream, MODE_LIVE, 0, 0);
    pthread_mutex_unlock(&lock);
    reportConnected(env, c, isP2p);
    return 0;
}

RTMP(void, nativeRing2RtmpPreStop)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    streamPreStop(&ring2Stream);
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeRing2RtmpStop)(JNIEnv *env, jclass c, jint inDevice) {
    pthread_mutex_lock(&lock);
    streamStop(&ring2Stream);
    pthread_mutex_unlock(&lock);
}

RTMP(jint, nativeRing2RtmpIsStoping)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    int r = ring2Stream.stopping;
    pthread_mutex_unlock(&lock);
    return r;
}

/* ---- main stream state ---- */

RTMP(jboolean, nativeBradetroIsConnected)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    int r = mainStream.open || ring2Stream.open;
    pthread_mutex_unlock(&lock);
    return r ? JNI_TRUE : JNI_FALSE;
}

/* The first picture comes with the connection. */
RTMP(jboolean, nativeBradetroIsGotPicture)(JNIEnv *env, jclass c) {
    return Java_com_bradetro_shared_rtmp_RtmpLiveNative_nativeBradetroIsConnected(env, c);
}

RTMP(jint, nativeBradeTroGetWidth)(JNIEnv *env, jclass c) {
    return Java_com_bradetro_shared_rtmp_RtmpLiveNative_nativeBradetroIsConnected(env, c) ? FRAME_W : 0;
}

RTMP(jint, nativeBradeTroGetHeight)(JNIEnv *env, jclass c) {
    return Java_com_bradetro_shared_rtmp_RtmpLiveNative_nativeBradetroIsConnected(env, c) ? FRAME_H : 0;
}

/* The second the web stand-in was last asked to move the named stream to, else handed it out at (0: neither), from its
 * EventEndpoints in this JVM. */
static long long askedSecond(JNIEnv *env, const char *name) {
    jclass ev = (*env)->FindClass(env, "com/bradetro/stubs/EventEndpoints");
    jmethodID m = ev ? (*env)->GetStaticMethodID(env, ev, "askedSecond", "(Ljava/lang/String;)J") : NULL;
    long long s = m ? (*env)->CallStaticLongMethod(env, ev, m, (*env)->NewStringUTF(env, name)) : 0;
    clearException(env);
    return s;
}

/* Epoch milliseconds of the picture shown, as text. */
RTMP(jstring, nativeBradetroGetTime)(JNIEnv *env, jclass c) {
    char name[128];
    pthread_mutex_lock(&lock);
    snprintf(name, sizeof name, "%s", mainStream.name);
    pthread_mutex_unlock(&lock);
    long long asked = name[0] ? askedSecond(env, name) * 1000 : 0;
    pthread_mutex_lock(&lock);
    long long pos = asked + streamPosition(&mainStream);
    pthread_mutex_unlock(&lock);
    return msString(env, pos);
}

/* Microseconds played since the open. */
RTMP(jlong, nativeBradetroGetVideoTime)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    long long e = streamElapsed(&mainStream);
    pthread_mutex_unlock(&lock);
    return e * 1000;
}

/* Writes the current picture to filePath as a JPEG, while a picture is shown. */
RTMP(void, nativeBradetroSnapshot)(JNIEnv *env, jclass c, jstring filePath) {
    if (!filePath || !Java_com_bradetro_shared_rtmp_RtmpLiveNative_nativeBradetroIsGotPicture(env, c)) return;
    const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
    if (!path) return;
    writeJpeg(path);
    (*env)->ReleaseStringUTFChars(env, filePath, path);
}

/* Recording to a file is accepted; no file is written. */
RTMP(void, nativeBradetroRecStart)(JNIEnv *env, jclass c, jstring filePath) {
}

RTMP(void, nativeBradetroRecStop)(JNIEnv *env, jclass c) {
}

RTMP(void, nativeBradetroSendPtzCmd)(JNIEnv *env, jclass c, jint xaxis, jint yaxis) {
}

/* A quick reply the app has the doorbell play (its address): written as a line to the file that the
 * Java system property bradetro.native.played names, when set, as the doorbell would log what it
 * played. */
RTMP(void, nativeBradetroSendPlayCmd)(JNIEnv *env, jclass c, jstring previousDate) {
    if (!previousDate) return;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "bradetro.native.played"));
    if (!path) return;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    const char *name = (*env)->GetStringUTFChars(env, previousDate, NULL);
    pthread_mutex_lock(&lock);
    FILE *f = fopen(p, "a");
    if (f) {
        fprintf(f, "%s\n", name);
        fclose(f);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, previousDate, name);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

/* Frames the TUTK client receives from a SOLO in the same network: accepted. */
RTMP(void, nativeBradeTroP2PWriteVideo)(JNIEnv *env, jclass c, jbyteArray buf, jint size, jint keyFrame, jlong timestamp) {
}

RTMP(void, nativeBradeTroP2PWriteAudio)(JNIEnv *env, jclass c, jbyteArray buf, jint size, jlong timestamp) {
}

/* The camera's sound: 20 ms of silence a call while a stream plays, else 0. */
RTMP(jint, nativeBradeTroReadAudio)(JNIEnv *env, jclass c, jbyteArray bytes) {
    pthread_mutex_lock(&lock);
    int playing = streamPlaying(&mainStream) || streamPlaying(&ring2Stream);
    pthread_mutex_unlock(&lock);
    return readSilence(env, bytes, playing);
}

/* A current doorbell: two-way audio at 8000 Hz. */
RTMP(jint, nativeBradeTroIsOldDoorbellVer)(JNIEnv *env, jclass c) {
    return 0;
}

/* ---- the 30 s clip of the last live session ---- */

RTMP(void, nativeBradetroMakePlayback30sFile)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    int live = (mainStream.open && mainStream.mode == MODE_LIVE) || ring2Stream.open;
    long long end = live ? nowMs() : liveEndMs;
    clipEndMs = liveStartMs ? end : 0;
    clipStartMs = end - 30000 > liveStartMs ? end - 30000 : liveStartMs;
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeBradetroDeletePlayback30sFile)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    clipStartMs = clipEndMs = 0;
    pthread_mutex_unlock(&lock);
}

/* Length of the clip in seconds; "" without a clip. */
RTMP(jstring, nativeBradetroGetMaxValueOfPlayback30s)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    long long len = clipEndMs ? (clipEndMs - clipStartMs) / 1000 : -1;
    pthread_mutex_unlock(&lock);
    return len < 0 ? (*env)->NewStringUTF(env, "") : msString(env, len);
}

RTMP(jstring, nativeBradetroGetStartTimeOfPlayback30s)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    long long t = clipEndMs ? clipStartMs : -1;
    pthread_mutex_unlock(&lock);
    return t < 0 ? (*env)->NewStringUTF(env, "") : msString(env, t);
}

RTMP(jstring, nativeBradetroGetLastTimeOfPlayback30s)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    long long t = clipEndMs ? clipEndMs : -1;
    pthread_mutex_unlock(&lock);
    return t < 0 ? (*env)->NewStringUTF(env, "") : msString(env, t);
}

/* Epoch milliseconds reached in the clip; "" unless the clip is what the main stream plays. */
RTMP(jstring, nativeBradetroGetPlayingTimeOfPlayback30s)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    long long t = clipEndMs && mainStream.mode == MODE_30S && mainStream.openMs ? streamPosition(&mainStream) : -1;
    pthread_mutex_unlock(&lock);
    return t < 0 ? (*env)->NewStringUTF(env, "") : msString(env, t);
}

/* ---- two-way audio: the phone's microphone to the camera ---- */

RTMP(void, nativeBradetroInitNewTwowayAudio)(JNIEnv *env, jclass c, jstring target, jstring ip, jstring port,
                                             jstring videoQuality, jint type, jint id) {
}

RTMP(void, nativeBradetroStartNewTwowayAudio)(JNIEnv *env, jclass c, jint quality, jint recordType, jint allowAlarm) {
    pthread_mutex_lock(&lock);
    talkStarted = 1;
    pthread_mutex_unlock(&lock);
}

/* Sound sent to the camera: accepted. */
RTMP(void, nativeBradetroSendTwowayAudio)(JNIEnv *env, jclass c, jbyteArray payload, jint len) {
}

/* Sound for a SOLO, queued for its TUTK transmitter (nativeBradetroReadTransTwowayAudio). */
RTMP(void, nativeBradetroTransTwowayAudio)(JNIEnv *env, jclass c, jbyteArray payload, jint len) {
    if (talkStarted) fifoPut(env, &talkFifo, payload, len);
}

RTMP(void, nativeBradetroReadTransTwowayAudio)(JNIEnv *env, jclass c, jbyteArray pcm, jintArray len) {
    fifoGet(env, &talkFifo, pcm, len);
}

RTMP(void, nativeBradetroStopNewTwowayAudio)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    talkStarted = 0;
    talkFifo.head = talkFifo.count = 0;
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeBradetroDeinitNewTwowayAudio)(JNIEnv *env, jclass c) {
    Java_com_bradetro_shared_rtmp_RtmpLiveNative_nativeBradetroStopNewTwowayAudio(env, c);
}

RTMP(void, nativeBradetroKeepAliveNewTwowayAudio)(JNIEnv *env, jclass c) {
}

/* ---- the four-channel page: one stream per tile ---- */

static jint openTile(jint channel, int mode, long long startMs, long long endMs) {
    Stream *s = fh(channel);
    if (!s) return -1;
    pthread_mutex_lock(&lock);
    streamOpen(s, mode, startMs, endMs);
    pthread_mutex_unlock(&lock);
    return 0;
}

RTMP(jint, nativeBradetroFourChannelsOpen)(JNIEnv *env, jclass c, jstring path, jint type, jint inDevice, jint isP2p,
                                           jint wifiStrength, jint videoQuality, jint channelSId, jint channel, jint id) {
    return openTile(channel, MODE_LIVE, 0, 0);
}

RTMP(jint, nativeBradetroFourChannelsPlaybackOpen)(JNIEnv *env, jclass c, jstring path, jint type, jint inDevice,
                                                   jlong startSecond, jlong endSecond, jint index, jint channel, jint id) {
    return openTile(channel, MODE_PLAYBACK, startSecond * 1000, endSecond * 1000);
}

RTMP(jint, nativeBradetroFourChannelsP2PPlayback)(JNIEnv *env, jclass c, jstring path, jint type, jlong startSecond,
                                                  jlong endSecond, jint second, jint recorde, jint channel, jint id) {
    return openTile(channel, MODE_PLAYBACK, startSecond * 1000, endSecond * 1000);
}

RTMP(void, nativeBradetroFourChannelsRtmpStart)(JNIEnv *env, jclass c, jint channel) {
    Stream *s = fh(channel);
    if (!s) return;
    pthread_mutex_lock(&lock);
    streamPause(s, 0);
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeBradetroFourChannelsRtmpPreStop)(JNIEnv *env, jclass c, jint channel) {
    Stream *s = fh(channel);
    if (!s) return;
    pthread_mutex_lock(&lock);
    streamPreStop(s);
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeBradetroFourChannelsRtmpStop)(JNIEnv *env, jclass c, jint inDevice, jint channel) {
    Stream *s = fh(channel);
    if (!s) return;
    pthread_mutex_lock(&lock);
    streamStop(s);
    pthread_mutex_unlock(&lock);
}

RTMP(jint, nativeBradetroFourChannelsRtmpIsStoping)(JNIEnv *env, jclass c, jint channel) {
    Stream *s = fh(channel);
    if (!s) return 0;
    pthread_mutex_lock(&lock);
    int r = s->stopping;
    pthread_mutex_unlock(&lock);
    return r;
}

RTMP(void, nativeBradetroFourChannelsAttachSurface)(JNIEnv *env, jclass c, jobject surface, jint channel) {
}

RTMP(void, nativeBradetroFourChannelsDisattachSurface)(JNIEnv *env, jclass c, jobject surface, jint channel) {
}

RTMP(jboolean, nativeBradetroFourChannelsIsConnected)(JNIEnv *env, jclass c, jint channel) {
    Stream *s = fh(channel);
    if (!s) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    int r = s->open;
    pthread_mutex_unlock(&lock);
    return r ? JNI_TRUE : JNI_FALSE;
}

RTMP(jboolean, nativeBradetroFourChannelsIsGotPicture)(JNIEnv *env, jclass c, jint channel) {
    return Java_com_bradetro_shared_rtmp_RtmpLiveNative_nativeBradetroFourChannelsIsConnected(env, c, channel);
}

RTMP(jstring, nativeBradetroFourChannelsGetTime)(JNIEnv *env, jclass c, jint channel) {
    Stream *s = fh(channel);
    pthread_mutex_lock(&lock);
    long long pos = s ? streamPosition(s) : nowMs();
    pthread_mutex_unlock(&lock);
    return msString(env, pos);
}

RTMP(jlong, nativeBradetroFourChannelsGetVideoTime)(JNIEnv *env, jclass c, jint channel) {
    Stream *s = fh(channel);
    pthread_mutex_lock(&lock);
    long long e = s ? streamElapsed(s) : 0;
    pthread_mutex_unlock(&lock);
    return e * 1000;
}

RTMP(jint, nativeBradeTroFourChannelsReadAudio)(JNIEnv *env, jclass c, jbyteArray bytes, jint channel) {
    Stream *s = fh(channel);
    pthread_mutex_lock(&lock);
    int playing = s && streamPlaying(s);
    pthread_mutex_unlock(&lock);
    return readSilence(env, bytes, playing);
}

RTMP(void, nativeBradeTroFourChannelsP2PWriteVideo)(JNIEnv *env, jclass c, jbyteArray buf, jint size, jint keyFrame,
                                                    jlong timestamp, jint channel) {
}

RTMP(void, nativeBradeTroFourChannelsP2PWriteAudio)(JNIEnv *env, jclass c, jbyteArray buf, jint size, jlong timestamp,
                                                    jint channel) {
}

RTMP(void, nativeBradetroFourChannelsInitNewTwowayAudio)(JNIEnv *env, jclass c, jstring target, jstring ip, jstring port,
                                                         jstring videoQuality, jint type, jint channel, jint id) {
}

RTMP(void, nativeBradetroFourChannelsStartNewTwowayAudio)(JNIEnv *env, jclass c, jint quality, jint recordType,
                                                          jint allowAlarm, jint channel) {
    if (!fh(channel)) return;
    pthread_mutex_lock(&lock);
    fhTalkStarted[channel] = 1;
    fhTalkFifo[channel].head = fhTalkFifo[channel].count = 0;
    pthread_mutex_unlock(&lock);
}

RTMP(void, nativeBradetroFourChannelsSendTwowayAudio)(JNIEnv *env, jclass c, jbyteArray payload, jint len, jint channel) {
}

RTMP(void, nativeBradetroFourChannelsTransTwowayAudio)(JNIEnv *env, jclass c, jbyteArray payload, jint len, jint channel) {
    if (fh(channel) && fhTalkStarted[channel]) fifoPut(env, &fhTalkFifo[channel], payload, len);
}

RTMP(void, nativeBradetroFourChannelsReadTransTwowayAudio)(JNIEnv *env, jclass c, jbyteArray pcm, jintArray len,
                                                           jint channel) {
    static Fifo none;
    fifoGet(env, fh(channel) ? &fhTalkFifo[channel] : &none, pcm, len);
}

/* ---- P2P pre-connect of the camera list: accepted, nothing is kept ---- */

RTMP(jint, nativeBradetroP2POpenPreConnect)(JNIEnv *env, jclass c, jstring path, jint type, jint inDevice, jint isP2p,
                                            jint wifiStrength, jint videoQuality, jint channelSId, jint id) {
    return 0;
}

RTMP(void, nativeBradetroP2PStop)(JNIEnv *env, jclass c, jint inDevice, jint channel) {
}

/* ---- upload_jni: the phone working as a camera ---- */

/* The stream the phone sends: opened at the video server on the camera's host (its port 1935, or
 * the port the host names as "name:port") with the camera's serial and token, then the H.264 frames (after the SPS/PPS) and the audio
 * written to it are counted, and its close tells the server what it carried. The server's answer
 * ({"res":1}) is the library's init result. */
static char upHost[256], upSn[64], upToken[128];
static long long upVideo, upAudio;
static int upSpsPps;

static void copyString(JNIEnv *env, jstring s, char *to, size_t size) {
    to[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(to, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* GET /mobile_stream/<what>?<query> at upHost; 1 when the server answers "res":1. */
static int videoServer(const char *what, const char *query) {
    char name[256], port[16] = "1935", req[1024], reply[2048];
    snprintf(name, sizeof name, "%s", upHost);
    char *colon = strrchr(name, ':');
    if (colon) {
        snprintf(port, sizeof port, "%s", colon + 1);
        *colon = 0;
    }
    struct addrinfo hints, *ai;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(name, port, &hints, &ai) != 0) return 0;
    int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
    int ok = 0;
    if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
        int n = snprintf(req, sizeof req, "GET /mobile_stream/%s?%s HTTP/1.0\r\nHost: %s\r\n\r\n", what, query, upHost);
        if (write(fd, req, n) == n) {
            int got = 0, r;
            while (got < (int) sizeof reply - 1 && (r = read(fd, reply + got, sizeof reply - 1 - got)) > 0)
                got += r;
            reply[got] = 0;
            ok = strstr(reply, "\"res\":1") != NULL;
        }
    }
    if (fd >= 0) close(fd);
    freeaddrinfo(ai);
    return ok;
}

UPLOAD(jint, nativeBradetroUploadInit)(JNIEnv *env, jclass c, jstring uid, jstring sn, jstring token, jstring dev,
                                       jstring host) {
    char query[256];
    pthread_mutex_lock(&lock);
    copyString(env, host, upHost, sizeof upHost);
    copyString(env, sn, upSn, sizeof upSn);
    copyString(env, token, upToken, sizeof upToken);
    upVideo = upAudio = 0;
    upSpsPps = 0;
    snprintf(query, sizeof query, "sn=%s&token=%s", upSn, upToken);
    pthread_mutex_unlock(&lock);
    int ok = videoServer("start", query);
    pthread_mutex_lock(&lock);
    uploadOn = ok;
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

UPLOAD(jint, nativeBradetroUploadUninit)(JNIEnv *env, jclass c) {
    char query[384];
    pthread_mutex_lock(&lock);
    int was = uploadOn;
    uploadOn = 0;
    snprintf(query, sizeof query, "sn=%s&token=%s&video=%lld&audio=%lld", upSn, upToken, upVideo, upAudio);
    pthread_mutex_unlock(&lock);
    if (was) videoServer("stop", query);
    return 0;
}

UPLOAD(void, nativeBradeTroUploadSetSpsPps)(JNIEnv *env, jclass c, jbyteArray data, jint size) {
    pthread_mutex_lock(&lock);
    if (uploadOn && size > 0) upSpsPps = 1;
    pthread_mutex_unlock(&lock);
}

/* A frame counts once the decoder can start (after the SPS/PPS). */
UPLOAD(void, nativeBradeTroUploadWriteVideo)(JNIEnv *env, jclass c, jbyteArray data, jint size, jlong timestamp) {
    pthread_mutex_lock(&lock);
    if (uploadOn && upSpsPps && size > 0) upVideo++;
    pthread_mutex_unlock(&lock);
}

UPLOAD(void, nativeBradeTroUploadWriteAudio)(JNIEnv *env, jclass c, jbyteArray data, jint size, jlong timestamp) {
    pthread_mutex_lock(&lock);
    if (uploadOn && size > 0) upAudio += size;
    pthread_mutex_unlock(&lock);
}

UPLOAD(void, nativeBradeTroUploadWriteJpeg)(JNIEnv *env, jclass c, jbyteArray data, jint size, jlong timestamp) {
}

/* Viewers' talk to the phone's speaker: 20 ms of silence a call while the upload runs. */
UPLOAD(jint, nativeBradeTroUploadReadAudio)(JNIEnv *env, jclass c, jbyteArray audio) {
    pthread_mutex_lock(&lock);
    int on = uploadOn;
    pthread_mutex_unlock(&lock);
    return readSilence(env, audio, on);
}

/* The camera settings the service keeps: speaker 80 of 100, motion alert off, medium sensitivity,
 * 1 % of the pixels, 1 s. */
UPLOAD(jint, nativeBradetroUploadGetSpkVol)(JNIEnv *env, jclass c) {
    return 80;
}

UPLOAD(jint, nativeBradetroUploadMotionAlertVol)(JNIEnv *env, jclass c) {
    return 0;
}

UPLOAD(jint, nativeBradetroUploadMotionSensVol)(JNIEnv *env, jclass c) {
    return 1;
}

UPLOAD(jint, nativeBradetroUploadMotionThresVol)(JNIEnv *env, jclass c) {
    return 1;
}

UPLOAD(jint, nativeBradetroUploadMotionDelayVol)(JNIEnv *env, jclass c) {
    return 1;
}

UPLOAD(jint, nativeBradetroUploadMotionEvent)(JNIEnv *env, jclass c) {
    return 0;
}
