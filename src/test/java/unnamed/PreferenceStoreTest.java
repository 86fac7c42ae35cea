/*
 * Runs PreferenceStore against a plain Application. The first test checks that lists and objects
 * written through one store are read back through another. The second checks how absent, empty,
 * null and "null" values come back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "VideoEdit" preferences that settings, fonts and the trailer keep their values in. */
@RunWith(RobolectricTestRunner.class)
// VideoEditorApplication is not in the build yet (build/left-out.txt)
@Config(application = Application.class)
public class PreferenceStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsAndObjectsRoundTripThroughTheSharedFile() {
        new PreferenceStore(context).saveList("fonts", Arrays.asList(new int[] {1, 2}, new int[] {3}));
        // Written through the one-argument constructor, read through one named "VideoEdit", so
        // this passes only if both use the same file.
        List<int[]> fonts = new PreferenceStore(context, "VideoEdit").getList("fonts", int[].class);
        assertEquals(2, fonts.size());
        assertEquals(3, fonts.get(1)[0]);

        PreferenceStore store = new PreferenceStore(context);
        store.saveObject("info", Arrays.asList("a"));
        // saveObject stores JSON text, which getString returns as it is.
        assertEquals("[\"a\"]", store.getString("info", null));
    }

    @Test
    public void missingAndEmptyValuesReadAsNull() {
        PreferenceStore store = new PreferenceStore(context);
        assertNull(store.getObject("absent", String.class));
        store.saveList("empty", Arrays.asList());
        assertTrue(store.getList("empty", String.class).isEmpty());
        store.saveList("empty", null);
        // Saving a null list still leaves the key present.
        assertTrue(store.contains("empty"));
        store.saveString("nulls", "null");
        // A stored string "null" reads back as a null list, not an empty one.
        assertNull(store.getList("nulls", String.class));
    }
}
