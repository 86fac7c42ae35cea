/*
 * Passes only lists holding at least one element, dropping empty buffers.
 */
package unnamed

import io.reactivex.functions.Predicate

object NonEmptyListPredicate : Predicate<List<Int>> {
    override fun test(list: List<Int>): Boolean {
        return list.size > 0
    }
}
