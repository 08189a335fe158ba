/*
 * Holds four fixed integer constants named as resource identifiers for section item, header,
 * footer and icon.
 */
package dk.velrotor.section;

public final class SectionLayoutIds {
  public static final int sectionItemResId = 2131427616;

  public static final int sectionHeaderResId = 2131428219;

  public static final int sectionFooterResId = 2131428268;

  public static final int sectionIconResId = 2131428449;
}
