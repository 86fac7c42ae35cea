/*
 * Drives the MV template flow end to end under Robolectric. A home tile opens MvFlutterActivity,
 * and the test then plays the Dart page's part: call sends protobuf requests over the
 * "flutter_grpc" method channel and waits for replies, while listen collects what the callback
 * services push. The steps must run in order. The launch data names the template, and unzip has to
 * run before getResPath and parseMvData read its folder. The parsed slots are filled with listed
 * media before createPreview, and export moves to ExportActivity, whose finished project is then
 * read from the project database. Several messages are built as raw protobuf fields with field and
 * concat and read tag by tag, and waitFor pumps the main looper so asynchronous replies and pushes
 * can land.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.kwai.flutter.channel.proto.LaunchMode;
import com.kwai.flutter.channel.proto.StateCode;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.TimeRange;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.view.FlutterView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.muxer.tracks.h264.parsing.model.SeqParameterSet;
import org.mp4parser.tools.Path;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ClippedRangeModel;
import unnamed.CreatePreviewRequest;
import unnamed.CreatePreviewResponse;
import unnamed.ExportRequest;
import unnamed.LaunchDataResponse;
import unnamed.MediaInfo;
import unnamed.MvAssetModel;
import unnamed.MvPreviewConfig;
import unnamed.PageRequest;
import unnamed.PhotoThumbnailRequest;
import unnamed.PhotoThumbnailResponse;
import unnamed.ResPathResponse;
import unnamed.ResourceFileRequest;
import unnamed.ResourceStatusChange;
import unnamed.StoragePaths;
import unnamed.TemplateListResponse;
import unnamed.TemplateResourceItem;
import unnamed.VideoProjectDbHelper;

/**
 * The MV page, opened from a home template tile, driven through its "flutter_grpc" channel as
 * the Dart page would: templates listed from the server, one downloaded (its progress pushed on
 * "mv.ResourceCallbackChannel"), parsed, filled with the device's photos that "mv.PhotoPickChannel"
 * lists (pushed on "mv.PhotoPickCallbackChannel") and thumbnails, previewed and exported.
 * The start clears the MV cache folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvTemplateTest {

    /**
     * One AppStart per test instance; the test uses deliver to open an activity from an intent and
     * settle to get the activity it checks after a click or call.
     */
    private final AppStart start = new AppStart();

    @BeforeClass
    public static void servers() {
        // Runs once per class, before any test, because the template list and the download come
        // from these servers.
        AppStart.startServers();
    }

    @Test
    public void templateTileOpensPageThatDownloadsFillsPreviewsAndExportsTheTemplate() throws Exception {
        // Putting a file in the MV cache folder before launch lets the wait below show that
        // startup removes the whole mv folder, not just an empty one.
        File cached = new File(StoragePaths.getAppPath() + "/mv/transCoded/old.mp4");
        cached.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so leftovers from an earlier
        // run fail here.
        assertTrue(cached.createNewFile());
        // Granted before launch, so the picker channel can read the photos written below.
        AppStart.allowPermissions();
        // the user's photos; the stand-in server's templates take at most three
        List<String> photos = new ArrayList<>();
        // Three 720x1280 photos with red at 0, 40 and 80, so each file has different content.
        for (int i = 0; i < 3; i++) {
            photos.add(TestMedia.photo("slot" + i + ".jpg", 720, 1280, Color.rgb(40 * i, 90, 160)).getPath());
        }
        Activity home = start.deliver(AppStart.launcherIntent());
        // Both conditions must hold: the file and its mv parent are gone.
        waitFor(() -> !new File(StoragePaths.getAppPath() + "/mv").exists() && !cached.exists());

        // The title shown on the first quick-show tile is checked later against the template that
        // the MV page launches with.
        View tile = home.findViewById(R.id.quick_show_template_image_1);
        String title = ((TextView) tile.findViewById(R.id.tv_mv_title)).getText().toString();
        tile.performClick();
        Activity mv = start.settle();
        assertTrue("MV page shows, not " + mv, mv instanceof MvFlutterActivity);
        FlutterView page = ((MvFlutterActivity) mv).getFlutterView();
        // Both listeners are registered before any gRPC call, so the progress pushed during unzip
        // is caught in these live lists.
        List<MethodCall> downloads = listen(page, "mv.ResourceCallbackChannel");
        List<MethodCall> media = listen(page, "mv.PhotoPickCallbackChannel");

        // getLaunchData takes no arguments; the reply must be in TEMPLATE_DETAIL mode and carry
        // the tapped tile's template.
        LaunchDataResponse launch = LaunchDataResponse.parser().parseFrom(call(page, "mv.MvPreviewChannel/getLaunchData", empty()));
        assertEquals(LaunchMode.TEMPLATE_DETAIL.getNumber(), launch.getLaunchModeValue());
        TemplateResourceItem template = launch.getTemplate();
        assertEquals(title, template.getName());
        // the whole list, with the template that the home page never shows
        List<String> names = new ArrayList<>();
        // Names are collected from the full server list so one assertion can check both the tile's
        // template and the second named one.
        for (TemplateResourceItem item : TemplateListResponse.parser().parseFrom(call(page, "mv.ResourceChannel/getTemplateList", empty())).getItemsList()) {
            names.add(item.getName());
        }
        assertTrue(names.toString(), names.contains("慢时光") && names.contains(title));

        // The same ResourceFileRequest bytes go to unzip and getResPath, so the path asked for
        // belongs to the zip that was just unpacked.
        byte[] zip = ResourceFileRequest.newBuilder().setItem(template.getTemplateZip()).build().toByteArray();
        call(page, "mv.ResourceChannel/unzip", zip);
        String dir = ResPathResponse.parser().parseFrom(call(page, "mv.ResourceChannel/getResPath", zip)).getPath();
        // config.json already being in the folder when the reply arrives shows that unzip replies
        // only after unpacking.
        assertTrue(new File(dir, "config.json").isFile());
        // the download reported its progress, then its folder
        List<ResourceStatusChange> states = new ArrayList<>();
        // Every push on this channel must be onResourceStatusChanged; the first must be PROGRESS
        // and the last FINISH with the unpacked folder and the zip's item.
        for (MethodCall push : downloads) {
            assertEquals("mv.ResourceCallbackChannel/onResourceStatusChanged", push.method);
            states.add(ResourceStatusChange.parser().parseFrom((byte[]) push.arguments));
        }
        assertEquals(StateCode.PROGRESS.getNumber(), states.get(0).getStateValue());
        ResourceStatusChange done = states.get(states.size() - 1);
        // State and path are joined into one string so a failure prints both values.
        assertEquals(StateCode.FINISH.getNumber() + " " + dir, done.getStateValue() + " " + done.getPath());
        assertEquals(template.getTemplateZip().getName(), done.getItem().getName());

        // PhotoCollectionMessage: the slots (field 1) and the template's length (field 4)
        CodedInputStream reply = CodedInputStream.newInstance(call(page, "mv.MvPreviewChannel/parseMvData", field(1, dir.getBytes("UTF-8"))));
        List<MvPreviewConfig> slots = new ArrayList<>();
        double length = 0;
        // readTag returns 0 at the end of input. A tag is the field number shifted left three bits
        // plus the wire type: 10 is field 1, length-delimited (one slot message), and 33 is field
        // 4, fixed 64-bit (the double length). Other fields are skipped.
        for (int tag = reply.readTag(); tag != 0; tag = reply.readTag()) {
            if (tag == 10) {
                slots.add(MvPreviewConfig.parser().parseFrom(reply.readBytes()));
            } else if (tag == 33) {
                length = reply.readDouble();
            } else {
                reply.skipField(tag);
            }
        }
        // The template needs one slot per material its bean declares.
        assertEquals(template.getTemplateBean().getMaterialCount(), slots.size());
        // the camera folder's media as the picker reads them, pushed as PhotoListDataChanged
        String camera = new File(photos.get(0)).getParent();
        // The reply is ignored because the list arrives as a push. waitFor clears and rebuilds
        // listed from the latest push on each poll, until it holds exactly the three photos.
        call(page, "mv.PhotoPickChannel/getPhotoList", field(1, camera.getBytes("UTF-8")));
        List<String> listed = new ArrayList<>();
        waitFor(() -> {
            listed.clear();
            listed.addAll(lastPhotoList(media));
            return listed.size() == photos.size() && listed.containsAll(photos);
        });
        // The first listed photo is 720x1280, and the thumbnail must decode at exactly the
        // requested 180x320, which is the same 9:16 shape at a quarter of the size.
        byte[] thumbnail = PhotoThumbnailResponse.parser().parseFrom(call(page, "mv.PhotoPickChannel/getPhotoThumbnail",
                PhotoThumbnailRequest.newBuilder().setPath(listed.get(0)).setWidth(180).setHeight(320).build().toByteArray())).getData().toByteArray();
        Bitmap thumb = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        assertEquals("180x320", thumb.getWidth() + "x" + thumb.getHeight());
        List<MvPreviewConfig> filled = new ArrayList<>();
        // The first slots.size() listed paths are used; subList throws if the template has more
        // slots than the three listed photos.
        List<String> picked = new ArrayList<>(listed.subList(0, slots.size()));
        // the first slot takes a video, its range (field 4) chosen from 1.0 to 3.0 s
        picked.set(0, TestMedia.video(new File(mv.getFilesDir(), "slot.mp4"), 720, 1280, 4).getPath());
        byte[] range = field(4, ClippedRangeModel.newBuilder().setStart(1.0).setEnd(3.0).build().toByteArray());
        for (int i = 0; i < slots.size(); i++) {
            // the slot's source (field 3): the media whose path is its mvId (field 1)
            byte[] source = field(1, picked.get(i).getBytes("UTF-8"));
            // Parsing concatenated bytes merges them: field 3 appended after the slot's own bytes
            // sets the slot's source while keeping its other fields. Slot 0 gets path plus range,
            // the other slots get only the path.
            filled.add(MvPreviewConfig.parser().parseFrom(concat(slots.get(i).toByteArray(), field(3, i == 0 ? concat(source, range) : source))));
        }
        // The duration is the template length read from field 4 of the parse reply.
        MvAssetModel assets = MvAssetModel.newBuilder().setDir(dir).setDuration(length).addAllReplaceableAssets(filled).build();
        CreatePreviewResponse preview = CreatePreviewResponse.parser().parseFrom(call(page, "mv.MvPreviewChannel/createPreview",
                CreatePreviewRequest.newBuilder().setAssets(assets).build().toByteArray()));
        // The preview size follows the 720x1280 media put in the slots.
        assertEquals("720x1280", preview.getWidth() + "x" + preview.getHeight());

        // Template id and type go with the export; the page then moves to the export screen that
        // settle returns.
        call(page, "mv.MvPreviewChannel/export", ExportRequest.newBuilder().setTemplateId(template.getId()).setTemplateType(template.getType()).build().toByteArray());
        Activity export = start.settle();
        assertTrue("export screen shows, not " + export, export instanceof ExportActivity);
        // Export runs in the background; the project appears in the database only once it is
        // marked exported.
        waitFor(() -> exportedMv() != null);
        VideoProject exported = exportedMv();
        assertTrue(new File(exported.getExportUrl()).length() > 0);
        // IsoFile is closed by try-with-resources once the boxes are read.
        try (IsoFile mp4 = new IsoFile(exported.getExportUrl())) {
            // it probes as a video: an H.264 track whose sequence parameter set gives the track's size
            AvcConfigurationBox avcC = Path.getPath(mp4, "moov/trak/mdia/minf/stbl/stsd/avc1/avcC");
            TrackHeaderBox track = Path.getPath(mp4, "moov/trak/tkhd");
            byte[] nal = avcC.getSequenceParameterSets().get(0).array();
            // The first byte of the stored SPS is the NAL header, which SeqParameterSet.read does
            // not expect.
            SeqParameterSet sps = SeqParameterSet.read(Arrays.copyOfRange(nal, 1, nal.length)); // after the NAL header
            // Size in macroblocks times 16: for 720x1280, width 44+1=45 becomes 720 and height
            // 79+1=80 becomes 1280. No frame cropping is applied, so this matches the track header
            // only when both sides are multiples of 16, as here.
            assertEquals((int) track.getWidth() + "x" + (int) track.getHeight(),
                    (sps.pic_width_in_mbs_minus1 + 1) * 16 + "x" + (sps.pic_height_in_map_units_minus1 + 1) * 16);
        }
        // Every picked path, including the video that replaced slot 0, must appear among the
        // exported project's sub-assets.
        List<String> used = new ArrayList<>();
        for (int i = 0; i < exported.getAnimatedSubAssets().size(); i++) {
            used.add(exported.getAnimatedSubAssets().get(i).getPath());
        }
        assertTrue(used + " holds " + picked, used.containsAll(picked));
        // The video's sub-asset keeps the 1.0–3.0 range sent in the slot's field 4.
        TimeRange clipped = exported.getAnimatedSubAssets().get(used.indexOf(picked.get(0))).getClippedRange();
        assertEquals("1.0-3.0", clipped.getStartTime() + "-" + clipped.getEndTime());
    }

    /**
     * Returns the first listed project with video type 2 in the exported state, or null so that
     * waitFor keeps polling.
     */
    private static VideoProject exportedMv() {
        for (VideoProject project : VideoProjectDbHelper.listProjects()) {
            if (project.getVideoType() == 2 && project.getState() == VideoProjectState.STATE_EXPORTED) {
                return project;
            }
        }
        return null;
    }

    /**
     * Listens to a callback service as the page does ("_registerCallback" listen); the pushes that
     * arrive on the service's channel are the calls, as "service/method" with the request bytes.
     */
    private static List<MethodCall> listen(FlutterView page, String service) {
        // The returned list is filled as pushes arrive, so callers read it later to see everything
        // pushed so far.
        List<MethodCall> calls = new ArrayList<>();
        page.setPageEventSink(service, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                // Each event is a method call encoded with StandardMethodCodec, giving the
                // "service/method" name and the request bytes as arguments.
                calls.add(StandardMethodCodec.INSTANCE.decodeMethodCall(ByteBuffer.wrap((byte[]) event)));
            }

            @Override
            public void error(String code, String message, Object details) {
                // A failed push makes the test fail on the thread that delivers it.
                throw new AssertionError(service + ": " + code + " " + message);
            }

            @Override
            public void endOfStream() {
            }
        });
        // The listen call is made without a result callback; pushes for this service only reach
        // the sink once it is registered.
        page.invokeMethodFromPage("_registerCallback", "listen", service, null);
        return calls;
    }

    /** The paths of the latest PhotoListDataChanged: MediaInfo items in field 1. */
    private static List<String> lastPhotoList(List<MethodCall> pushes) {
        List<String> paths = new ArrayList<>();
        for (MethodCall push : pushes) {
            if (push.method.equals("mv.PhotoPickCallbackChannel/PhotoListDataChanged")) {
                // Each matching push replaces the paths gathered so far, so only the last
                // PhotoListDataChanged counts; pushes for other methods are ignored.
                paths.clear();
                try {
                    CodedInputStream in = CodedInputStream.newInstance((byte[]) push.arguments);
                    for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                        // Tag 10 is field 1, length-delimited: one MediaInfo per item.
                        if (tag == 10) {
                            paths.add(MediaInfo.parser().parseFrom(in.readBytes()).getPath());
                        } else {
                            in.skipField(tag);
                        }
                    }
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return paths;
    }

    /** Calls a gRPC method as the page does and waits for the reply bytes. */
    private byte[] call(FlutterView page, String method, byte[] request) throws InterruptedException {
        // A one-slot array lets the anonymous callback hand its value to this method.
        final Object[] answer = new Object[1];
        page.invokeMethodFromPage("flutter_grpc", method, request, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                // Errors are stored rather than thrown inside the callback, so they surface on the
                // test thread after the wait.
                answer[0] = new AssertionError(method + ": " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                answer[0] = new AssertionError(method + " not implemented");
            }
        });
        // Fails with "timed out" if the page never answers.
        waitFor(() -> answer[0] != null);
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        // The cast assumes each gRPC reply is a byte array.
        return (byte[]) answer[0];
    }

    private static byte[] empty() {
        // The default PageRequest, sent where a method takes no arguments.
        return PageRequest.getDefaultInstance().toByteArray();
    }

    /** A length-delimited protobuf field. */
    private static byte[] field(int number, byte[] value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // writeByteArray writes the tag (number shifted left three bits, plus wire type 2), a
        // varint length and the bytes: field(1, "ab") gives 0x0A 0x02 'a' 'b'.
        out.writeByteArray(number, value);
        // CodedOutputStream buffers internally, so without flush the byte stream could still be
        // empty.
        out.flush();
        return bytes.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // Yields a then b; for protobuf bytes, that means b's fields are parsed after and merged
        // onto a's.
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // Up to 300 rounds, each advancing the main looper 100 ms of clock time and sleeping 20 ms
        // of real time for background threads. That is about 6 s real and 30 s on the looper
        // before giving up.
        for (int i = 0; i < 300 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a condition that turns true on the last round still
        // passes.
        assertTrue("timed out", condition.get());
    }
}
