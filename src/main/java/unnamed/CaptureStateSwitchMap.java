/*
 * Lookup table from CameraViewController.CaptureState ordinals to case numbers: STATE_IDLE maps to
 * 1, STATE_CAPTURING to 2 and STATE_PAUSE to 3, and any other constant stays 0.
 */
package unnamed;

import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraViewController;

@SuppressWarnings("unchecked")
public final class CaptureStateSwitchMap  {
    /**
     * Sized by values().length so every ordinal is a valid index. A switch that reads it keeps
     * working if the enum constants are reordered.
     */
    public static final int[] $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameraPresenter$CameraViewController$CaptureState = new int[CameraViewController.CaptureState.values().length];

    static {
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameraPresenter$CameraViewController$CaptureState[CameraViewController.CaptureState.STATE_IDLE.ordinal()] = 1;
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameraPresenter$CameraViewController$CaptureState[CameraViewController.CaptureState.STATE_CAPTURING.ordinal()] = 2;
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameraPresenter$CameraViewController$CaptureState[CameraViewController.CaptureState.STATE_PAUSE.ordinal()] = 3;
    }
}
