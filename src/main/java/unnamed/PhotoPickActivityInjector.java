/*
 * Publishes a PhotoPickActivity's pick settings into a BindingMap under string keys, and the
 * activity under its class. The settings are the append flag, path list, source string, view
 * model, peak mode and count, pick mode and edit mode. As in the other injectors, copy() caches
 * the supertype binder once, and bindTo() runs that binder before adding its own entries, so
 * copy() has to be called first.
 */
package unnamed;

import com.kwai.videoeditor.activity.PhotoPickActivity;
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel;
import com.smile.gifshow.annotation.provider.v2.Accessor;

import java.util.ArrayList;

public final class PhotoPickActivityInjector implements ObjectBinder<PhotoPickActivity> {

    /**
     * Null until copy() resolves it.
     */
    private ObjectBinder<? super PhotoPickActivity> parentBinder;
    @Override
    public final ObjectBinder<PhotoPickActivity> copy() {
        // The lookup happens once per instance. Later calls return this object unchanged.
        if (parentBinder!=null){return this;}
        parentBinder = (ObjectBinder<? super PhotoPickActivity>) BinderLookup.getSuperBinderOrNoop(PhotoPickActivity.class);
        return this;
    }

    @Override
    public final void bindTo(BindingMap binderMap, final PhotoPickActivity activity) {
        // Supertype entries are added before this class's keys.
        parentBinder.copy().bindTo(binderMap, activity);
        // This is the same key the camera injectors use, but here it is read from isAppendMode.
        // Each accessor reads its field when get() is called.
        binderMap.put("mIsAppendMode", new Accessor<Boolean>() {
            @Override
            public Boolean get() {
                return getValue();
            }

            public Boolean getValue() {
                return activity.isAppendMode;
            }
        });
        // Hands out the activity's own list object, so changes a consumer makes show up in
        // peakList.
        binderMap.put("photo_pick_path_lists", new Accessor<ArrayList<String>>() {
            @Override
            public ArrayList<String> get() {
                return getValue();
            }

            public ArrayList<String> getValue() {
                return activity.peakList;
            }
        });
        binderMap.put("source", new Accessor<String>() {
            @Override
            public String get() {
                return getValue();
            }

            public String getValue() {
                return activity.source;
            }
        });
        binderMap.put("view_model", new Accessor<PhotoPickViewModel>() {
            @Override
            public PhotoPickViewModel get() {
                return getValue();
            }

            public PhotoPickViewModel getValue() {
                return activity.viewModel;
            }
        });
        binderMap.put("photo_pick_peak_mode", new Accessor<Integer>() {
            @Override
            public Integer get() {
                return getValue();
            }

            public Integer getValue() {
                return activity.peakMode;
            }
        });
        binderMap.put("photo_pick_peak_num", new Accessor<Integer>() {
            @Override
            public Integer get() {
                return getValue();
            }

            public Integer getValue() {
                return activity.peakNum;
            }
        });
        binderMap.put("photo_pick_mode", new Accessor<PhotoPickActivity.PickMode>() {
            @Override
            public PhotoPickActivity.PickMode get() {
                return getValue();
            }

            public PhotoPickActivity.PickMode getValue() {
                return activity.pickMode;
            }
        });
        // This key is shared with CameraActivityInjector and CameraCompleteInjector, which read
        // videoEditMode. Here it reads editMode.
        binderMap.put("photo_pick_edit_mode", new Accessor<Integer>() {
            @Override
            public Integer get() {
                return getValue();
            }

            public Integer getValue() {
                return activity.editMode;
            }
        });
        // Type-keyed entry for the activity. An IllegalArgumentException from putClass is caught
        // and ignored.
        try {
            binderMap.putClass(PhotoPickActivity.class, new Accessor<PhotoPickActivity>() {
                @Override
                public PhotoPickActivity get() {
                    return getValue();
                }

                public PhotoPickActivity getValue() {
                    return activity;
                }
            });
        } catch(IllegalArgumentException e) {
        }
    }

    @Override
    public BindingMap toBindings(final PhotoPickActivity obj) {
        return BinderUtil.toBindings(this, obj);
    }
}
