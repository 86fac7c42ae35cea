/*
 * Passes its keyframes to the superclass. a() returns a new bw built from the inherited field a.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathAnimator extends cy<dg, Path> {

  public PathAnimator(List<fj<dg>> keyframes) {
    super(keyframes);
  }

  @Override public bl<dg, Path> a() {
    return new bw(a);
  }
}
