/*
 * Declares the update contract as BaseAppUpdateContract with no added members.
 */
package unnamed;

public interface AppUpdateContract extends BaseAppUpdateContract {
}
