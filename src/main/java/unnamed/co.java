/*
 * Integer subclass of cy; the no-argument constructor passes 100 up, and a() returns a new bp
 * built from a.
 */
package unnamed;

import java.util.List;

public class co extends cy<Integer, Integer> {
  public co() {
    super(100);
  }

  public co(List<fj<Integer>> keyframes) {
    super(keyframes);
  }

  @Override public bl<Integer, Integer> a() {
    return new bp(a);
  }
}
