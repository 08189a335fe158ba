/*
 * Single named int constant, inlined by callers as a compile-time value.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserIdsOne {
    public static final int first = 2131034135;
}
