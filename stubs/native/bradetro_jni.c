/*
 * Stand-in for the app's native libraries asp, bradetro_jni and upload_jni (not app code): the
 * natives of com.bradetro.shared.rtmp.RtmpLiveNative and com.bradetro.shared.upload.UploadStreamNative
 * that the app's jobs call, built with gcc by the build (pom.xml) into target/native as
 * libasp.so, libbradetro_jni.so and libupload_jni.so, and loaded through java.library.path.
 */
#include <jni.h>
