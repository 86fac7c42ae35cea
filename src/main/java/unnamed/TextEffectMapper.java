package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import org.wysaid.nativePort.CGETextEffect;

/**
 * Converts the project's text block into the CGE text effect's line list and effect type.
 */
public class TextEffectMapper {
    /**
     * Times go from seconds to milliseconds. A missing or unparsable colour gives white.
     */
    public static CGETextEffect.TextLine[] buildTextLines(AudioEffects.TextBlock block) {
        AudioEffects.TextLineAsset[] assets = block.textLines;
        if (assets == null) {
            return new CGETextEffect.TextLine[0];
        }
        CGETextEffect.TextLine[] lines = new CGETextEffect.TextLine[assets.length];
        for (int i = 0; i < assets.length; i++) {
            AudioEffects.TextLineAsset asset = assets[i];
            CGETextEffect.TextLine line = new CGETextEffect.TextLine();
            line.text = asset.text;
            line.startTime = (float) (asset.startTime * 1000);
            line.duration = (float) (asset.duration * 1000);
            line.color = parseColor(asset.color);
            lines[i] = line;
        }
        return lines;
    }

    /**
     * The project stores the engine's effect type as is (TextRecognizer writes 1).
     */
    public static int toEffectType(int effectType) {
        return effectType;
    }

    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
