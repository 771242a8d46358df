/*
 * The native "keys" library that ItineraryFetcher and ContactActivity load. It hands the toll
 * service's API key Base64-encoded, as ItineraryFetcher decodes it. The key is a placeholder
 * ("YOUR_TOLL_SERVICE_KEY"): put the real key here for a real toll service.
 */
#include <jni.h>

static const char *TOLL_SERVICE_API_KEY = "WU9VUl9UT0xMX1NFUlZJQ0VfS0VZ";

JNIEXPORT jstring JNICALL
Java_gr_zallemex_tollroads_logic_ItineraryFetcher_getTollServiceApiKey(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, TOLL_SERVICE_API_KEY);
}

JNIEXPORT jstring JNICALL
Java_gr_zallemex_tollroads_screens_ContactActivity_getTollServiceApiKey(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, TOLL_SERVICE_API_KEY);
}
