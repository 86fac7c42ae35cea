/*
 * Publishes a CameraCompleteActivity's fields (file path list, save progress model, editor
 * project, video player and three listener lists) into a BindingMap under string keys, plus the
 * activity under its class. It follows the same sequence as the other injectors: copy() resolves
 * the supertype binder once, and bindTo() runs that binder before adding its own entries. copy()
 * must therefore precede bindTo() on each instance, or parentBinder is still null when bindTo()
 * uses it.
 */
package unnamed;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.activity.CameraCompleteActivity;
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.SaveProgressViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.smile.gifshow.annotation.provider.v2.Accessor;

import java.util.ArrayList;

public final class CameraCompleteInjector implements ObjectBinder<CameraCompleteActivity> {

    /**
     * Supertype binder. It stays null until copy() runs.
     */
    private ObjectBinder<? super CameraCompleteActivity> parentBinder;
    @Override
    public final ObjectBinder<CameraCompleteActivity> copy() {
        // This guard limits the lookup to one per instance. copy() always hands back this object.
        if (parentBinder!=null){return this;}
        parentBinder = (ObjectBinder<? super CameraCompleteActivity>) BinderLookup.getSuperBinderOrNoop(CameraCompleteActivity.class);
        return this;
    }

    @Override
    public final void bindTo(BindingMap binderMap, final CameraCompleteActivity activity) {
        // Parent entries are added first. The parent's own copy() is called here so its supertype
        // binder is resolved before it binds.
        parentBinder.copy().bindTo(binderMap, activity);
        // Accessors read the activity field at each get() call rather than capturing its value now.
        binderMap.put("camera_complete_back_press_listeners", new Accessor<ArrayList>() {
            @Override
            public ArrayList get() {
                return getValue();
            }

            public ArrayList getValue() {
                return activity.backPressHandlers;
            }
        });
        // dialog_confirm_interface and camera_complete_dialog_interface are also registered by
        // EditorActivityInjector, which declares them as List rather than ArrayList.
        binderMap.put("dialog_confirm_interface", new Accessor<ArrayList>() {
            @Override
            public ArrayList get() {
                return getValue();
            }

            public ArrayList getValue() {
                return activity.confirmDialogListeners;
            }
        });
        binderMap.put("camera_complete_dialog_interface", new Accessor<ArrayList>() {
            @Override
            public ArrayList get() {
                return getValue();
            }

            public ArrayList getValue() {
                return activity.completeDialogListeners;
            }
        });
        // The accessor returns the activity's list object itself. A consumer that adds or removes
        // paths therefore changes filePaths on the activity.
        binderMap.put("camera_complete_file_paths", new Accessor<ArrayList<String>>() {
            @Override
            public ArrayList<String> get() {
                return getValue();
            }

            public ArrayList<String> getValue() {
                return activity.filePaths;
            }
        });
        // This key is shared with CameraActivityInjector and PhotoPickActivityInjector.
        binderMap.put("mIsAppendMode", new Accessor<Boolean>() {
            @Override
            public Boolean get() {
                return getValue();
            }

            public Boolean getValue() {
                return activity.appendMode;
            }
        });
        binderMap.put("camera_complete_save_progress", new Accessor<SaveProgressViewModel>() {
            @Override
            public SaveProgressViewModel get() {
                return getValue();
            }

            public SaveProgressViewModel getValue() {
                return activity.saveProgressViewModel;
            }
        });
        binderMap.put("camera_complete_sdk_project", new Accessor<EditorSdk2.VideoEditorProject>() {
            @Override
            public EditorSdk2.VideoEditorProject get() {
                return getValue();
            }

            public EditorSdk2.VideoEditorProject getValue() {
                return activity.editorProject;
            }
        });
        binderMap.put("photo_pick_edit_mode", new Accessor<Integer>() {
            @Override
            public Integer get() {
                return getValue();
            }

            public Integer getValue() {
                return activity.videoEditMode;
            }
        });
        binderMap.put("camera_complete_video_player", new Accessor<VideoPlayer>() {
            @Override
            public VideoPlayer get() {
                return getValue();
            }

            public VideoPlayer getValue() {
                return activity.videoPlayer;
            }
        });
        // If putClass throws IllegalArgumentException, the exception is caught and ignored, and
        // the key entries stay in place.
        try {
            binderMap.putClass(CameraCompleteActivity.class, new Accessor<CameraCompleteActivity>() {
                @Override
                public CameraCompleteActivity get() {
                    return getValue();
                }

                public CameraCompleteActivity getValue() {
                    return activity;
                }
            });
        } catch(IllegalArgumentException e) {
        }
    }

    @Override
    public BindingMap toBindings(final CameraCompleteActivity obj) {
        return BinderUtil.toBindings(this, obj);
    }
}
