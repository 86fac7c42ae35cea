package unnamed;

/**
 * A unit of work for a MonitorThread.
 */
interface MonitorTask extends Runnable {
}
