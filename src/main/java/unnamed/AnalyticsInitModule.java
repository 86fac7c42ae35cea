package unnamed;

/**
 * Analytics start with KanasPlugin (KanasReporter.init covers both SDKs), so this module keeps
 * its place in the main-process order without work of its own.
 */
public class AnalyticsInitModule extends InitModule {
}
