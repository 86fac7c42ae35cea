/*
 * Subclass of cy over db that passes keyframes up and whose a() returns a new bo built from a.
 */
package unnamed;

import java.util.List;

public class cn_2 extends cy<db, db> {
  public cn_2(List<fj<db>> keyframes) {
    super(keyframes);
  }

  @Override public bl<db, db> a() {
    return new bo(a);
  }
}
