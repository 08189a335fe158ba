/*
 * Orders teasers by priority, highest first, by passing rhs before lhs.
 */
package dk.velrotor.article_teaser

import com.velrotor.reader.base.model.Teaser

class DescendingTeaserComparator : Comparator<Teaser> {
    override fun compare(lhs: Teaser, rhs: Teaser): Int =
        compareValues(rhs.priority, lhs.priority)
}
