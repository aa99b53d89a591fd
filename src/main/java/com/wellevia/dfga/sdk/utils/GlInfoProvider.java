/*
 * Reads the GL vendor, renderer and version strings by building a throwaway off-screen EGL setup:
 * a display, an ES 2 config, an 8x8 pbuffer surface and a context. The context is made current
 * just long enough to call glGetString. Each public getter runs the whole setup and teardown again
 * and picks out one field. Any failing step returns the holder with its remaining fields still at
 * "NULL".
 */
package com.wellevia.dfga.sdk.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public abstract class GlInfoProvider {
    /**
     * Plain holder whose fields default to "NULL", so a partial failure still returns a usable
     * object.
     */
    static class GlInfoData {
        public String vendor = "NULL";
        public String renderer = "NULL";
        public String version = "NULL";
    }

    /**
     * 通过临时 EGL 环境查询 GL 厂商、渲染器与版本
     */
    private static GlInfoData queryGlInfo() {
        GlInfoData data = new GlInfoData();

        // Step 1: 初始化EGL环境
        if (EGL14.eglGetError() != EGL14.EGL_SUCCESS) {
            return data;
        }

        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            return data;
        }

        int[] majorMinor = new int[2];
        // The major and minor versions are written into slots 0 and 1 of the same array and are
        // not used afterwards.
        if (!EGL14.eglInitialize(eglDisplay, majorMinor, 0, majorMinor, 1)) {
            return data;
        }

        // Step 2: 选择EGL配置
        int[] configAttributes = new int[]{
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config; a count of zero means no config supports ES 2 pbuffer
        // rendering with an RGB colour buffer.
        EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, configs.length, numConfigs, 0);
        if (numConfigs[0] == 0) {
            return data;
        }
        EGLConfig eglConfig = configs[0];

        // Step 3: 创建PBuffer surface
        int[] pbufferAttributes = new int[]{
                EGL14.EGL_WIDTH, 8,
                EGL14.EGL_HEIGHT, 8,
                EGL14.EGL_NONE
        };
        EGLSurface pbufferSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, pbufferAttributes, 0);
        if (pbufferSurface == EGL14.EGL_NO_SURFACE) {
            return data;
        }

        // Step 4: 创建context
        int[] contextAttributes = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        EGLContext eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            return data;
        }
        // glGetString needs a current context on this thread, so a failed make-current returns
        // before any query runs.
        if (!EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext)) {
            return data;
        }

        data.vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        data.renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        data.version = GLES20.glGetString(GLES20.GL_VERSION);

        // Step 5: destroy
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, pbufferSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglTerminate(eglDisplay);
        return data;
    }

    public static String getGlVendor() {
        return queryGlInfo().vendor;
    }

    public static String getGlRenderer() {
        return queryGlInfo().renderer;
    }

    public static String getGlVersion() {
        return queryGlInfo().version;
    }
}
