/*
 * Publishes a CameraActivity's fields into a BindingMap under fixed string keys, and the activity
 * itself under its class, so other components can fetch them by key. copy() resolves the binder
 * for the supertype once and keeps it in parentBinder. bindTo() runs that binder first and then
 * adds this class's entries. bindTo() dereferences parentBinder without a null check, so copy()
 * must have been called on the same instance before bindTo(). toBindings() hands this binder and
 * the activity to a shared helper.
 */
package unnamed;

import com.kwai.camerasdk.Daenerys;
import com.kwai.video.westeros.Westeros;
import com.kwai.videoeditor.activity.CameraActivity;
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraModel;
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel;
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraViewController;
import com.smile.gifshow.annotation.provider.v2.Accessor;

import java.util.ArrayList;
import java.util.List;

public final class CameraActivityInjector implements ObjectBinder<CameraActivity> {

    /**
     * Binder for a supertype of CameraActivity. It is null until the first copy() call and is not
     * reassigned after that.
     */
    private ObjectBinder<? super CameraActivity> parentBinder;
    @Override
    public final ObjectBinder<CameraActivity> copy() {
        // Once the supertype binder is resolved, later calls return at once, so the lookup runs at
        // most once per instance. copy() returns this same object, not a new one.
        if (parentBinder!=null){return this;}
        // The cast is unchecked, so a binder of the wrong type would only fail later, when it
        // binds.
        parentBinder = (ObjectBinder<? super CameraActivity>) BinderLookup.getSuperBinderOrNoop(CameraActivity.class);
        return this;
    }

    @Override
    public final void bindTo(BindingMap binderMap, final CameraActivity activity) {
        // Supertype entries go in before this class's entries. Calling copy() on the parent first
        // makes that binder resolve its own parent, so the chain climbs the class hierarchy one
        // level per binder.
        parentBinder.copy().bindTo(binderMap, activity);
        // Each accessor keeps the activity and reads the field on every get() call. A field
        // reassigned after binding is therefore seen, not a value fixed at bind time.
        binderMap.put("photo_pick_back_press_listeners", new Accessor<List>() {
            @Override
            public List get() {
                return getValue();
            }

            public List getValue() {
                return activity.backPressHandlers;
            }
        });
        binderMap.put("photo_pick_camera_complete_dialog_confirm_interface", new Accessor<ArrayList>() {
            @Override
            public ArrayList get() {
                return getValue();
            }

            public ArrayList getValue() {
                return activity.completeDialogListeners;
            }
        });
        binderMap.put("photo_pick_camera_model", new Accessor<CameraModel>() {
            @Override
            public CameraModel get() {
                return getValue();
            }

            public CameraModel getValue() {
                return activity.cameraModel;
            }
        });
        binderMap.put("photo_pick_camera_session", new Accessor<CameraEngine>() {
            @Override
            public CameraEngine get() {
                return getValue();
            }

            public CameraEngine getValue() {
                return activity.cameraEngine;
            }
        });
        binderMap.put("photo_pick_camera_view_controller", new Accessor<CameraViewController>() {
            @Override
            public CameraViewController get() {
                return getValue();
            }

            public CameraViewController getValue() {
                return activity.viewController;
            }
        });
        binderMap.put("photo_pick_camera_view_model", new Accessor<CameraViewModel>() {
            @Override
            public CameraViewModel get() {
                return getValue();
            }

            public CameraViewModel getValue() {
                return activity.cameraViewModel;
            }
        });
        binderMap.put("photo_pick_camera_request", new Accessor<Boolean>() {
            @Override
            public Boolean get() {
                return getValue();
            }

            public Boolean getValue() {
                return activity.requestCapture;
            }
        });
        binderMap.put("photo_pick_camera_dialog_confirm_interface", new Accessor<ArrayList>() {
            @Override
            public ArrayList get() {
                return getValue();
            }

            public ArrayList getValue() {
                return activity.confirmDialogListeners;
            }
        });
        binderMap.put("photo_pick_camera_daenerys", new Accessor<Daenerys>() {
            @Override
            public Daenerys get() {
                return getValue();
            }

            public Daenerys getValue() {
                return activity.daenerys;
            }
        });
        // This key has no photo_pick_ prefix. The same string is also registered by
        // CameraCompleteInjector and PhotoPickActivityInjector, each from its own activity.
        binderMap.put("mIsAppendMode", new Accessor<Boolean>() {
            @Override
            public Boolean get() {
                return getValue();
            }

            public Boolean getValue() {
                return activity.appendMode;
            }
        });
        // This key is shared with CameraCompleteInjector and PhotoPickActivityInjector.
        // PhotoPickActivityInjector reads a field named editMode instead of videoEditMode.
        binderMap.put("photo_pick_edit_mode", new Accessor<Integer>() {
            @Override
            public Integer get() {
                return getValue();
            }

            public Integer getValue() {
                return activity.videoEditMode;
            }
        });
        binderMap.put("photo_pick_camera_westeros", new Accessor<Westeros>() {
            @Override
            public Westeros get() {
                return getValue();
            }

            public Westeros getValue() {
                return activity.westeros;
            }
        });
        // Registers the activity under its class so it can be looked up by type as well as by key.
        // If putClass throws IllegalArgumentException, the exception is dropped and the
        // string-keyed entries above stay in the map.
        try {
            binderMap.putClass(CameraActivity.class, new Accessor<CameraActivity>() {
                @Override
                public CameraActivity get() {
                    return getValue();
                }

                public CameraActivity getValue() {
                    return activity;
                }
            });
        } catch(IllegalArgumentException e) {
        }
    }

    @Override
    public BindingMap toBindings(final CameraActivity obj) {
        return BinderUtil.toBindings(this, obj);
    }
}
