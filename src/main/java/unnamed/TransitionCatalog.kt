/*
 * Holds the fixed list of transitions offered by the editor and resolves a type number to its
 * name. Each entry pairs a transition type number with a preview drawable and a name string.
 * Lookups scan the list linearly, and any type not listed falls back to the first entry, type 0.
 */
package unnamed

import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.editor.TransitionData
import com.yxcorp.gifmaker.R as GifmakerR

object TransitionCatalog {
    /**
     * Entries are kept in declared order, not sorted by type: 27 and 28 follow 34, and numbers
     * such as 7, 8 and 15 to 24 are absent. Each type should appear once, since a lookup stops at
     * the first match.
     */
    private val TRANSITIONS: Array<TransitionData> = arrayOf(
        TransitionData(0, R.drawable.transition_none_bg, GifmakerR.string.transfer_none),
        TransitionData(1, R.drawable.transition_diehei_bg, GifmakerR.string.transfer_diehei),
        TransitionData(2, R.drawable.transition_shanbai_bg, GifmakerR.string.transfer_shanbai),
        TransitionData(3, R.drawable.transition_diehua_bg, GifmakerR.string.transfer_diehua),
        TransitionData(4, R.drawable.transition_blur_bg, GifmakerR.string.transfer_mohu),
        TransitionData(5, R.drawable.transition_left_bg, GifmakerR.string.transfer_slide_to_left),
        TransitionData(6, R.drawable.transition_right_bg, GifmakerR.string.transfer_slide_to_right),
        TransitionData(9, R.drawable.transition_vibrate_bg, GifmakerR.string.transfer_vibrate),
        TransitionData(10, R.drawable.transition_rotate_bg, GifmakerR.string.transfer_dizziness),
        TransitionData(11, R.drawable.transition_mosaic_bg, GifmakerR.string.transfer_mosaic),
        TransitionData(12, R.drawable.transition_zoom_in_bg, GifmakerR.string.transfer_fast_zoom_in),
        TransitionData(13, R.drawable.transition_circle_bg, GifmakerR.string.transfer_circle),
        TransitionData(14, R.drawable.transition_diagonal_slide_bg, GifmakerR.string.transfer_diagonal_slide),
        TransitionData(25, R.drawable.transition_ta1_bg, GifmakerR.string.transition_ta1),
        TransitionData(26, R.drawable.transition_ta2_bg, GifmakerR.string.transition_ta2),
        TransitionData(29, R.drawable.transition_tc1_bg, GifmakerR.string.transition_tc1),
        TransitionData(30, R.drawable.transition_tc2_bg, GifmakerR.string.transition_tc2),
        TransitionData(31, R.drawable.transition_td1_bg, GifmakerR.string.transition_td1),
        TransitionData(32, R.drawable.transition_td2_bg, GifmakerR.string.transition_td2),
        TransitionData(33, R.drawable.transition_te1_bg, GifmakerR.string.transition_te1),
        TransitionData(34, R.drawable.transition_te2_bg, GifmakerR.string.transition_te2),
        TransitionData(27, R.drawable.transition_tb1_bg, GifmakerR.string.transition_tb1),
        TransitionData(28, R.drawable.transition_tb2_bg, GifmakerR.string.transition_tb2),
        TransitionData(35, R.drawable.transition_tf1_bg, GifmakerR.string.transition_tf1),
        TransitionData(36, R.drawable.transition_tf2_bg, GifmakerR.string.transition_tf2),
        TransitionData(37, R.drawable.transition_tg1_bg, GifmakerR.string.transition_tg1),
        TransitionData(38, R.drawable.transition_tg2_bg, GifmakerR.string.transition_tg2)
    )

    /**
     * Returns the backing array itself, so changes made through it affect every later lookup.
     */
    fun getTransitions(): Array<TransitionData> = TRANSITIONS

    fun getTransitionName(type: Int): String {
        // An unknown type resolves to index 0, so e.g. type 7 returns the transfer_none string.
        val resId = TRANSITIONS[indexOfType(type)].transitionText
        // The name is resolved through the application context at call time.
        return VideoEditorApplication.getContext().getString(resId)
    }

    private fun indexOfType(type: Int): Int {
        // The non-local return leaves the whole function at the first matching entry.
        TRANSITIONS.forEachIndexed { index, btn ->
            if (type == btn.transitionType) {
                return index
            }
        }
        return 0
    }
}
