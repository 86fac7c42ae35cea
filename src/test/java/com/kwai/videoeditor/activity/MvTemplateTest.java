package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.kwai.flutter.channel.proto.LaunchMode;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.CreatePreviewRequest;
import unnamed.CreatePreviewResponse;
import unnamed.ExportRequest;
import unnamed.LaunchDataResponse;
import unnamed.MvAssetModel;
import unnamed.MvPreviewConfig;
import unnamed.PageRequest;
import unnamed.ResPathResponse;
import unnamed.ResourceFileRequest;
import unnamed.StoragePaths;
import unnamed.TemplateListResponse;
import unnamed.TemplateResourceItem;
import unnamed.VideoProjectDbHelper;

/**
 * J41 the MV page, opened from a home template tile, driven through its "flutter_grpc" channel as
 * the Dart page would: templates listed from the server, one downloaded, parsed, filled with
 * photos, previewed and exported. J45: the start clears the MV cache folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvTemplateTest {

    private final AppStart start = new AppStart();

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void templateTileOpensPageThatDownloadsFillsPreviewsAndExportsTheTemplate() throws Exception {
        File cached = new File(StoragePaths.getAppPath() + "/mv/transCoded/old.mp4");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        AppStart.allowPermissions();
        Activity home = start.deliver(AppStart.launcherIntent());
        waitFor(() -> !new File(StoragePaths.getAppPath() + "/mv").exists() && !cached.exists());

        View tile = home.findViewById(R.id.quick_show_template_image_1);
        String title = ((TextView) tile.findViewById(R.id.tv_mv_title)).getText().toString();
        tile.performClick();
        Activity mv = start.settle();
        assertTrue("MV page shows, not " + mv, mv instanceof MvFlutterActivity);
        FlutterView page = ((MvFlutterActivity) mv).getFlutterView();

        LaunchDataResponse launch = LaunchDataResponse.parser().parseFrom(call(page, "mv.MvPreviewChannel/getLaunchData", empty()));
        assertEquals(LaunchMode.TEMPLATE_DETAIL.getNumber(), launch.getLaunchModeValue());
        TemplateResourceItem template = launch.getTemplate();
        assertEquals(title, template.getName());
        // the whole list, with the template that the home page never shows
        List<String> names = new ArrayList<>();
        for (TemplateResourceItem item : TemplateListResponse.parser().parseFrom(call(page, "mv.ResourceChannel/getTemplateList", empty())).getItemsList()) {
            names.add(item.getName());
        }
        assertTrue(names.toString(), names.contains("慢时光") && names.contains(title));

        byte[] zip = ResourceFileRequest.newBuilder().setItem(template.getTemplateZip()).build().toByteArray();
        call(page, "mv.ResourceChannel/unzip", zip);
        String dir = ResPathResponse.parser().parseFrom(call(page, "mv.ResourceChannel/getResPath", zip)).getPath();
        assertTrue(new File(dir, "config.json").isFile());

        // PhotoCollectionMessage: the slots (field 1) and the template's length (field 4)
        CodedInputStream reply = CodedInputStream.newInstance(call(page, "mv.MvPreviewChannel/parseMvData", field(1, dir.getBytes("UTF-8"))));
        List<MvPreviewConfig> slots = new ArrayList<>();
        double length = 0;
        for (int tag = reply.readTag(); tag != 0; tag = reply.readTag()) {
            if (tag == 10) {
                slots.add(MvPreviewConfig.parser().parseFrom(reply.readBytes()));
            } else if (tag == 33) {
                length = reply.readDouble();
            } else {
                reply.skipField(tag);
            }
        }
        assertEquals(template.getTemplateBean().getMaterialCount(), slots.size());
        List<MvPreviewConfig> filled = new ArrayList<>();
        List<String> photos = new ArrayList<>();
        for (MvPreviewConfig slot : slots) {
            File photo = TestMedia.photo("slot" + photos.size() + ".jpg", 720, 1280, Color.rgb(40 * photos.size(), 90, 160));
            photos.add(photo.getPath());
            // the slot's source (field 3): a picture whose mvId (field 1) is the photo's path
            filled.add(MvPreviewConfig.parser().parseFrom(concat(slot.toByteArray(), field(3, field(1, photo.getPath().getBytes("UTF-8"))))));
        }
        MvAssetModel assets = MvAssetModel.newBuilder().setDir(dir).setDuration(length).addAllReplaceableAssets(filled).build();
        CreatePreviewResponse preview = CreatePreviewResponse.parser().parseFrom(call(page, "mv.MvPreviewChannel/createPreview",
                CreatePreviewRequest.newBuilder().setAssets(assets).build().toByteArray()));
        assertEquals("720x1280", preview.getWidth() + "x" + preview.getHeight());

        call(page, "mv.MvPreviewChannel/export", ExportRequest.newBuilder().setTemplateId(template.getId()).setTemplateType(template.getType()).build().toByteArray());
        Activity export = start.settle();
        assertTrue("export screen shows, not " + export, export instanceof ExportActivity);
        waitFor(() -> exportedMv() != null);
        VideoProject done = exportedMv();
        assertTrue(new File(done.getExportUrl()).length() > 0);
        List<String> used = new ArrayList<>();
        for (int i = 0; i < done.getAnimatedSubAssets().size(); i++) {
            used.add(done.getAnimatedSubAssets().get(i).getPath());
        }
        assertTrue(used + " holds " + photos, used.containsAll(photos));
    }

    private static VideoProject exportedMv() {
        for (VideoProject project : VideoProjectDbHelper.listProjects()) {
            if (project.getVideoType() == 2 && project.getState() == VideoProjectState.STATE_EXPORTED) {
                return project;
            }
        }
        return null;
    }

    /** Calls a gRPC method as the page does and waits for the reply bytes. */
    private byte[] call(FlutterView page, String method, byte[] request) throws InterruptedException {
        final Object[] answer = new Object[1];
        page.invokeMethodFromPage("flutter_grpc", method, request, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = new AssertionError(method + ": " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                answer[0] = new AssertionError(method + " not implemented");
            }
        });
        waitFor(() -> answer[0] != null);
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        return (byte[]) answer[0];
    }

    private static byte[] empty() {
        return PageRequest.getDefaultInstance().toByteArray();
    }

    /** A length-delimited protobuf field. */
    private static byte[] field(int number, byte[] value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeByteArray(number, value);
        out.flush();
        return bytes.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.get());
    }
}
