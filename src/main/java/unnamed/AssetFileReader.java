package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads text files from the app's assets.
 */
public class AssetFileReader {
    /**
     * Lines are joined without separators, which JSON content tolerates. On a read error the text
     * is whatever was read so far, possibly empty.
     */
    public static String readText(String fileName, Context context) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), "utf-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
