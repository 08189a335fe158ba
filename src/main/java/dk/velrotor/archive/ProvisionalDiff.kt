/*
 * Holds one ProvisionalItemDiffCallback so callers reuse the same instance.
 */
package dk.velrotor.archive

object ProvisionalDiff {
    private val diffCallback = ProvisionalItemDiffCallback()

    fun getDiffCallback() = diffCallback
}
