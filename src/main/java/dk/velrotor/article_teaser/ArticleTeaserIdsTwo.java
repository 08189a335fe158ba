/*
 * Single named int constant, inlined into callers as a compile-time value.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserIdsTwo {
    public static final int first = 2131100765;
}
