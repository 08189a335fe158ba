/*
 * Holds one fixed integer constant named as a layout resource identifier.
 */
package dk.velrotor.publication;

public final class PublicationLayoutIds {
  public static final int layoutResId = 2131231201;
}
