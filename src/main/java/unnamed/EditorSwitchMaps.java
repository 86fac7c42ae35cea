/*
 * Holds lookup tables that map enum ordinals to small case numbers for switch statements over
 * three enums: the background adapter's default type, and the background presenter's view state
 * and custom tab state. Each array is sized to its enum's value count and filled in the static
 * initializer. Constants that are not listed keep Java's default 0, which differs from the 1 and 2
 * assigned here.
 */
package unnamed;

import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorBackgroundPresenter;
import com.kwai.videoeditor.ui.adapter.VideoBackgroundAdapter;

public final class EditorSwitchMaps {
  /**
   * PURE_COLOR maps to 1 and TEXTURED_PATTERN to 2, each stored at its constant's ordinal.
   */
  public static final int[] $SwitchMap$com$kwai$videoeditor$ui$adapter$VideoBackgroundAdapter$DEFAULT_TYPE = new int[VideoBackgroundAdapter.DEFAULT_TYPE.values().length];
  public static final int[] $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorBackgroundPresenter$ViewState;
  public static final int[] $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorBackgroundPresenter$CustomTabState;

  static {
    $SwitchMap$com$kwai$videoeditor$ui$adapter$VideoBackgroundAdapter$DEFAULT_TYPE[VideoBackgroundAdapter.DEFAULT_TYPE.PURE_COLOR.ordinal()] = 1;
    $SwitchMap$com$kwai$videoeditor$ui$adapter$VideoBackgroundAdapter$DEFAULT_TYPE[VideoBackgroundAdapter.DEFAULT_TYPE.TEXTURED_PATTERN.ordinal()] = 2;
    // The other two arrays are declared without initializers, so each is created here, just before
    // its entries are set.
    $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorBackgroundPresenter$ViewState = new int[EditorBackgroundPresenter.ViewState.values().length];
    $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorBackgroundPresenter$ViewState[EditorBackgroundPresenter.ViewState.DEFAULT.ordinal()] = 1;
    $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorBackgroundPresenter$ViewState[EditorBackgroundPresenter.ViewState.PHOTO.ordinal()] = 2;
    $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorBackgroundPresenter$CustomTabState = new int[EditorBackgroundPresenter.CustomTabState.values().length];
    $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorBackgroundPresenter$CustomTabState[EditorBackgroundPresenter.CustomTabState.GAUSSIAN.ordinal()] = 1;
    $SwitchMap$com$kwai$videoeditor$mvpPresenter$editorpresenter$EditorBackgroundPresenter$CustomTabState[EditorBackgroundPresenter.CustomTabState.BLACK.ordinal()] = 2;
  }
}
