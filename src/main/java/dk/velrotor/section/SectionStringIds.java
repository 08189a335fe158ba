/*
 * Holds two fixed integer constants named as section string resource identifiers.
 */
package dk.velrotor.section;

public final class SectionStringIds {
  public static final int sectionTitleResId = 2131624287;

  public static final int sectionSubtitleResId = 2131624288;
}
