/*
 * Saves the default font size and color in the shared "VideoEdit" preferences through
 * PreferenceStore, and the has* methods report whether a value was ever saved under the matching
 * key. Each call builds a new store on the application instance.
 */
package unnamed;

import com.kwai.videoeditor.VideoEditorApplication;

public class FontSettings {

    public static void setDefaultFontSize(float fontSize) {
        PreferenceStore prefs = new PreferenceStore(VideoEditorApplication.getInstance());
        prefs.saveFloat("default_font_size", fontSize);
    }

    public static boolean hasDefaultFontSize() {
        PreferenceStore prefs = new PreferenceStore(VideoEditorApplication.getInstance());
        return prefs.contains("default_font_size");
    }

    public static void setDefaultFontColor(int color) {
        PreferenceStore prefs = new PreferenceStore(VideoEditorApplication.getInstance());
        prefs.saveInt("default_font_color", color);
    }

    public static boolean hasDefaultFontColor() {
        PreferenceStore prefs = new PreferenceStore(VideoEditorApplication.getInstance());
        return prefs.contains("default_font_color");
    }

}
