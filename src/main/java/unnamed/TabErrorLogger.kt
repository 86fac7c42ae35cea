/*
 * Error consumer that prints each throwable's stack trace to standard error.
 */
package unnamed

import io.reactivex.functions.Consumer

object TabErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
