package unnamed;

import java.util.List;

/**
 * Integer keyframe content. The constructor hands the list straight to cy.
 */
public class cl extends cy<Integer, Integer> {

  public cl(List<fj<Integer>> keyframes) {
    super(keyframes);
  }

  /**
   * Create an animation that returns integer values for a keyframe content.
   */
  @Override
  public bl<Integer, Integer> a() {
    return new bm(a);
  }
}
