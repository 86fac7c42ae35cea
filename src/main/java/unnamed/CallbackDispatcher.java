/*
 * Library-internal contract for reporting a KeyPath change at a given depth and for passing a
 * typed value to a callback that may be null.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface CallbackDispatcher {

  void dispatchChange(KeyPath keyPath, int depth, List<KeyPath> keyPathElements,
      KeyPath fullyResolvedKeyPath);

  <T> void dispatchValue(T t, @Nullable ValueCallback<T> callback);
}
