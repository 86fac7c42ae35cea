package unnamed;

/**
 * First module of the main process. The presenter-injection tables it stands for are registered
 * by VideoEditorApplication.initLibraries, so it has nothing of its own to start.
 */
public class InitPlugin extends InitModule {
}
