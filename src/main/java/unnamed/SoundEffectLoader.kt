/*
 * Reads "soundeffect.json" from the app assets and parses it with Gson into a list of sound-effect
 * tabs. The asset is read line by line into one string, and a read error is swallowed, so parsing
 * gets whatever text was gathered.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.EntitySoundEffectTab
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object SoundEffectLoader {

  private class SoundEffectTabListType : TypeToken<List<EntitySoundEffectTab>>()

  fun loadSoundEffects(ctx: Context): ArrayList<EntitySoundEffectTab> {
    val rawJson = readAssetText("soundeffect.json", ctx)
    return Gson().fromJson(rawJson, SoundEffectTabListType().type)
  }

  private fun readAssetText(fileName: String, context: Context): String {
    val strBuilder = StringBuilder()
    val assetManager = context.assets
    try {
      val bf = BufferedReader(InputStreamReader(assetManager
          .open(fileName), "utf-8"))
      bf.use {
        for (line in it.lineSequence()) {
          // Lines are joined without line breaks, which is harmless for JSON because line breaks
          // are only whitespace there.
          strBuilder.append(line)
        }
      }
    } catch (e: IOException) {
      // The error is only printed, and the text read so far (possibly none) is still returned to
      // the caller.
      e.printStackTrace()
    }
    return strBuilder.toString()
  }
}
