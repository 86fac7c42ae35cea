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
     * Each EditorPresenters instance creates its own child presenters, added once at construction
     * in this order. Keep the order when inserting new ones.
     */
    init {
        add(PicturePresenter())
        add(VideoPlayerPresenter())
        add(VideoFloatLayerAssistPresenter())
        add(CustomSoundEffectViewPresenter())
        add(CustomScaleViewPresenter())
        add(EditorVideoTrackPresenter())
        add(EditorSubtitleDistinguishPresenter())
        add(EditorSubtitleViewPresenter())
        add(EditorSubtitlePopViewPresenter())
        add(CustomMenuViewPresenter())
        add(EditorTimeLinePresenter())
        add(ExportQualityPresenter())
        add(EditorPictureBackgroundViewPresenter())
        add(EditorBackgroundPresenter())
    }
}
