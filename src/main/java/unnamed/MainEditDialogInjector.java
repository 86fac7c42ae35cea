/*
 * Publishes a MainEditDialogFragment's listeners, share data and project into a BindingMap under
 * string keys, after the superclass binder has run. It then binds the fragment under its own
 * class. The Accessors keep a reference to the fragment and read each field when get() runs.
 * copy() must come before bindTo, since it is the only place the superclass binder is set.
 */
package unnamed;

import com.kwai.videoeditor.ui.fragment.MainEditDialogFragment;
import com.smile.gifshow.annotation.provider.v2.Accessor;

public final class MainEditDialogInjector implements ObjectBinder<MainEditDialogFragment> {
    /**
     * Null until copy() stores the superclass binder from BinderLookup.
     */
    private ObjectBinder injector;

    @Override
    public void bindTo(BindingMap bindings, MainEditDialogFragment obj) {
        injectFragment(bindings, obj);
    }

    @Override
    public final ObjectBinder<MainEditDialogFragment> copy() {
        // Repeated calls keep the first lookup and return this.
        if (injector != null) {
            return this;
        }

        injector = BinderLookup.getSuperBinderOrNoop(MainEditDialogFragment.class);
        return this;
    }

    /**
     * Calls the superclass binder first. If copy() has not run, injector is null and this throws
     * NullPointerException.
     */
    public final void injectFragment(BindingMap bindings, MainEditDialogFragment fragment) {
        // super 的注入
        injector.copy().bindTo(bindings, fragment);
        // ~super 的注入

        bindings
            .put(
                "dialog_confirm_interface",
                new Accessor<java.util.ArrayList>() {
                    // The "dialog_confirm_interface" key is served by the listeners field, which
                    // is read again on every get().
                    @Override
                    public java.util.ArrayList get() {
                        return getValue();
                    }

                    public java.util.ArrayList getValue() {
                        return fragment.listeners;
                    }
                });

        bindings
            .put(
                "share_data",
                new Accessor<com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData>() {
                    @Override
                    public com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData get() {
                        return getValue();
                    }

                    public com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
                            getValue() {
                        return fragment.shareData;
                    }
                });

        // The "video_project" key maps to the field videoProject.
        bindings
            .put(
                "video_project",
                new Accessor<com.kwai.videoeditor.mvpModel.manager.VideoProject>() {
                    @Override
                    public com.kwai.videoeditor.mvpModel.manager.VideoProject get() {
                        return getValue();
                    }

                    public com.kwai.videoeditor.mvpModel.manager.VideoProject getValue() {
                        return fragment.videoProject;
                    }
                });

        // An IllegalArgumentException from putClass is swallowed, and the three keyed bindings
        // already put are kept.
        try {
            bindings.putClass(
                MainEditDialogFragment.class,
                new Accessor<com.kwai.videoeditor.ui.fragment.MainEditDialogFragment>() {
                    @Override
                    public com.kwai.videoeditor.ui.fragment.MainEditDialogFragment get() {
                        return getValue();
                    }

                    public com.kwai.videoeditor.ui.fragment.MainEditDialogFragment getValue() {
                        return fragment;
                    }
                });
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Delegates to BinderUtil with this binder and the fragment.
     */
    @Override
    public BindingMap toBindings(MainEditDialogFragment obj) {
        return BinderUtil.toBindings(this, obj);
    }
}
