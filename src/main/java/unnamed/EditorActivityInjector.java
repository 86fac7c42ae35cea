/*
 * Publishes an EditorActivity's collaborators into a BindingMap under string keys, and the
 * activity itself under its class. These are view objects, the view model, the menu controller,
 * presenters, the video editor and player, a report entity and listener lists. copy() fetches the
 * supertype binder once and caches it in parentBinder. bindTo() runs that binder first and then
 * adds its own entries, so copy() must already have been called or bindTo() fails on a null
 * parentBinder. Each entry is a small accessor that reads one activity field on demand, and
 * toBindings() passes the work to BinderUtil.
 */
package unnamed;

import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.activity.EditorViewImpl;
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.ui.viewcontroller.editorviewcontroller.CustomEditorMenuViewController;
import com.smile.gifshow.annotation.provider.v2.Accessor;

import java.util.ArrayList;
import java.util.List;

public final class EditorActivityInjector implements ObjectBinder<EditorActivity> {

    /**
     * Cached supertype binder, assigned by the first copy() call.
     */
    private ObjectBinder<? super EditorActivity> parentBinder;
    @Override
    public final ObjectBinder<EditorActivity> copy() {
        // After the first resolution, copy() returns immediately with this same object, so the
        // lookup is not repeated.
        if (parentBinder!=null){return this;}
        parentBinder = (ObjectBinder<? super EditorActivity>) BinderLookup.getSuperBinderOrNoop(EditorActivity.class);
        return this;
    }

    @Override
    public final void bindTo(BindingMap binderMap, final EditorActivity activity) {
        // Supertype entries go first. parentBinder.copy() makes sure that binder has resolved its
        // own parent before it binds.
        parentBinder.copy().bindTo(binderMap, activity);
        // Every accessor reads its field when get() is called, so fields assigned after binding are
        // still picked up.
        binderMap.put("back_press_listeners", new Accessor<List>() {
            @Override
            public List get() {
                return getValue();
            }

            public List getValue() {
                return activity.backPressHandlers;
            }
        });
        // CameraCompleteInjector publishes this same key string as an ArrayList. Here the declared
        // type is List.
        binderMap.put("dialog_confirm_interface", new Accessor<List>() {
            @Override
            public List get() {
                return getValue();
            }

            public List getValue() {
                return activity.confirmDialogListeners;
            }
        });
        binderMap.put("camera_complete_dialog_interface", new Accessor<List>() {
            @Override
            public List get() {
                return getValue();
            }

            public List getValue() {
                return activity.cameraCompleteListeners;
            }
        });
        // Several keys do not follow the field names. This one reads activityView, and later
        // keys read operationController, audioController, lifecycleManager, coverPicker and
        // playerController. Consumers depend only on the key string and the declared type.
        binderMap.put("IEditorActivityView", new Accessor<EditorActivityView>() {
            @Override
            public EditorActivityView get() {
                return getValue();
            }

            public EditorActivityView getValue() {
                return activity.activityView;
            }
        });
        binderMap.put("editor_activity_view_model", new Accessor<EditorActivityViewModel>() {
            @Override
            public EditorActivityViewModel get() {
                return getValue();
            }

            public EditorActivityViewModel getValue() {
                return activity.viewModel;
            }
        });
        binderMap.put("editor_bottom_menu_control", new Accessor<CustomEditorMenuViewController>() {
            @Override
            public CustomEditorMenuViewController get() {
                return getValue();
            }

            public CustomEditorMenuViewController getValue() {
                return activity.menuViewController;
            }
        });
        // The key alone does not reveal the stored type. A consumer of editor_export_presenter
        // receives a CoverPresenter, and must cast to that type.
        binderMap.put("editor_export_presenter", new Accessor<CoverPresenter>() {
            @Override
            public CoverPresenter get() {
                return getValue();
            }

            public CoverPresenter getValue() {
                return activity.operationController;
            }
        });
        binderMap.put("editor_music_presenter", new Accessor<MusicPresenter>() {
            @Override
            public MusicPresenter get() {
                return getValue();
            }

            public MusicPresenter getValue() {
                return activity.audioController;
            }
        });
        binderMap.put("editor_scroll_view_controller", new Accessor<TimeLineController>() {
            @Override
            public TimeLineController get() {
                return getValue();
            }

            public TimeLineController getValue() {
                return activity.lifecycleManager;
            }
        });
        // IEditorActivityView reads activityView as EditorActivityView. IEditorView reads
        // editorView with the concrete EditorViewImpl type.
        binderMap.put("IEditorView", new Accessor<EditorViewImpl>() {
            @Override
            public EditorViewImpl get() {
                return getValue();
            }

            public EditorViewImpl getValue() {
                return activity.editorView;
            }
        });
        binderMap.put("editor_voice_volume_pop_view", new Accessor<EditorVoiceVolumePopView>() {
            @Override
            public EditorVoiceVolumePopView get() {
                return getValue();
            }

            public EditorVoiceVolumePopView getValue() {
                return activity.coverPicker;
            }
        });
        binderMap.put("editor_activity_presenter", new Accessor<EditorPresenter>() {
            @Override
            public EditorPresenter get() {
                return getValue();
            }

            public EditorPresenter getValue() {
                return activity.playerController;
            }
        });
        binderMap.put("editor_subtitle_presenter", new Accessor<EditorSubtitlePresenter>() {
            @Override
            public EditorSubtitlePresenter get() {
                return getValue();
            }

            public EditorSubtitlePresenter getValue() {
                return activity.subtitleController;
            }
        });
        // VideoEditorProvider and VideoPlayerProvider also supply a VideoEditor and a VideoPlayer
        // from this activity. They call provideVideoEditor() and provideVideoPlayer() rather than
        // reading these fields.
        binderMap.put("video_editor", new Accessor<VideoEditor>() {
            @Override
            public VideoEditor get() {
                return getValue();
            }

            public VideoEditor getValue() {
                return activity.videoEditor;
            }
        });
        binderMap.put("video_player", new Accessor<VideoPlayer>() {
            @Override
            public VideoPlayer get() {
                return getValue();
            }

            public VideoPlayer getValue() {
                return activity.videoPlayer;
            }
        });
        // Returns the activity's own list object, so listeners added through this accessor end up
        // in musicListeners.
        binderMap.put("sound_effect_listeners", new Accessor<ArrayList>() {
            @Override
            public ArrayList get() {
                return getValue();
            }

            public ArrayList getValue() {
                return activity.musicListeners;
            }
        });
        binderMap.put("video_background_report", new Accessor<EntityVideoBackgroundReport>() {
            @Override
            public EntityVideoBackgroundReport get() {
                return getValue();
            }

            public EntityVideoBackgroundReport getValue() {
                return activity.backgroundReport;
            }
        });
        binderMap.put("dialog_fragment_video_sort", new Accessor<List>() {
            @Override
            public List get() {
                return getValue();
            }

            public List getValue() {
                return activity.videoSortListeners;
            }
        });
        // Type-keyed entry for the activity. An IllegalArgumentException from putClass is
        // swallowed, and the string entries remain.
        try {
            binderMap.putClass(EditorActivity.class, new Accessor<EditorActivity>() {
                @Override
                public EditorActivity get() {
                    return getValue();
                }

                public EditorActivity getValue() {
                    return activity;
                }
            });
        } catch(IllegalArgumentException e) {
        }
    }

    @Override
    public BindingMap toBindings(final EditorActivity obj) {
        return BinderUtil.toBindings(this, obj);
    }
}
