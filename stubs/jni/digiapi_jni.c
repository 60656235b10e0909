/*
 * Stand-in for the board's native library digiapi_jni (the host device is not rebuilt here):
 * the three native methods of com.pelviza.android.i2c.I2C. These machines have no I2C adapter,
 * so the bus is a plain file: each slave address owns a 256-byte window of it, at offset
 * address * 256, that writes fill and reads give back.
 */
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define WINDOW 256
#define MAX_FDS 4096

static int addresses[MAX_FDS];

static void throw_io(JNIEnv *env, const char *what)
{
	char message[256];
	jclass cls = (*env)->FindClass(env, "java/io/IOException");

	snprintf(message, sizeof(message), "%s: %s", what, strerror(errno));
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, message);
}

static int check_fd(JNIEnv *env, jint fd)
{
	if (fd < 0 || fd >= MAX_FDS) {
		errno = EBADF;
		throw_io(env, "Invalid I2C descriptor");
		return 0;
	}
	return 1;
}

JNIEXPORT void JNICALL Java_com_pelviza_android_i2c_I2C_native_1setAddress(JNIEnv *env, jobject self, jint fd, jint addr)
{
	if (check_fd(env, fd))
		addresses[fd] = addr;
}

JNIEXPORT void JNICALL Java_com_pelviza_android_i2c_I2C_native_1writeData(JNIEnv *env, jobject self, jint fd, jbyteArray buffer, jint len)
{
	jbyte *data;
	ssize_t written;

	if (!check_fd(env, fd))
		return;
	data = (*env)->GetByteArrayElements(env, buffer, NULL);
	written = pwrite(fd, data, len, (off_t)addresses[fd] * WINDOW);
	(*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
	if (written != len)
		throw_io(env, "I2C write failed");
}

JNIEXPORT jint JNICALL Java_com_pelviza_android_i2c_I2C_native_1readData(JNIEnv *env, jobject self, jint fd, jbyteArray buffer, jint len)
{
	jbyte *data;
	ssize_t count;

	if (!check_fd(env, fd))
		return -1;
	data = (*env)->GetByteArrayElements(env, buffer, NULL);
	count = pread(fd, data, len, (off_t)addresses[fd] * WINDOW);
	(*env)->ReleaseByteArrayElements(env, buffer, data, count < 0 ? JNI_ABORT : 0);
	if (count < 0)
		throw_io(env, "I2C read failed");
	return (jint)count;
}
