/*
 * Holds one fixed integer constant named as a drawable resource identifier.
 */
package dk.velrotor.section;

public final class SectionDrawableIds {
  public static final int drawableResId = 2131231201;
}
