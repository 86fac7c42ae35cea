/*
 * Groups the video editor's presenters into one composite presenter. On construction it registers
 * fourteen child presenters through BasePresenter.addPresenter, each a fresh instance, so code
 * that builds this class gets all of them wired at once. Adding, removing or reordering an editor
 * presenter is done in this one place.
 */
package unnamed

import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomMenuViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomScaleViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.CustomSoundEffectViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorBackgroundPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorPictureBackgroundViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitleDistinguishPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitlePopViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorSubtitleViewPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorTimeLinePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorVideoTrackPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.ExportQualityPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.PicturePresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoFloatLayerAssistPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.VideoPlayerPresenter

class EditorPresenters : BasePresenter() {
    /**
     * Registration runs once per instance, in the order written.
     */
    init {
        addPresenter(PicturePresenter())
        addPresenter(VideoPlayerPresenter())
        addPresenter(VideoFloatLayerAssistPresenter())
        addPresenter(CustomSoundEffectViewPresenter())
        addPresenter(CustomScaleViewPresenter())
        addPresenter(EditorVideoTrackPresenter())
        addPresenter(EditorSubtitleDistinguishPresenter())
        addPresenter(EditorSubtitleViewPresenter())
        addPresenter(EditorSubtitlePopViewPresenter())
        addPresenter(CustomMenuViewPresenter())
        addPresenter(EditorTimeLinePresenter())
        addPresenter(ExportQualityPresenter())
        addPresenter(EditorPictureBackgroundViewPresenter())
        addPresenter(EditorBackgroundPresenter())
    }
}
