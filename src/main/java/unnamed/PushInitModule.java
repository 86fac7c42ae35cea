package unnamed;

/**
 * Place of the vendor push SDK (main and ":pushservice" processes). No push SDK is bundled, so
 * there is no provider token to bind and the module starts nothing.
 */
public class PushInitModule extends InitModule {
}
