/*
 * Publishes an ImageFragment's photo-picking state into a BindingMap. The superclass binder runs
 * first, then eight string keys are bound to Accessors over the fragment's fields, and last the
 * fragment itself is bound under the ImageFragment class. The Accessors hold the fragment rather
 * than field values, so a get() made after bind time returns whatever the field holds then. copy()
 * sets the superclass binder and must be called before bindTo or injectFragment.
 */
package unnamed;

import com.kwai.videoeditor.ui.fragment.ImageFragment;
import com.smile.gifshow.annotation.provider.v2.Accessor;

public final class ImageFragmentInjector implements ObjectBinder<ImageFragment> {
    /**
     * Superclass binder, looked up on the first copy() and kept for later calls; it is null before
     * that.
     */
    private ObjectBinder injector;

    @Override
    public void bindTo(BindingMap bindings, ImageFragment obj) {
        injectFragment(bindings, obj);
    }

    @Override
    public final ObjectBinder<ImageFragment> copy() {
        // Once the binder is cached, copy() returns this at once, so BinderLookup is queried only
        // on the first call.
        if (injector != null) {
            return this;
        }

        injector = BinderLookup.getSuperBinderOrNoop(ImageFragment.class);
        return this;
    }

    /**
     * Starts with the superclass binder's copy(), which throws NullPointerException if this
     * binder's own copy() never ran. The superclass bindings are put before any key below.
     */
    public final void injectFragment(BindingMap bindings, ImageFragment fragment) {
        // super 的注入
        injector.copy().bindTo(bindings, fragment);
        // ~super 的注入

        bindings
            .put(
                "photo_pick_expect_size",
                new Accessor<android.graphics.Point>() {
                    // Each get() defers to getValue(), which reads the field every time;
                    // "photo_pick_expect_size" exposes expectSize as a Point.
                    @Override
                    public android.graphics.Point get() {
                        return getValue();
                    }

                    public android.graphics.Point getValue() {
                        return fragment.expectSize;
                    }
                });

        // The "media_type" key is served by the field named type.
        bindings
            .put(
                "media_type",
                new Accessor<java.lang.Integer>() {
                    @Override
                    public java.lang.Integer get() {
                        return getValue();
                    }

                    public java.lang.Integer getValue() {
                        return fragment.type;
                    }
                });

        bindings
            .put(
                "source",
                new Accessor<java.lang.String>() {
                    @Override
                    public java.lang.String get() {
                        return getValue();
                    }

                    public java.lang.String getValue() {
                        return fragment.source;
                    }
                });

        bindings
            .put(
                "view_model",
                new Accessor<com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel>() {
                    @Override
                    public com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel get() {
                        return getValue();
                    }

                    public com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel getValue() {
                        return fragment.viewModel;
                    }
                });

        // peakMode and peakNum are exposed as Integer values under the "photo_pick_peak_mode" and
        // "photo_pick_peak_num" keys.
        bindings
            .put(
                "photo_pick_peak_mode",
                new Accessor<java.lang.Integer>() {
                    @Override
                    public java.lang.Integer get() {
                        return getValue();
                    }

                    public java.lang.Integer getValue() {
                        return fragment.peakMode;
                    }
                });

        bindings
            .put(
                "photo_pick_peak_num",
                new Accessor<java.lang.Integer>() {
                    @Override
                    public java.lang.Integer get() {
                        return getValue();
                    }

                    public java.lang.Integer getValue() {
                        return fragment.peakNum;
                    }
                });

        bindings
            .put(
                "photo_pick_mode",
                new Accessor<
                        com.kwai.videoeditor.activity.PhotoPickActivity
                                .PickMode>() {
                    @Override
                    public com.kwai.videoeditor.activity.PhotoPickActivity
                            .PickMode get() {
                        return getValue();
                    }

                    public com.kwai.videoeditor.activity.PhotoPickActivity
                            .PickMode getValue() {
                        return fragment.pickMode;
                    }
                });

        // The "photo_pick_path_lists" key is served by the raw ArrayList held in peakList.
        bindings
            .put(
                "photo_pick_path_lists",
                new Accessor<java.util.ArrayList>() {
                    @Override
                    public java.util.ArrayList get() {
                        return getValue();
                    }

                    public java.util.ArrayList getValue() {
                        return fragment.peakList;
                    }
                });

        // putClass may throw IllegalArgumentException; it is caught and ignored, so the eight keys
        // bound above are kept.
        try {
            bindings.putClass(
                ImageFragment.class,
                new Accessor<com.kwai.videoeditor.ui.fragment.ImageFragment>() {
                    @Override
                    public com.kwai.videoeditor.ui.fragment.ImageFragment get() {
                        return getValue();
                    }

                    public com.kwai.videoeditor.ui.fragment.ImageFragment getValue() {
                        return fragment;
                    }
                });
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Builds the BindingMap through BinderUtil with this binder and the given fragment.
     */
    @Override
    public BindingMap toBindings(ImageFragment obj) {
        return BinderUtil.toBindings(this, obj);
    }
}
