// Stand-in for the wysaid (CGE) offscreen render target (not available): a framebuffer object whose
// colour attachment is a given texture, so that drawing after bind() lands in that texture.
// attachTexture only records the texture; the framebuffer is made and wired on the GL thread in bind().
package unnamed;

import android.opengl.GLES20;

public class Renderer {
    private int framebuffer;
    private int texture;
    private int attachedTexture;

    /** Makes textureId the target of the next bind(). */
    public void attachTexture(int textureId) {
        texture = textureId;
    }

    /** Binds the framebuffer (creating it, and attaching the texture, when needed) as the draw target. */
    public void bind() {
        if (framebuffer == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebuffer = ids[0];
            attachedTexture = 0;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        if (attachedTexture != texture) {
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture, 0);
            attachedTexture = texture;
        }
    }
}
