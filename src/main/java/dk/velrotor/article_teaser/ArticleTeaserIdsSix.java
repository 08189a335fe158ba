/*
 * Holds four named int constants, declared first, fourth, second, third; callers inline their
 * values.
 */
package dk.velrotor.article_teaser;

public final class ArticleTeaserIdsSix {
    public static final int first = 2132017956;
    public static final int fourth = 2132018157;
    public static final int second = 2132018034;
    public static final int third = 2132018053;
}
