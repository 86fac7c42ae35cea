// Stand-in for the Kwai camera SDK "Daenerys" (not available): the Java base of the SDK's frame
// processors (com.kwai.camerasdk.preprocess.*). It owns the handle of the native processor: the handle
// is made by the subclass's createNativeResource() when the object is built, and freed once through
// releaseNativeResource() on release().
package unnamed;

public abstract class BaseProcessor {
  /** Handle of the native processor; 0 when there is none (not created, or released). */
  protected long nativeProcessor;
  private boolean released;

  protected BaseProcessor() {
    // Runs before the subclass constructor body: a subclass that needs its own constructor
    // arguments to create the native processor returns 0 here and sets nativeProcessor itself.
    nativeProcessor = createNativeResource();
  }

  /** Creates the native processor and returns its handle (0 if the subclass creates it elsewhere). */
  protected abstract long createNativeResource();

  /** Frees the native resources of this processor; called at most once, from release(). */
  protected abstract void releaseNativeResource();

  public long getNativeProcessor() {
    return nativeProcessor;
  }

  /** Frees the native processor; later calls do nothing. */
  public synchronized void release() {
    if (released) {
      return;
    }
    releaseNativeResource();
    nativeProcessor = 0;
    released = true;
  }

  /** True once release() has run. */
  public synchronized boolean released() {
    return released;
  }
}
