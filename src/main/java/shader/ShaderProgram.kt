/*
 * Base for OpenGL ES 2.0 programs: build compiles the vertex shader (a raw resource unless
 * overridden) and the subclass's fragment shader, links them, and looks up the attribute and
 * uniform locations every subclass shares. The getters hand those ids to drawing code, and release
 * lets the subclass clean up before both shaders and the program are detached and deleted. build
 * must run on a thread with a current GL context first, since every id stays 0 until then.
 */
package shader

import android.opengl.GLES20
import com.torletro.youperfect.pfphotoedit.GLUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import util.ResourceUtils

abstract class ShaderProgram {
    private var programId = 0
    private var positionHandle = 0
    private var texCoordHandle = 0
    private var mvpMatrixHandle = 0
    private var colorHandle = 0
    private var vertexShaderId = 0
    private var fragmentShaderId = 0

    open val vertexSource: String?
        get() = ResourceUtils.readRawText(R.raw.shader_dropper_vertex)

    protected abstract val fragmentSource: String?

    protected abstract fun onProgramCreated()

    open fun build() {
        vertexShaderId = GLUtility.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        fragmentShaderId = GLUtility.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        programId = GLES20.glCreateProgram()
        GLES20.glAttachShader(programId, vertexShaderId)
        GLES20.glAttachShader(programId, fragmentShaderId)
        GLES20.glLinkProgram(programId)
        // Locations are queried only after linking, because an unlinked program has none; a name
        // the shaders lack yields -1.
        positionHandle = GLES20.glGetAttribLocation(programId, "vPosition")
        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix")
        texCoordHandle = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate")
        colorHandle = GLES20.glGetUniformLocation(programId, "vColor")
        // Runs last so subclasses can look up their own uniforms in the already linked program.
        onProgramCreated()
    }

    fun getProgramId(): Int {
        return programId
    }

    fun getPositionHandle(): Int {
        return positionHandle
    }

    fun getTexCoordHandle(): Int {
        return texCoordHandle
    }

    fun getMvpMatrixHandle(): Int {
        return mvpMatrixHandle
    }

    fun getColorHandle(): Int {
        return colorHandle
    }

    protected abstract fun onRelease()

    fun release() {
        // The subclass is released first, while the program and shader ids are still valid.
        onRelease()
        GLES20.glDetachShader(programId, vertexShaderId)
        GLES20.glDetachShader(programId, fragmentShaderId)
        GLES20.glDeleteShader(vertexShaderId)
        GLES20.glDeleteShader(fragmentShaderId)
        GLES20.glDeleteProgram(programId)
    }
}
