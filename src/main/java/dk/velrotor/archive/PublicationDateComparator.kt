/*
 * Compares provisional items only by publicationDate; equal dates give 0, so a stable sort keeps
 * their input order.
 */
package dk.velrotor.archive

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

// Sorts the newest publication date first.
class PublicationDateComparator : Comparator<ProvisionalItem> {
    override fun compare(a: ProvisionalItem, b: ProvisionalItem): Int {
        return compareValues(b.publicationDate, a.publicationDate)
    }
}
