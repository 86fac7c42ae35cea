/*
 * Checks that RxEventBus hands each subscriber only events of its type, on the main looper, and
 * stops once the subscriber's group is removed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The process-wide bus that settings, the music screen and its rows talk through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxEventBusTest {

    @After
    public void resetSchedulers() {
        // Undoes the scheduler override so it does not carry into other tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void subscribersGetTheirTypeOnTheMainThreadUntilTheirGroupIsRemoved() {
        // Work put on Schedulers.io runs at once on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxEventBus bus = RxEventBus.getInstance();
        Object subscriber = new Object();
        List<Integer> received = new ArrayList<>();
        bus.addDisposable(subscriber, bus.subscribe(IntWrapper.class,
                event -> received.add(Looper.myLooper() == Looper.getMainLooper() ? event.getValue() : -1),
                Throwable::printStackTrace));

        bus.post(new IntWrapper(7));
        // A String is not an IntWrapper and must not reach the subscriber.
        bus.post("not an IntWrapper");
        // Runs the deliveries posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(7, (int) received.get(0));

        bus.removeDisposable(subscriber);
        bus.post(new IntWrapper(8));
        shadowOf(Looper.getMainLooper()).idle();
        // After removal, the 8 is not delivered.
        assertEquals(1, received.size());
    }
}
