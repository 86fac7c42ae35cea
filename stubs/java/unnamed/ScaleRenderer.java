// Stand-in for the wysaid (CGE) texture drawer (not available): draws a texture over the current
// viewport of the bound framebuffer, scaled about the centre (a negative scale mirrors that axis).
// create() and render() must run on the GL thread.
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ScaleRenderer {
    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n"
            + "uniform vec2 uScale;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vTexCoord = aPosition * 0.5 + 0.5;\n"
            + "  gl_Position = vec4(aPosition * uScale, 0.0, 1.0);\n"
            + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    /** Full-viewport quad as a triangle strip. */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private final int program;
    private final int positionLocation;
    private final int scaleLocation;
    private final int textureLocation;
    private final FloatBuffer quad;
    private float scaleX = 1f;
    private float scaleY = 1f;

    private ScaleRenderer(int program) {
        this.program = program;
        positionLocation = program == 0 ? -1 : GLES20.glGetAttribLocation(program, "aPosition");
        scaleLocation = program == 0 ? -1 : GLES20.glGetUniformLocation(program, "uScale");
        textureLocation = program == 0 ? -1 : GLES20.glGetUniformLocation(program, "uTexture");
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    /**
     * Builds the drawer's shader program. If it does not compile or link, the drawer is still
     * returned but draws nothing.
     */
    public static ScaleRenderer create() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return new ScaleRenderer(0);
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (program == 0 || status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return new ScaleRenderer(0);
        }
        return new ScaleRenderer(program);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Scale per axis applied to the quad; 1, 1 fills the viewport. */
    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /** Draws textureId into the current viewport (nothing if the shader program failed). */
    public void render(int textureId) {
        if (program == 0 || positionLocation < 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniform2f(scaleLocation, scaleX, scaleY);
        quad.position(0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
