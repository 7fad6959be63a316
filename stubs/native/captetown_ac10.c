/*
 * Stand-in for the camera vendor's native SDK (libcaptetown_ac10), which is not to be had here.
 * OpenRtspVideo reads the stand-in camera's live stream (stubs/java/standin: after the HTTP
 * header, frames of a 4-byte big-endian length and a JPEG) and hands each frame to
 * OnlineService.CallbackFunForDataServer as a key frame until CloseRtspVideo; sccConnectDev opens
 * a plain TCP link; the other calls answer 0.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static JavaVM *vm;
static jobject service;
static jmethodID callback;
static pthread_t reader;
static volatile int video = -1;
static int device = -1;

static int open_tcp(const char *host, const char *port) {
	struct addrinfo hints = {0}, *res;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &res) != 0)
		return -1;
	int fd = socket(res->ai_family, res->ai_socktype, 0);
	if (fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) != 0) {
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	return fd;
}

static int read_full(int fd, unsigned char *buf, int len) {
	for (int got = 0, n; got < len; got += n)
		if ((n = read(fd, buf + got, len - got)) <= 0)
			return -1;
	return 0;
}

static void *read_frames(void *arg) {
	JNIEnv *env;
	(*vm)->AttachCurrentThread(vm, (void **)&env, NULL);
	int fd = video, state = 0;
	unsigned char c, head[4];
	while (state < 4 && read(fd, &c, 1) == 1) /* the HTTP header ends with \r\n\r\n */
		state = (c == (state % 2 ? '\n' : '\r')) ? state + 1 : (c == '\r');
	jstring id = (*env)->NewStringUTF(env, "");
	while (video == fd && read_full(fd, head, 4) == 0) {
		int len = head[0] << 24 | head[1] << 16 | head[2] << 8 | head[3];
		unsigned char *frame = malloc(len);
		if (frame == NULL || read_full(fd, frame, len) != 0) {
			free(frame);
			break;
		}
		jbyteArray buf = (*env)->NewByteArray(env, len);
		(*env)->SetByteArrayRegion(env, buf, 0, len, (jbyte *)frame);
		free(frame);
		(*env)->CallVoidMethod(env, service, callback, id, buf, len, 5, 0, 2, 0, 0);
		(*env)->DeleteLocalRef(env, buf);
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
	}
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

JNIEXPORT jint JNICALL Java_ac10_Studio_Core_OnlineService_RegionDataServer(JNIEnv *env, jobject thiz) {
	return 0;
}

/* url: http://host[:port]/path */
JNIEXPORT jint JNICALL Java_ac10_Studio_Core_OnlineService_OpenRtspVideo(JNIEnv *env, jobject thiz, jstring url, jint width) {
	char host[256] = "", port[16] = "80", path[512] = "/", request[600];
	const char *s = (*env)->GetStringUTFChars(env, url, NULL);
	if (sscanf(s, "%*[^:]://%255[^:/]:%15[0-9]%511s", host, port, path) < 2)
		sscanf(s, "%*[^:]://%255[^:/]%511s", host, path);
	(*env)->ReleaseStringUTFChars(env, url, s);
	if (video >= 0)
		return -1;
	int fd = open_tcp(host, port);
	if (fd < 0)
		return -1;
	snprintf(request, sizeof request, "GET %s HTTP/1.0\r\n\r\n", path);
	write(fd, request, strlen(request));
	(*env)->GetJavaVM(env, &vm);
	if (service == NULL)
		service = (*env)->NewGlobalRef(env, thiz);
	callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "CallbackFunForDataServer",
			"(Ljava/lang/String;[BIIIIII)V");
	video = fd;
	pthread_create(&reader, NULL, read_frames, NULL);
	return 0;
}

JNIEXPORT jint JNICALL Java_ac10_Studio_Core_OnlineService_CloseRtspVideo(JNIEnv *env, jobject thiz) {
	int fd = video;
	if (fd < 0)
		return -1;
	video = -1;
	shutdown(fd, SHUT_RDWR);
	pthread_join(reader, NULL);
	close(fd);
	return 0;
}

JNIEXPORT jint JNICALL Java_ac10_Studio_Core_OnlineService_sccConnectDev(JNIEnv *env, jobject thiz, jstring host, jint port) {
	char portText[16];
	snprintf(portText, sizeof portText, "%d", port);
	const char *h = (*env)->GetStringUTFChars(env, host, NULL);
	if (device >= 0)
		close(device);
	device = open_tcp(h, portText);
	(*env)->ReleaseStringUTFChars(env, host, h);
	return device >= 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_ac10_Studio_Core_OnlineService_sccCloseConnectDev(JNIEnv *env, jobject thiz) {
	if (device >= 0)
		close(device);
	device = -1;
	return 0;
}

JNIEXPORT jint JNICALL Java_ac10_Studio_Core_OnlineService_sccDoInitCmd(JNIEnv *env, jobject thiz) {
	return 0;
}
