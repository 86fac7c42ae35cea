/*
 * Immutable holder of four nullable references set once by the constructor: two of type cl and two
 * of type cm.
 */
package unnamed;

import android.support.annotation.Nullable;

public class cv {

    @Nullable
    public final cl a;
    @Nullable
    public final cl b;
    @Nullable
    public final cm c;
    @Nullable
    public final cm d;

    public cv(@Nullable cl a,
              @Nullable cl b,
              @Nullable cm c,
              @Nullable cm d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
