/*
 * Error consumer that prints each throwable's stack trace to standard error.
 */
package unnamed

import io.reactivex.functions.Consumer

object PhotoErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
