// Stand-in for the Kanas analytics SDK (not available): a value with a lazily computed fallback.
package unnamed;

import java.util.function.Supplier;

public final class Defaults<T> {
  private final T value;
  private final Supplier<T> fallback;

  private Defaults(T value, Supplier<T> fallback) {
    this.value = value;
    this.fallback = fallback;
  }

  /** get() gives value when it is non-null, else the fallback's result (asked on each get()). */
  public static <T> Defaults<T> of(T value, Supplier<T> fallback) {
    return new Defaults<>(value, fallback);
  }

  public T get() {
    return value != null ? value : fallback.get();
  }
}
