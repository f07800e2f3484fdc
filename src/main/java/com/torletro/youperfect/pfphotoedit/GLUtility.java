package com.torletro.youperfect.pfphotoedit;

import android.opengl.GLES20;
import android.util.Log;

/** OpenGL ES helpers. */
public final class GLUtility {
    private GLUtility() {
    }

    /** Compiles a shader of that type; 0 when the source is missing or does not compile. */
    public static int loadShader(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("GLUtility", "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
