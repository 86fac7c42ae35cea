package unnamed;

import static android.support.annotation.RestrictTo.Scope.LIBRARY;

import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fully qualified key path.
 */
public class KeyPath {

  private final List<String> keys;
  @Nullable private CallbackDispatcher resolver;

  public KeyPath(String... keys) {
    // Arrays.asList gives a fixed-size list, so keys must not be added to this instance directly.
    this.keys = Arrays.asList(keys);
  }

  /**
   * Copies into an ArrayList so that addKey can append. The source path stays unchanged.
   */
  private KeyPath(KeyPath keyPath) {
    keys = new ArrayList<>(keyPath.keys);
    resolver = keyPath.resolver;
  }

  /**
   * Add a key to the path.
   */
  @CheckResult
  @RestrictTo(LIBRARY)
  public KeyPath addKey(String key) {
    // Copy-on-write: the receiver keeps its keys. Callers must use the returned path.
    KeyPath newKeyPath = new KeyPath(this);
    newKeyPath.keys.add(key);
    return newKeyPath;
  }

  @RestrictTo(LIBRARY)
  public KeyPath withResolver(CallbackDispatcher resolver) {
    KeyPath newKeyPath = new KeyPath(this);
    newKeyPath.resolver = resolver;
    return newKeyPath;
  }

  @Nullable
  @RestrictTo(LIBRARY)
  public CallbackDispatcher getResolver() {
    return resolver;
  }

  /**
   * Does the keyPath fully match the given level and element name.
   * Example:
   * <p>
   * KeyPath keyPath = new KeyPath("hello", "world");
   * <p>
   * keyPath.matches("hello", 0) // True
   * keyPath.matches("world", 0) // False
   * keyPath.matches("blah", 0) // False
   * keyPath.matches("hello", 1) // False
   * keyPath.matches("world", 1) // True
   * keyPath.matches("hello", 2) // False
   * keyPath.matches("world", 2) // False
   * keyPath.matches("blah", 2) // False
   * <p>
   * keyPath = new KeyPath("hello", "**");
   * <p>
   * keyPath.matches("hello", 0) // True
   * keyPath.matches("world", 0) // False
   * keyPath.matches("blah", 0) // False
   * keyPath.matches("hello", 1) // True
   * keyPath.matches("world", 1) // True
   * keyPath.matches("blah", 1) // True
   * keyPath.matches("hello", 2) // False
   * keyPath.matches("world", 2) // False
   * keyPath.matches("blah", 2) // False
   * <p>
   * keyPath = new KeyPath("**", "world");
   * <p>
   * keyPath.matches("hello", 0) // True
   * keyPath.matches("world", 0) // True
   * keyPath.matches("blah", 0) // True
   * keyPath.matches("hello", 1) // False
   * keyPath.matches("world", 1) // True
   * keyPath.matches("blah", 1) // False
   * keyPath.matches("hello", 2) // False
   * keyPath.matches("world", 2) // False
   * keyPath.matches("blah", 2) // False
   *
   * @param key   The name of the key for the specified level.
   * @param depth The depth of keys into the object tree that key is located at. For example
   *              if the first level in the tree is 'hello' and the second is 'world', then
   *              matches("hello", 0) and matches("world", 1) == true.
   * @return True if the whole key path matches the given key and depth. A true return value
   * does not necessarily indicate that the keyPath is "complete". False if not.
   */
  @RestrictTo(LIBRARY)
  public boolean matches(String key, int depth) {
    // The container check comes before the depth bound, so "__container" matches even beyond the
    // last key.
    if (isContainer(key)) {
      // A container key matches every key path.
      return true;
    }
    //noinspection SimplifiableIfStatement
    if (depth >= keys.size()) {
      return false;
    }
    // "*" matches any single key at this depth. "**" matches any key here.
    return keys.get(depth).equals(key) ||
            keys.get(depth).equals("**") ||
            keys.get(depth).equals("*");
  }

  /**
   * Returns 0 if the key is not explicitly or implicitly matched but should continue to be matched.
   * 1 if the key is matched and all subsequent keys must be explicitly matched.
   * 2 if the key is matched and subsequent keys must be explicitly matched starting at 0.
   */
  @RestrictTo(LIBRARY)
  public int getPartialMatchScore(String key, int depth) {
    // Depth must be below keys.size() for a non-container key, because it is used to index keys
    // directly.
    if (isContainer(key)) {
      // A container key matches every key path.
      return 0;
    }
    // Any non-globstar key returns 1, whether or not it equals the given key.
    if (!keys.get(depth).equals("**")) {
      return 1;
    }
    //noinspection SimplifiableIfStatement
    if (depth == keys.size() - 1) {
      // Recursive match.
      return 0;
    }
    // For example, with ("**", "world"), key "world" at depth 0 gives 2, and "hello" at depth 0
    // gives 0.
    if (keys.get(depth + 1).equals(key)) {
      return 2;
    }
    return 0;
  }

  /**
   * Does the key path fully match the given key and depth meaning that it is selecting the actual
   * content at this level.
   * <p>
   * This is different than {@link #matches(String, int)} because this only returns true
   * if the *last* key component refers to the key at the given depth.
   * <p>
   * keyPath = new KeyPath("hello", "**", "world");
   * keyPath.fullyMatches("hello", 0) // False
   * keyPath.fullyMatches("world", 0) // False
   * keyPath.fullyMatches("hello", 1) // False
   * keyPath.fullyMatches("world", 1) // True
   * <p>
   * keyPath = new KeyPath("**", "world", "blah");
   * keyPath.fullyMatches("world", 0) // False
   * keyPath.fullyMatches("blah", 0) // False
   * keyPath.fullyMatches("world", 1) // False
   * <p>
   * keyPath = new KeyPath("hello", "**");
   * keyPath.fullyMatches("hello", 0) // True
   * keyPath.fullyMatches("world", 0) // False
   * keyPath.fullyMatches("hello", 1) // True
   * keyPath.fullyMatches("world", 1) // True
   *
   * @param key   The name of the key for the specified level.
   * @param depth The depth of keys into the object tree that key is located at. For example
   *              if the first level in the tree is 'hello' and the second is 'world', then
   *              'hello' is at depth 0 and 'world' is at depth 1.
   */
  @RestrictTo(LIBRARY)
  public boolean fullyMatches(String key, int depth) {
    if (depth >= keys.size()) {
      return false;
    }
    boolean isLastDepth = depth == keys.size() - 1;
    String keyInDepth = keys.get(depth);
    boolean isGlobstar = keyInDepth.equals("**");
    if (!isGlobstar) {
      boolean matches = keyInDepth.equals(key) || keyInDepth.equals("*");
      // A trailing "**" lets the second-to-last key count as final. For example, ("hello", "**")
      // fully matches "hello" at depth 0.
      return (isLastDepth || (depth == keys.size() - 2 && endsWithGlobstar())) && matches;
    }
    // A globstar is satisfied when the next key equals this key. That can end the path only if the
    // next key is last, or second to last before a trailing "**".
    boolean matches = !isLastDepth && keys.get(depth + 1).equals(key);
    if (matches) {
      return depth == keys.size() - 2 ||
              (depth == keys.size() - 3 && endsWithGlobstar());
    }
    if (isLastDepth) {
      return true;
    }
    if (depth + 1 < keys.size() - 1) {
      // We are a globstar but the next key isn't our key and we aren't the end.
      return false;
    }

    // We are the 2nd to last key and we are a globstar but the last key isn't our key.
    return keys.get(depth + 1).equals(key);
  }

  /**
   * Returns true if the key or any subkey may match the given key at the given depth.
   *
   * @param key   The key name at depth.
   * @param depth The depth into the list of keys.
   */
  @RestrictTo(LIBRARY)
  public boolean canContinue(String key, int depth) {
    // Same container rule as matches, checked inline.
    if (key.equals("__container")) {
      // A container key matches every key path.
      return true;
    }
    //noinspection SimplifiableIfStatement
    if (depth >= keys.size() - 1 && !keys.get(depth).equals("**")) {
      return false;
    }
    return true;
  }

  private boolean isContainer(String key) {
    return key.equals("__container");
  }

  private boolean endsWithGlobstar() {
    return keys.get(keys.size() - 1).equals("**");
  }

  @Override
  public String toString() {
    // Reports only whether a resolver is set, not the resolver itself.
    return "KeyPath{" +
            "keys=" + keys +
            ",resolved=" + (resolver != null) +
            '}';
  }
}
