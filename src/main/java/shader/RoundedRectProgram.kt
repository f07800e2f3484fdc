/*
 * Draws a stencil shape with the rounded-box fragment shader, taking positions from the caller's
 * buffer and rounded-box coordinates from roundedTextureVertexBuffer. Callers set stencilColor,
 * roundedTextureVertexBuffer, cornerRadius, boxWidth, boxHeight, firstVertex and vertexCount
 * before draw; the lateinit fields throw if read unset. build must run first so the extra uniform
 * handles exist.
 */
package shader

import android.opengl.GLES20
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import java.nio.FloatBuffer
import util.ResourceUtils

class RoundedRectProgram : ShaderProgram() {
    private var cornerRadiusHandle = 0
    private var boxHeightHandle = 0
    private var boxWidthHandle = 0

    /**
     * Holds the corner radius for the box.
     */
    var cornerRadius = 0f

    /**
     * Holds the width of the stencil box.
     */
    var boxWidth = 0f

    /**
     * Holds the height of the stencil box.
     */
    var boxHeight = 0f

    /**
     * Holds the number of vertices to be drawn by this volume.
     */
    var vertexCount = 0

    /**
     * The first vertex to be drawn in the stencil volume.
     */
    var firstVertex = 0

    /**
     * Color to use when drawing this stencil mask.
     */
    lateinit var stencilColor: FloatArray

    /**
     * Vertex buffer bound to the texture-coordinate attribute when drawing.
     */
    lateinit var roundedTextureVertexBuffer: FloatBuffer

    override val fragmentSource: String?
        get() = ResourceUtils.readRawText(R.raw.shader_stencil_fragment)

    override fun onProgramCreated() {
        cornerRadiusHandle = GLES20.glGetUniformLocation(getProgramId(), "cornerRadius")
        boxHeightHandle = GLES20.glGetUniformLocation(getProgramId(), "boxHeight")
        boxWidthHandle = GLES20.glGetUniformLocation(getProgramId(), "boxWidth")
    }

    /**
     * Nothing extra to free; the base release deletes the shaders and program.
     */
    override fun onRelease() {}
    fun draw(mvpMatrix: FloatArray, vertexBuffer: FloatBuffer) {

        GLES20.glUseProgram(getProgramId())

        // Bind the shared MVP matrix.
        GLES20.glUniformMatrix4fv(getMvpMatrixHandle(), 1, false, mvpMatrix, 0)

        // Bind the current object vertex buffer.
        vertexBuffer.position(0)
        // A stride of 12 bytes is three 4-byte floats, so vertexBuffer must hold tightly packed x,
        // y, z triples.
        GLES20.glVertexAttribPointer(
            getPositionHandle(), 3,
            GLES20.GL_FLOAT, false, 12, vertexBuffer
        )

        // Bind the color and other variables.
        GLES20.glUniform4fv(getColorHandle(), 1, stencilColor, 0)
        GLES20.glUniform1f(cornerRadiusHandle, cornerRadius)
        GLES20.glUniform1f(boxWidthHandle, boxWidth)
        GLES20.glUniform1f(boxHeightHandle, boxHeight)


        // Bind the rounded box vertices to the texture-coordinate attribute.
        roundedTextureVertexBuffer.position(0)
        // A stride of 8 bytes is two 4-byte floats, so this buffer needs at least firstVertex +
        // vertexCount packed pairs, matching vertexBuffer vertex for vertex.
        GLES20.glVertexAttribPointer(
            getTexCoordHandle(),
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            roundedTextureVertexBuffer
        )


        // Enable vertex handles.
        GLES20.glEnableVertexAttribArray(getTexCoordHandle())

        // Draw.
        GLES20.glEnableVertexAttribArray(getPositionHandle())
        // Draws vertexCount vertices from firstVertex as separate triangles, so vertexCount should
        // be a multiple of 3; for example 6 vertices make two triangles forming one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, firstVertex, vertexCount)

        // Disable the handles.
        GLES20.glDisableVertexAttribArray(getPositionHandle())
        // Both arrays are disabled after drawing so later draws using the same locations don't
        // read these buffers.
        GLES20.glDisableVertexAttribArray(getTexCoordHandle())
    }
}
