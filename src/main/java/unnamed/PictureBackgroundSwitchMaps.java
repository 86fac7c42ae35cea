/*
 * Maps the ViewState ordinals of the picture-background presenter to switch case numbers:
 * SCALE_RATIO to 1 and VIDEO_BACKGROUND to 2. The array is sized to the enum's value count, and
 * any other constant keeps Java's default 0.
 */
package unnamed;

import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorPictureBackgroundViewPresenter;

public final class PictureBackgroundSwitchMaps {
  public static final int[] $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorPictureBackgroundViewPresenter$ViewState = new int[EditorPictureBackgroundViewPresenter.ViewState.values().length];

  static {
    $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorPictureBackgroundViewPresenter$ViewState[EditorPictureBackgroundViewPresenter.ViewState.SCALE_RATIO.ordinal()] = 1;
    $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorPictureBackgroundViewPresenter$ViewState[EditorPictureBackgroundViewPresenter.ViewState.VIDEO_BACKGROUND.ordinal()] = 2;
  }
}
