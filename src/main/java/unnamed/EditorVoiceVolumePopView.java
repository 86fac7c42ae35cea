/*
 * Builds a bottom popup around a seek bar that edits one audio asset's volume in steps of 1/100.
 * initWindow creates the window and finds its views, and setupWindow wires the seek bar and
 * buttons. showAudioAsset then loads an asset, so both of those must have run first. dismiss calls
 * the cancel listener when dismissOnOutside is false. onDismissed sends the seek bar's value to
 * MusicPresenter for the asset still held.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;

/**
 * Bottom popup for the volume of one audio asset (voice-over, sound effect or music), 0..100 for
 * volume 0..1. Confirm or an outside tap applies the volume through MusicPresenter; the reset
 * button deletes the asset.
 */
public class EditorVoiceVolumePopView extends BasePopup {

    private final MusicPresenter presenter;
    /**
     * Null until showAudioAsset and again after reset; onDismissed writes a volume only while it
     * is set.
     */
    protected VideoAudioAsset audioAsset;
    private Runnable cancelListener;

    private SeekBar seekBar;
    private ImageView deleteButton;
    private ImageView confirmButton;
    protected TextView titleText;
    private TextView valueText;

    public EditorVoiceVolumePopView(Context context, MusicPresenter presenter) {
        super(context, true);
        this.presenter = presenter;
    }

    @Override
    public void initWindow() {
        super.initWindow();
        PopupWindowBuilderHost.PopupBuilder popupBuilder = new PopupWindowBuilderHost.PopupBuilder(context);
        // Full width and 13% of the screen height: 260 px on a screen 2000 px tall.
        popupBuilder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppUtils.getScreenHeight(context) * 0.13f));
        popupBuilder.setFocusable(false);
        popupBuilder.setContentView(R.layout.pop_editor_filtersetvalue);
        popupWindow = popupBuilder.build();

        View content = popupWindow.getContentView();
        seekBar = content.findViewById(R.id.pop_editor_filtervaluseset_seekbar);
        deleteButton = content.findViewById(R.id.editor_pop_filterset_btn_reset);
        confirmButton = content.findViewById(R.id.editor_pop_filterlist_btn_confirm);
        titleText = content.findViewById(R.id.editor_pop_filterset_tv);
        valueText = content.findViewById(R.id.pop_editor_filtervalue_tv);
    }

    @Override
    public void setupWindow() {
        super.setupWindow();
        // Progress p stands for volume p / 100.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for the setProgress in showAudioAsset, which keeps the label in step.
                valueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Confirm only closes; the volume is written in onDismissed.
        confirmButton.setOnClickListener(v -> dismiss());
        deleteButton.setOnClickListener(v -> {
            // No volume is written for a deleted asset.
            dismissOnOutside = false;
            if (audioAsset != null) {
                presenter.deleteAudioAsset(audioAsset.getId());
            }
            dismiss();
        });
    }

    /**
     * Sets the asset the popup edits; call before showAtLocation.
     */
    public void showAudioAsset(VideoAudioAsset asset) {
        this.audioAsset = asset;
        // A named asset shows its name; an unnamed one gets a title from its type.
        titleText.setText(TextUtils.isEmpty(asset.getName()) ? context.getString(titleForType(asset.getType())) : asset.getName());
        // Volume 0.37 gives progress 37; Math.round returns a long, hence the cast.
        seekBar.setProgress((int) Math.round(asset.getVolume() * 100));
        valueText.setText(String.valueOf(seekBar.getProgress()));
    }

    private static int titleForType(int type) {
        switch (type) {
            // Types 2 and 3 get their own titles; any other type, unknown ones included, is titled
            // as music.
            case 2:
                return R.string.all_soundeffect;
            case 3:
                return R.string.all_dub;
            default:
                return R.string.video_music;
        }
    }

    /**
     * The asset last given to showAudioAsset, null after reset.
     */
    public VideoAudioAsset getRecordedAsset() {
        return audioAsset;
    }

    public void setOnCancelListener(Runnable cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Forgets the asset and closes the popup without applying a volume.
     */
    public void reset() {
        audioAsset = null;
        // When the popup is already closed, only the asset is forgotten and the cancel listener is
        // not called.
        if (isShowing()) {
            dismissOnOutside = false;
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View view) {
        super.showAtLocation(view);
        // Set before showAtLocation, since a style set on a showing popup waits for its next show.
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Confirm and outside taps apply the volume; a delete or reset closes without it and tells the
     * cancel listener.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        if (audioAsset != null) {
            // Progress 37 writes volume 0.37f for the asset with that id.
            presenter.updateAudioVolume(audioAsset.getId(), seekBar.getProgress() / 100f);
        }
    }

    @Override
    public void dismiss() {
        // Read before the base dismiss runs, so the flag as delete or reset left it decides
        // whether this close counts as a cancel.
        boolean cancelled = !dismissOnOutside;
        super.dismiss();
        if (cancelled && cancelListener != null) {
            cancelListener.run();
        }
    }
}
