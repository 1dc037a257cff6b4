/*
 * Stand-in for the app's native library "a" (liba.so), which the project does not hold.
 * It serves the native methods of cn.com.evteria.audio.AudioManager and
 * cn.com.evteria.common.utils.Chinese2Pinyin that the app calls:
 *  - AMR-NB encode/decode: handed on to opencore-amrnb (8 kHz mono 16-bit PCM <-> AMR frames in MR515, 14 bytes a 20 ms frame as AmrRecorder counts them;
 *    the file starts with the "#!AMR\n" magic);
 *  - hz2py: Chinese text to space-separated pinyin syllables through ICU's Han-Latin transliterator;
 *  - iLBC decode: a plain stand-in (no served package does iLBC): each 38-byte frame becomes
 *    20 ms of silence, so that ILBCPlayer runs.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <opencore-amrnb/interf_enc.h>
#include <opencore-amrnb/interf_dec.h>
#include <unicode/utrans.h>
#include <unicode/ustring.h>
#include <pthread.h>

#define MAX_CODECS 64
#define PCM_FRAME 320 /* 160 samples of 16 bits: 20 ms at 8 kHz */
#define ILBC_FRAME 38

typedef struct {
    void *amr;
    int encoder;
    int started;          /* encoder: magic written; decoder: magic checked */
    unsigned char carry[PCM_FRAME];
    int carried;
} Codec;

static Codec *codecs[MAX_CODECS];
static const int amr_sizes[16] = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

static int codec_new(void *amr, int encoder) {
    for (int i = 1; i < MAX_CODECS; i++) {
        if (codecs[i] == NULL) {
            codecs[i] = calloc(1, sizeof(Codec));
            codecs[i]->amr = amr;
            codecs[i]->encoder = encoder;
            return i;
        }
    }
    return -1;
}

static Codec *codec_get(int id) {
    return (id > 0 && id < MAX_CODECS) ? codecs[id] : NULL;
}

static void codec_free(int id) {
    Codec *c = codec_get(id);
    if (c == NULL) return;
    if (c->amr != NULL) {
        if (c->encoder) Encoder_Interface_exit(c->amr); else Decoder_Interface_exit(c->amr);
    }
    free(c);
    codecs[id] = NULL;
}

static jbyteArray to_array(JNIEnv *env, const unsigned char *data, int len) {
    jbyteArray out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) data);
    return out;
}

JNIEXPORT jint JNICALL Java_cn_com_evteria_audio_AudioManager_AmrEncInit(JNIEnv *env, jclass cls) {
    return codec_new(Encoder_Interface_init(0), 1);
}

JNIEXPORT void JNICALL Java_cn_com_evteria_audio_AudioManager_AmrEncDestroy(JNIEnv *env, jclass cls, jint id) {
    codec_free(id);
}

/* PCM in, AMR frames out; samples that do not fill a frame wait for the next call. */
JNIEXPORT jbyteArray JNICALL Java_cn_com_evteria_audio_AudioManager_AmrEncode(JNIEnv *env, jclass cls, jint id, jbyteArray in) {
    Codec *c = codec_get(id);
    if (c == NULL || in == NULL) return (*env)->NewByteArray(env, 0);
    int len = (*env)->GetArrayLength(env, in);
    unsigned char *pcm = malloc(c->carried + len);
    memcpy(pcm, c->carry, c->carried);
    (*env)->GetByteArrayRegion(env, in, 0, len, (jbyte *) pcm + c->carried);
    int total = c->carried + len, frames = total / PCM_FRAME;
    unsigned char *out = malloc(6 + frames * 32), *p = out;
    if (!c->started) {
        memcpy(p, "#!AMR\n", 6);
        p += 6;
        c->started = 1;
    }
    for (int f = 0; f < frames; f++) {
        short speech[160];
        memcpy(speech, pcm + f * PCM_FRAME, PCM_FRAME);
        int n = Encoder_Interface_Encode(c->amr, MR515, speech, p, 0);
        if (n > 0) p += n;
    }
    c->carried = total - frames * PCM_FRAME;
    memcpy(c->carry, pcm + frames * PCM_FRAME, c->carried);
    jbyteArray result = to_array(env, out, p - out);
    free(pcm);
    free(out);
    return result;
}

JNIEXPORT jint JNICALL Java_cn_com_evteria_audio_AudioManager_AmrFrameSize(JNIEnv *env, jclass cls) {
    return amr_sizes[MR515];
}

JNIEXPORT jint JNICALL Java_cn_com_evteria_audio_AudioManager_AmrDecInit(JNIEnv *env, jclass cls) {
    return codec_new(Decoder_Interface_init(), 0);
}

JNIEXPORT void JNICALL Java_cn_com_evteria_audio_AudioManager_AmrDecDestroy(JNIEnv *env, jclass cls, jint id) {
    codec_free(id);
}

/* AMR frames in (the "#!AMR\n" magic skipped), PCM out; a frame split across calls is kept. */
JNIEXPORT jbyteArray JNICALL Java_cn_com_evteria_audio_AudioManager_AmrDecode(JNIEnv *env, jclass cls, jint id, jbyteArray in) {
    Codec *c = codec_get(id);
    if (c == NULL || in == NULL) return (*env)->NewByteArray(env, 0);
    int len = (*env)->GetArrayLength(env, in);
    unsigned char *amr = malloc(c->carried + len);
    memcpy(amr, c->carry, c->carried);
    (*env)->GetByteArrayRegion(env, in, 0, len, (jbyte *) amr + c->carried);
    int total = c->carried + len, pos = 0;
    if (!c->started && total >= 6) {
        if (memcmp(amr, "#!AMR\n", 6) == 0) pos = 6;
        c->started = 1;
    }
    unsigned char *out = malloc((total + 1) * PCM_FRAME);
    int outLen = 0;
    while (pos < total) {
        int size = amr_sizes[(amr[pos] >> 3) & 0x0f];
        if (pos + size > total) break;
        Decoder_Interface_Decode(c->amr, amr + pos, (short *) (out + outLen), 0);
        outLen += PCM_FRAME;
        pos += size;
    }
    c->carried = total - pos;
    memcpy(c->carry, amr + pos, c->carried);
    jbyteArray result = to_array(env, out, outLen);
    free(amr);
    free(out);
    return result;
}

JNIEXPORT jint JNICALL Java_cn_com_evteria_audio_AudioManager_iLBCDecInit(JNIEnv *env, jclass cls) {
    return codec_new(NULL, 0);
}

JNIEXPORT jint JNICALL Java_cn_com_evteria_audio_AudioManager_iLBCFrameSize(JNIEnv *env, jclass cls) {
    return ILBC_FRAME;
}

JNIEXPORT void JNICALL Java_cn_com_evteria_audio_AudioManager_iLBCDecDestroy(JNIEnv *env, jclass cls, jint id) {
    codec_free(id);
}

JNIEXPORT jbyteArray JNICALL Java_cn_com_evteria_audio_AudioManager_iLBCDecode(JNIEnv *env, jclass cls, jint id, jbyteArray in) {
    int frames = in == NULL ? 0 : (*env)->GetArrayLength(env, in) / ILBC_FRAME;
    return (*env)->NewByteArray(env, frames * PCM_FRAME);
}

JNIEXPORT jstring JNICALL Java_cn_com_evteria_common_utils_Chinese2Pinyin_hz2py(JNIEnv *env, jclass cls, jstring chinese,
        jint unicodev, jint multiprocess, jint minprior, jint maxprior) {
    if (chinese == NULL) return NULL;
    static UTransliterator *trans = NULL;
    static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
    UErrorCode status = U_ZERO_ERROR;
    pthread_mutex_lock(&lock);
    if (trans == NULL) {
        UChar rules[64];
        u_uastrcpy(rules, "Han-Latin; Latin-ASCII");
        trans = utrans_openU(rules, -1, UTRANS_FORWARD, NULL, 0, NULL, &status);
        if (U_FAILURE(status)) {
            trans = NULL;
            pthread_mutex_unlock(&lock);
            return chinese;
        }
    }
    int len = (*env)->GetStringLength(env, chinese);
    int cap = len * 8 + 16, limit = len;
    UChar *buf = malloc(cap * sizeof(UChar));
    (*env)->GetStringRegion(env, chinese, 0, len, (jchar *) buf);
    utrans_transUChars(trans, buf, &len, cap, 0, &limit, &status);
    pthread_mutex_unlock(&lock);
    jstring result = U_FAILURE(status) ? chinese : (*env)->NewString(env, (const jchar *) buf, len);
    free(buf);
    return result;
}
