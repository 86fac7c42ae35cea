/*
 * Supplies the effect marker's decor layout to ThumbDecorBase, which inflates it and wires up the
 * drag thumb.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.kwai.videoeditor.R;

public class EffectDecor extends ThumbDecorBase {

    public EffectDecor(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int layoutResId() {
        return R.layout.widget_float_marker_decor_effect;
    }
}
