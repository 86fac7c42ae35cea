/*
 * Tests the gallery picker through its views under Robolectric. Media written into DCIM/Camera and
 * Downloads is listed, picked by its badge or in the preview, reordered or deleted in the picked
 * strip, and passed on with Next. Each test opens the picker by deep link or from an editor screen
 * and calls settle after every click, so the activity or layout that follows is in place before
 * views are read. Helpers find views by what they show: album rows by text, grid cells by duration
 * text and strip items by adapter position. The third test covers appending to an open project, a
 * background picture through the crop page (whose Flutter side cropAsThePageDoes plays) and a
 * video for background music.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.ui.fragment.ImageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Picking photos and videos from the device's gallery (a media store over the files that
 * the test writes to external storage).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickActivityTest {

    /**
     * Matched against ImageFragment.type to find a page's grid; the video tab is also tab index 1.
     */
    private static final int VIDEO_PAGE = 1;
    private static final int PHOTO_PAGE = 0;

    private final AppStart start = new AppStart();
    /**
     * Both folders are reassigned and created before each test in setUp.
     */
    private File camera;
    private File downloads;

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Before
    public void setUp() throws Exception {
        // Granted before each test, so the picker can read the media store.
        AppStart.allowPermissions();
        // Camera shows as its own album, and Downloads adds media that only the all-folders album
        // shows.
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
    }

    @Test
    public void pickedVideoAndPhotoOpenANewProjectInTheEditor() throws Exception {
        // The video takes 3 seconds, so its grid cell reads "00:03".
        File video = TestMedia.video(new File(camera, "beach.mp4"), 640, 360, 3);
        File photo = TestMedia.photo(new File(camera, "sunset.jpg"), 320, 240, Color.rgb(200, 120, 40));
        // copied together: the newest photo and the newest video have the same time
        assertTrue(photo.setLastModified(video.lastModified()));
        PhotoPickActivity picker = openPicker();
        // The toolbar's select opens the album list, and clickRow picks the Camera row.
        picker.findViewById(R.id.toolbar_select).performClick();
        start.settle();
        clickRow(picker.findViewById(R.id.album_recycleview), "Camera");

        // The video is picked first by its badge, which fixes its place ahead of the photo.
        badge(picker, VIDEO_PAGE, "00:03").performClick();
        start.settle();
        ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(1).select();
        start.settle();
        // the white dot under the selected tab, as wide as the strip's indicator is high (6dp)
        ViewGroup strip = (ViewGroup) ((TabLayout) picker.findViewById(R.id.tabs)).getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.getBackground().draw(new Canvas(drawn));
        View tab = strip.getChildAt(1);
        // Samples 2 × dp_3 above the strip's bottom; if dp_3 were 9 px, a 144 px strip would be
        // read at y 126.
        int y = strip.getHeight() - 2 * picker.getResources().getDimensionPixelOffset(R.dimen.dp_3);
        // The pixel is taken at the horizontal middle of tab 1, the tab just selected.
        assertEquals(Color.WHITE, drawn.getPixel((tab.getLeft() + tab.getRight()) / 2, y));

        // With null, cell returns the first laid-out photo cell.
        badge(picker, PHOTO_PAGE, null).performClick();
        start.settle();
        picker.findViewById(R.id.next_step).performClick();
        // Next opens the editor; settle returns it and clips lists its track paths.
        List<String> clips = clips(start.settle());

        // the picked media, then the project's trailer
        assertEquals(Arrays.asList(video.getPath(), photo.getPath()), clips.subList(0, 2));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void previewPicksAndUnpicksAlbumsFilterAndTheStripReordersDeletesAndSumsDurations() throws Exception {
        File a = TestMedia.video(new File(camera, "a.mp4"), 640, 360, 3);
        File b = TestMedia.video(new File(camera, "b.mp4"), 640, 360, 2);
        // c sits in Downloads, so the Camera album shows only a and b.
        File c = TestMedia.video(new File(downloads, "c.mp4"), 640, 360, 4);
        PhotoPickActivity picker = openPicker();

        // albums: the Camera folder shows its two videos only
        picker.findViewById(R.id.toolbar_select).performClick();
        start.settle();
        clickRow(picker.findViewById(R.id.album_recycleview), "Camera");
        // Counts the adapter's items, not just the rows laid out on screen.
        assertEquals(2, grid(picker, VIDEO_PAGE).getAdapter().getItemCount());
        // preview a (3 s) and pick it there
        cell(picker, VIDEO_PAGE, "00:03").performClick();
        Activity preview = start.settle();
        preview.findViewById(R.id.pick_num).performClick();
        returnTo(preview);
        // pick b (2 s) with its badge: 3 s + 2 s
        badge(picker, VIDEO_PAGE, "00:02").performClick();
        start.settle();
        assertEquals(Arrays.asList("00:03", "00:02"), strip(picker));
        // 3 s + 2 s gives the total of "00:05".
        assertEquals("00:05", text(picker, R.id.video_duration));
        // preview a from the strip and unpick it there
        stripCell(picker, 0).performClick();
        preview = start.settle();
        preview.findViewById(R.id.pick_num).performClick();
        preview.onBackPressed();
        returnTo(preview);
        assertEquals(Collections.singletonList("00:02"), strip(picker));
        // pick a again and drag b behind it
        badge(picker, VIDEO_PAGE, "00:03").performClick();
        start.settle();
        // After a is picked again the strip is [b, a]; dragging item 0 onto item 1 gives [a, b].
        drag(picker.findViewById(R.id.picked_recycleview), 0, 1);
        assertEquals(Arrays.asList("00:03", "00:02"), strip(picker));
        // all folders: add c (4 s), delete b
        picker.findViewById(R.id.toolbar_select).performClick();
        start.settle();
        // The all-folders album row is found by its label, so c from Downloads shows up.
        clickRow(picker.findViewById(R.id.album_recycleview), picker.getString(R.string.photopick_album));
        badge(picker, VIDEO_PAGE, "00:04").performClick();
        start.settle();
        // Deleting strip item 1, which is b, leaves [a, c], totalling 3 s + 4 s = "00:07".
        stripCell(picker, 1).findViewById(R.id.btn_delete).performClick();
        start.settle();
        assertEquals(Arrays.asList("00:03", "00:04"), strip(picker));
        assertEquals("00:07", text(picker, R.id.video_duration));

        picker.findViewById(R.id.next_step).performClick();
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), clips(start.settle()).subList(0, 2));
    }

    @Test
    public void pickModesReturnMediaToTheScreensThatAsk() throws Exception {
        File first = TestMedia.video(new File(camera, "first.mp4"), 640, 360, 3);
        File added = TestMedia.video(new File(camera, "added.mp4"), 640, 360, 2);
        File picture = TestMedia.photo(new File(camera, "wall.jpg"), 800, 600, Color.rgb(200, 120, 40));
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(first.getPath()));
        // The edit deep link opens the editor with a project made from media_paths, here only
        // first.
        EditorActivity editor = (EditorActivity) start.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("kwaiying://edit"))
                .addCategory(Intent.CATEGORY_BROWSABLE).putStringArrayListExtra("media_paths", paths));

        // append: the editor's add button, a pick, Next: the clip joins the open project
        editor.findViewById(R.id.editor_menu_tv_add).performClick();
        PhotoPickActivity picker = (PhotoPickActivity) start.settle();
        badge(picker, VIDEO_PAGE, "00:02").performClick();
        start.settle();
        picker.findViewById(R.id.next_step).performClick();
        returnTo(picker);
        assertEquals(Arrays.asList(first.getPath(), added.getPath()), clips(editor).subList(0, 2));

        // background picture (the call that the background panel's upload button makes): the photo
        // page only; a tap opens the crop page for the project's size
        VideoProject project = editor.videoEditor.getVideoProject();
        // The project's width and height go to the picker so the crop page can ask for them.
        PhotoPickActivity.launchWithExpectSize(editor, 109, "video_background_picture_picker",
                project.getVideoWidth(), project.getVideoHeight());
        picker = (PhotoPickActivity) start.settle();
        // Hidden tabs leave only the photo page for this mode.
        assertEquals(View.GONE, picker.findViewById(R.id.tabs).getVisibility());
        cell(picker, PHOTO_PAGE, null).performClick();
        PhotoCropActivity crop = (PhotoCropActivity) start.settle();
        // Crop and picker must both close in turn before the cropped path reaches the editor's
        // view model.
        File cropped = cropAsThePageDoes(crop, picture, project);
        returnTo(crop);
        returnTo(picker);
        assertEquals(cropped.getPath(), editor.viewModel.getVideoBackgroundPicturePath().getValue());

        // video for background music: the music screen's extract button, a tap, the preview's extract
        editor.findViewById(R.id.editor_ac_menu_music_tv_music).performClick();
        Activity music = start.settle();
        music.findViewById(R.id.tv_extract_video_bgm).performClick();
        picker = (PhotoPickActivity) start.settle();
        cell(picker, VIDEO_PAGE, "00:03").performClick();
        Activity preview = start.settle();
        assertEquals(picker.getString(R.string.extract_video_bgm), text(preview, R.id.activity_preview_next_step));
        preview.findViewById(R.id.activity_preview_next_step).performClick();
        returnTo(preview);
        returnTo(picker);
        assertTrue(music.isFinishing());
        // The music screen's result carries the picked video's path as the music entity.
        MusicUsedEntity used = shadowOf(music).getResultIntent().getParcelableExtra("music");
        assertEquals(first.getPath(), used.getMusicEntity().getPath());
    }

    /**
     * What the Flutter crop page does: it asks for the photo and the project's size, writes the
     * middle of the photo in the project's proportions to a file and hands that back.
     */
    private File cropAsThePageDoes(PhotoCropActivity crop, File picked, VideoProject project) throws IOException {
        // Asks the page for the photo and target size first, then checks them against the tapped
        // photo and the project.
        FlutterView page = crop.getFlutterView();
        String photo = (String) ask(page, "getPhotoPath");
        int width = ((Number) ask(page, "getWidth")).intValue();
        int height = ((Number) ask(page, "getHeight")).intValue();
        assertEquals(picked.getPath(), photo);
        assertEquals(project.getVideoWidth() + "x" + project.getVideoHeight(), width + "x" + height);
        Bitmap source = BitmapFactory.decodeFile(photo);
        // Keeps the largest centred area in the target's proportions. For an 800x600 photo and
        // 1280x720: height min(600, 800×720/1280 = 450) = 450, width 450×1280/720 = 800, offset
        // (0, 75). Integer division truncates.
        int cropHeight = Math.min(source.getHeight(), source.getWidth() * height / width);
        int cropWidth = cropHeight * width / height;
        Bitmap middle = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        File out = new File(crop.getCacheDir(), "crop.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            middle.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        Map<String, String> result = new HashMap<>();
        result.put("photoPath", out.getPath());
        // setResult gets the file under "photoPath", and the file is returned so the test can
        // compare it with the editor's value.
        ask(page, "setResult", result);
        return out;
    }

    private static Object ask(FlutterView page, String method) {
        return ask(page, method, null);
    }

    private static Object ask(FlutterView page, String method, Object arguments) {
        // The value is read as soon as invokeMethodFromPage returns, so it is whatever success set
        // during that call; otherwise it stays null.
        final Object[] answer = new Object[1];
        page.invokeMethodFromPage("PhotoCropFlutterChannel", method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                // Channel errors and unanswered methods are thrown from the callback itself.
                throw new AssertionError(method + ": " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                throw new AssertionError(method + " not answered");
            }
        });
        return answer[0];
    }

    // ---- the picker's views ----

    private PhotoPickActivity openPicker() {
        // The pick deep link must be BROWSABLE to reach the picker from a plain VIEW intent.
        return (PhotoPickActivity) start.deliver(
                new Intent(Intent.ACTION_VIEW, Uri.parse("kwaiying://pick")).addCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** The child has finished: its result goes back to the activity that started it. */
    private void returnTo(Activity child) {
        // settle first lets the child's finish and its result reach the parent before the check.
        start.settle();
        assertTrue(child + " is still open", child.isFinishing());
    }

    private static List<String> clips(Activity editor) {
        // Fails with the activity's name if Next led anywhere but the editor; the paths come back
        // in track order.
        assertTrue("editor shows, not " + editor, editor instanceof EditorActivity);
        List<String> clips = new ArrayList<>();
        for (VideoTrackAsset asset : ((EditorActivity) editor).videoEditor.getVideoProject().getTrackAssets()) {
            clips.add(asset.getPath());
        }
        return clips;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window so any view id on the screen can be found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static List<String> texts(View view) {
        // Depth-first: a view's own text comes before its children's texts.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the row of a list that shows the text. */
    private void clickRow(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled off screen is not found; the
        // first matching row is tapped and the UI settled.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                start.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static RecyclerView grid(PhotoPickActivity picker, int type) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageFragment && ((ImageFragment) fragment).type == type) {
                // The page's RecyclerView from the fragment's view.
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no page of type " + type);
    }

    /** The page's cell that shows the duration (a video), or its first cell for null. */
    private static View cell(PhotoPickActivity picker, int type, String duration) {
        RecyclerView list = grid(picker, type);
        // Like clickRow, only cells currently laid out are considered.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (duration == null || duration.equals(text(cell, R.id.video_duration))) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + duration + " among " + list.getChildCount());
    }

    private static View badge(PhotoPickActivity picker, int type, String duration) {
        // The pick-number area inside the cell picks the item directly, without opening the
        // preview.
        return cell(picker, type, duration).findViewById(R.id.video_pick_num_area);
    }

    /** The durations that the picked strip shows, in order. */
    private static List<String> strip(PhotoPickActivity picker) {
        RecyclerView list = picker.findViewById(R.id.picked_recycleview);
        List<String> durations = new ArrayList<>();
        // Counts adapter items, but each must have a bound holder, or stripCell throws.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            durations.add(text(stripCell(picker, i), R.id.video_duration));
        }
        return durations;
    }

    private static View stripCell(PhotoPickActivity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.picked_recycleview);
        // findViewHolderForAdapterPosition returns null for an item not laid out, such as one
        // scrolled off or not yet bound.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no picked item " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** Long-presses the strip's item at from and drags it onto the one at to. */
    private void drag(RecyclerView strip, int from, int to) {
        View source = strip.findViewHolderForAdapterPosition(from).itemView;
        View target = strip.findViewHolderForAdapterPosition(to).itemView;
        float x = source.getX() + source.getWidth() / 2f;
        float y = source.getY() + source.getHeight() / 2f;
        // the dragged item's middle ends on the target's far edge, past which the two swap
        float endX = to < from ? target.getLeft() : target.getRight();
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout lets the strip start the drag before any move
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten evenly spaced moves, each advancing the looper 20 ms, so the strip sees a gradual
        // drag rather than a jump.
        for (int step = 1; step <= 10; step++) {
            float at = x + (endX - x) * step / 10f;
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        // Release at the end point, then settle so the reordered strip is laid out before it is
        // read.
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, endX, y, 0));
        start.settle();
    }
}
