/*
 * Holds three fixed integer constants named as string resource identifiers.
 */
package dk.velrotor.publication;

public final class PublicationStringIds {
  public static final int titleResId = 2131624268;

  public static final int subtitleResId = 2131624269;

  public static final int messageResId = 2131624270;
}
