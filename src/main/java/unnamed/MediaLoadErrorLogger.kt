/*
 * Error consumer that prints the stack trace of any non-null throwable to standard error.
 */
package unnamed

import io.reactivex.functions.Consumer

object MediaLoadErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        if (throwable != null) {
            throwable.printStackTrace()
        }
    }
}
