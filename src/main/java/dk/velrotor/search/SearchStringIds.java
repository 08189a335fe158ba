/*
 * Holds two fixed integer constants named as search string resource identifiers.
 */
package dk.velrotor.search;

public final class SearchStringIds {
  public static final int searchHintResId = 2131624284;

  public static final int searchEmptyResId = 2131624285;
}
