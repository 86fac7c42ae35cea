/*
 * Holds three mutable PointF values. The setters change the stored points in place, and the
 * getters return those same objects. A caller that modifies a returned point therefore changes
 * this triple.
 */
package unnamed;

import android.graphics.PointF;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PointTriple {

    private final PointF first;
    private final PointF second;
    private final PointF third;


    public PointTriple() {
        this.first = new PointF();
        this.second = new PointF();
        this.third = new PointF();
    }


    /**
     * Stores the given points without copying them, so the caller and this object share them. A
     * null argument makes the matching setter throw NullPointerException.
     */
    public PointTriple(PointF f, PointF s, PointF t) {
        this.first = f;
        this.second = s;
        this.third = t;
    }


    public void setFirst(float x, float y) {
        first.set(x, y);
    }


    public PointF getFirst() {
        return first;
    }


    public void setSecond(float x, float y) {
        second.set(x, y);
    }


    public PointF getSecond() {
        return second;
    }


    public void setThird(float x, float y) {
        third.set(x, y);
    }


    public PointF getThird() {
        return third;
    }
}
