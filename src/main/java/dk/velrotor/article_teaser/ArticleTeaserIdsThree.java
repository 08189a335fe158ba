/*
 * Single named int constant that callers inline at compile time.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserIdsThree {
    public static final int first = 2131231202;
}
