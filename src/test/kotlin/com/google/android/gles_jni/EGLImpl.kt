/*
 * Stand-in for the device's GL driver, which Robolectric's host lacks (android-all's EGL classes
 * bind native code): on the test class path ahead of android-all, so EGL loads and every call
 * fails as an exception, as on a device without a display; the video view's surface clearing
 * catches it.
 */
package com.google.android.gles_jni

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import javax.microedition.khronos.egl.EGL10

private val noDriver = InvocationHandler { _, method, _ -> throw UnsupportedOperationException("no GL driver in this host: ${method.name}") }

class EGLImpl : EGL10 by Proxy.newProxyInstance(EGL10::class.java.classLoader, arrayOf(EGL10::class.java), noDriver) as EGL10
