/*
 * Wraps CGETextEffect to draw a text block into a framebuffer at a given time. configure only
 * stores the settings and marks a rebuild. The effect object is created inside renderFrame, where
 * GL calls are already being made. release frees it.
 */
package unnamed

import android.opengl.GLES20
import org.wysaid.nativePort.CGETextEffect

/**
 * 执行文字屏显
 */
class TextEffectRenderer {
    private var model: AudioEffects.TextBlock? = null
    private var width: Int = 0
    private var height: Int = 0

    private var effect: CGETextEffect? = null
    private var config: CGETextEffect.EffectConfig? = null
    private var needsRebuild = false

    fun configure(model: AudioEffects.TextBlock, width: Int, height: Int) {
        this.model = model
        this.width = width
        this.height = height

        config = CGETextEffect.EffectConfig().apply {
            textLines = TextEffectMapper.buildTextLines(model)
            effectType = TextEffectMapper.toEffectType(model.effectType)
            this.width = width
            this.height = height
            // The time range is scaled by 1000, so a range from 2.0 to 5.5 gives 3500.
            totalTime = ((model.timeRange.endTime - model.timeRange.startTime) * 1000).toFloat()
        }

        needsRebuild = true
    }

    fun renderFrame(time: Double, fbo: Int) {
        GLES20.glEnable(GLES20.GL_BLEND)
        // Blends with source factor one and destination factor one minus source alpha, so the text
        // is composited over the frame already in the framebuffer.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        if (needsRebuild) {
            effect?.release()
            // Any previous effect is released first, so reconfiguring does not keep the old one
            // alive.
            effect = CGETextEffect.createWithConfig(config)
            effect?.setBackgroundColor(0)
            needsRebuild = false
        }

        // This uses the same times-1000 scaling as totalTime, so 2.5 becomes 2500.
        effect?.updateTo((time.toFloat() * 1000.0).toFloat())
        effect?.render(fbo)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    fun release() {
        effect?.release()
        // After release nothing is drawn until configure runs again, because only configure sets
        // needsRebuild.
        effect = null
    }
}
