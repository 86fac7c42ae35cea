package com.kwai.videoeditor.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.stubserver.LinkServer;
import com.kwai.videoeditor.stubserver.LocalApiServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.SendCallback;

/** The long connection: the app's link to its access server, from the start. */
@RunWith(RobolectricTestRunner.class)
public class LongConnectionTest {
    private static LinkServer link;

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
        link = AppStart.linkServer();
    }

    @Test
    public void theLinkRegistersKeepsAliveAnswersRequestsTakesPushesAndReconnects() throws Exception {
        // the device's alarms go off as its clock passes them (the link's heartbeat is one)
        ShadowAlarmManager.setAutoSchedule(true);
        AppStart.allowPermissions();
        new AppStart().deliver(AppStart.launcherIntent());

        until(() -> link.commands().contains("Basic.Register"), 100, 100);
        // the heartbeat: the clock passes the link's 4.5-minute interval
        until(() -> link.commands().contains("Basic.KeepAlive"), 5000, 150);
        assertEquals(Arrays.asList("Basic.Handshake", "Basic.Register", "Basic.KeepAlive"),
                link.commands().subList(0, 3));

        byte[] question = "how are you".getBytes(StandardCharsets.UTF_8);
        AtomicReference<PacketData> answer = new AtomicReference<>();
        KwaiSignalManager.getInstance().sendAsync("Test.Echo", question, new SendCallback() {
            @Override
            public void onResponse(PacketData packet) {
                answer.set(packet);
            }

            @Override
            public void onFailed(int errorCode, String reason) {
                throw new AssertionError("send failed " + errorCode + " " + reason);
            }
        });
        until(() -> answer.get() != null, 100, 100);
        assertEquals("Test.Echo", answer.get().getCommand());
        assertArrayEquals(question, answer.get().getData());

        // the server asks for the logs: they reach the upload server, and the push is acked
        int uploaded = LocalApiServer.shared().uploadedLogs().size();
        long seq = link.push("Push.Notifier", "{\"key\":\"uploadlog\",\"value\":\"{\\\"task\\\":\\\"upload-test\\\"}\"}"
                .getBytes(StandardCharsets.UTF_8));
        until(() -> LocalApiServer.shared().uploadedLogs().size() > uploaded, 100, 200);
        assertEquals(uploaded + 1, LocalApiServer.shared().uploadedLogs().size());
        assertEquals(Collections.singletonList(seq), link.acks());

        // the server drops the connection: the link connects again and handshakes anew
        link.dropConnections();
        until(() -> seenOnNewConnection("Basic.Register"), 100, 1000);
        assertTrue(seenOnNewConnection("Basic.Handshake"));
    }

    private static boolean seenOnNewConnection(String command) {
        for (LinkServer.Received r : link.received()) {
            if (r.connection > 1 && r.command.equals(command)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the app's clock in steps of stepMs until the condition holds, at most rounds steps. */
    private static void until(BooleanSupplier condition, long stepMs, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            Thread.sleep(50);
        }
        assertTrue("timed out; the link server got " + link.received(), condition.getAsBoolean());
    }
}
