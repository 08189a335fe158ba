/*
 * Two named int constants, inlined by callers as compile-time values.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserIdsFive {
    public static final int first = 2131886085;
    public static final int second = 2131886088;
}
