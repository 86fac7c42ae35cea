/*
 * Adapts the editor SDK's PreviewPlayer to the VideoPlayer interface. The constructor opens a
 * default edit session, creates the player with an empty project, attaches the optional texture,
 * turns looping off and sets a margin color that depends on editFilter. In edit-filter mode it
 * also installs a TextEffectFilter. Most methods forward to the player or compute values from
 * player.mProject, while seekTo and prepare also push a PlayerAction to subscribers of
 * getActionStream. release ends the session and releases the player, so the instance should not be
 * used afterwards.
 */
package unnamed;

import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.IPreviewTexture;
import com.kwai.video.editorsdk2.PreviewEventListener;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.security.InvalidParameterException;
import io.reactivex.Flowable;

public class PreviewVideoPlayer extends VideoPlayer {


    /**
     * setPreviewTexture attaches a new texture to the player but does not replace this field, so
     * getPreviewTexture returns the texture given to the constructor.
     */
    private IPreviewTexture previewTexture;
    private PreviewPlayer player;
    /**
     * Set only when editFilter is true; applyProject checks for null before using it.
     */
    private TextEffectFilter externalFilterListener;

    /**
     * A PublishSubject delivers only to subscribers present when an action is emitted; earlier
     * actions are not replayed.
     */
    private PublishSubject<PlayerAction> actionSubject = PublishSubject.create();

    public PreviewVideoPlayer(IPreviewTexture previewTexture, boolean editFilter) {
        this.previewTexture = previewTexture;

        // This session is paired with releaseCurrentEditSession in release.
        EditorSdk2Utils.newDefaultEditSession();
        player = new PreviewPlayer(VideoEditorApplication.getInstance());
        player.mProject = new EditorSdk2.VideoEditorProject();

        // A null texture is allowed here; one can be attached later through setPreviewTexture.
        if (previewTexture != null)
            previewTexture.setPreviewPlayer(player);
        player.setLoop(false);

        if (editFilter) {
            // Edit-filter mode and the normal mode each set their own margin color on the new
            // project.
            SdkProjectBuilder.instance.applyMarginColor(player.mProject, 0.0823f, 0.0823f, 0.0823f, 1);
        } else {
            SdkProjectBuilder.instance.applyMarginColor(player.mProject, 0.125f, 0.1211f, 0.1211f, 1);
        }

        if (editFilter) {
            externalFilterListener = new TextEffectFilter();
            player.setExternalFilterRequestListenerV2(externalFilterListener);
        }
    }

    @Override
    public void setLooping(boolean loop) {
        player.setLoop(loop);
    }

    /**
     * Reads the renderer's render position, which can differ from the value getCurrentTime
     * returns.
     */
    public double getRenderPositionSec2() {
        return this.player.getCurrentRenderPosDetail().getRenderPositionSec();
    }

    @Override
    public void setEventListener(PreviewEventListener listener) {
        player.setPreviewEventListener(listener);
    }

    @Override
    public void setPreviewTexture(IPreviewTexture texture) {
        texture.setPreviewPlayer(player);
    }

    @Override
    public IPreviewTexture getPreviewTexture() {
        return previewTexture;
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(double time, PlayerAction action) {
        player.seek(time);
        // The action is emitted right after the seek is requested, so stream subscribers can react
        // to it.
        actionSubject.onNext(action);
    }

    @Override
    public double getCurrentTime() {
        double time = player.getCurrentTime();
        // For example, -0.005 returns 0, while -0.02 throws InvalidParameterException.
        if (time < 0) {
            // slightly negative positions are clamped to 0
            if (time > -0.01) {
                return 0;
            }

            throw new InvalidParameterException("PreviewEventListener onTimeUpdate pts is " + time);
        }
        return time;
    }

    @Override
    public double getDuration() {
        // Derived from the loaded project rather than from playback, so it changes when the
        // project changes.
        return EditorSdk2Utils.getDisplayDuration(player.mProject);
    }

    @Override
    public void release() {
        // The project is cleared and the edit session released before the listener is detached and
        // the player released.
        player.mProject.clear();
        EditorSdk2Utils.releaseCurrentEditSession();

        player.setPreviewEventListener(null);
        player.release();
    }

    @Override
    public int getVideoWidth() {
        return EditorSdk2Utils.getComputedWidth(player.mProject);
    }

    @Override
    public int getVideoHeight() {
        return EditorSdk2Utils.getComputedHeight(player.mProject);
    }

    @Override
    public void setPlayMode(int mode) {
        // The new mute flags take effect only after updateProject. If that fails, the error is
        // printed and the flags stay set on the project.
        player.mProject.muteFlags = mode;
        try {
            player.updateProject();
        } catch (IOException | EditorSdk2InternalErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * With rebuild false, the current mProject is kept as it is. The filter is configured only if
     * externalFilter is set, the model config exists and the listener exists, and it uses the
     * width and height computed from the project.
     */
    public void applyProject(VideoProject videoProject, boolean rebuild, boolean externalFilter) {
        if (rebuild) {
            SdkProjectBuilder.instance.buildSdkProject(false, player.mProject, videoProject, player);
        }

        if (externalFilter && videoProject.getModelConfig() != null && externalFilterListener != null) {
            externalFilterListener.configure(videoProject, getVideoWidth(), getVideoHeight());
        }

    }

    @Override
    public EditorSdk2.VideoEditorProject getProject() {
        return player.mProject;
    }

    @Override
    public void setProject(EditorSdk2.VideoEditorProject projectTemplate) {
        // The reference is replaced before loadProject, so if loading fails the player still holds
        // the new template and the error is only logged.
        player.mProject = projectTemplate;
        try {
            player.loadProject();
        } catch (IOException e) {
            Logger.error("VideoPlayerImpl", e);
        } catch (EditorSdk2InternalErrorException e) {
            Logger.error("VideoPlayerImpl", e);
        }
    }

    @Override
    public Flowable<PlayerAction> getActionStream() {
        // With LATEST, a slow subscriber receives only the most recent action, not a backlog.
        return actionSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public void prepare() {
        // Emits SEEKTO without seeking, so subscribers run their seek handling once at startup.
        actionSubject.onNext(PlayerAction.SEEKTO);
    }

    @Override
    public EditorSdk2Utils.AssetLayoutInfo[] getAssetLayouts() {
        return player.getAllAssetLayoutInfos();
    }
}
