/*
 * Holds three named int constants, inlined into callers at compile time.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserIdsFour {
    public static final int first = 2131623991;
    public static final int second = 2131623992;
    public static final int third = 2131623993;
}
