/*
 * Registers an ObjectBinder with BinderLookup for each of seven activity and fragment classes;
 * BinderLookup.registerViewBinders calls this while running registerDefaults. Each register call
 * replaces any earlier binder for the same class. A lookup for a subclass of one of these classes
 * reaches the binder here through BinderLookup's superclass walk.
 */
package unnamed;

import com.kwai.videoeditor.activity.CameraActivity;
import com.kwai.videoeditor.activity.CameraCompleteActivity;
import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.activity.PhotoPickActivity;
import com.kwai.videoeditor.ui.fragment.ExportFragment;
import com.kwai.videoeditor.ui.fragment.ImageFragment;
import com.kwai.videoeditor.ui.fragment.MainEditDialogFragment;

public final class ActivityBinderRegistry {
    public static final void registerActivityBinders() {
        BinderLookup.register(CameraActivity.class, new CameraActivityInjector());
        BinderLookup.register(CameraCompleteActivity.class, new CameraCompleteInjector());
        BinderLookup.register(EditorActivity.class, new EditorActivityInjector());
        BinderLookup.register(PhotoPickActivity.class, new PhotoPickActivityInjector());
        BinderLookup.register(ExportFragment.class, new ExportFragmentInjector());
        BinderLookup.register(ImageFragment.class, new ImageFragmentInjector());
        BinderLookup.register(MainEditDialogFragment.class, new MainEditDialogInjector());
    }
}
