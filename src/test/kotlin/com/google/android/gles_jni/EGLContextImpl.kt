/*
 * Stand-in for the device's GL driver (see EGLImpl): the empty context EGL10 declares, without
 * android-all's native GL binding.
 */
package com.google.android.gles_jni

import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL

class EGLContextImpl(private val context: Long) : EGLContext() {
    override fun getGL(): GL? = null
}
