/*
 * Builds a fixed, ordered list of voice change options when constructed, and answers title lookups
 * by change type. Each entry pairs a type number with a localized title from application string
 * resources and a drawable id. The first entry, type 0, is the original sound, with no icon.
 */
package unnamed;

import android.content.Context;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity;
import com.yxcorp.gifmaker.R;

import java.util.ArrayList;

public class SoundChangeList {

  /**
   * Package-private and assigned once by the constructor. getSoundChanges returns this same list,
   * so changes made by callers affect every later lookup.
   */
  ArrayList<SoundChangeEntity> soundChanges;

  /**
   * Package-private, so instances come from inside this package, such as ManagerProvider.
   */
  SoundChangeList(){
    initSoundChanges(VideoEditorApplication.getInstance());
  }

  private void initSoundChanges(Context context) {
    ArrayList<SoundChangeEntity> soundChanges = new ArrayList<>();
    // A drawable id of 0 marks this entry as having no icon.
    SoundChangeEntity none = new SoundChangeEntity(0, context.getString(R.string.soundchange_original_sound), 0);
    soundChanges.add(none);

    soundChanges.add(new SoundChangeEntity(8, context.getString(R.string.soundchange_minions), com.kwai.videoeditor.R.drawable.soundchange_minions_icon));
    soundChanges.add(new SoundChangeEntity(4, context.getString(R.string.soundchange_litter_child), com.kwai.videoeditor.R.drawable.soundchange_child_icon));
    soundChanges.add(new SoundChangeEntity(5, context.getString(R.string.soundchange_uncle), com.kwai.videoeditor.R.drawable.soundchange_uncle_icon));
    soundChanges.add(new SoundChangeEntity(13, context.getString(R.string.soundchange_litter_sister), com.kwai.videoeditor.R.drawable.soundchange_sister_icon));
    soundChanges.add(new SoundChangeEntity(3, context.getString(R.string.soundchange_robot), com.kwai.videoeditor.R.drawable.soundchange_robort_icon));
    soundChanges.add(new SoundChangeEntity(11, context.getString(R.string.soundchange_heavy_machine), com.kwai.videoeditor.R.drawable.soundchange_heavy_machine_icon));
    soundChanges.add(new SoundChangeEntity(1, context.getString(R.string.soundchange_responce), com.kwai.videoeditor.R.drawable.soundchange_change_icon));

    // The list is built locally and assigned only once it is complete.
    this.soundChanges = soundChanges;
  }

  public ArrayList<SoundChangeEntity> getSoundChanges(){
    return soundChanges;
  }

  /**
   * Returns the title of the first entry with a matching type, and an empty string for a type not
   * in the list, such as 2.
   */
  public String getTitleByType(int type){
    for (SoundChangeEntity entity: soundChanges){
      if(entity.getAudioChangeType() == type){
        return entity.getTitle();
      }
    }
    return "";
  }
}
