/*
 * Groups four fixed integer constants named as style resource identifiers for a theme and widgets.
 */
package app.styles;

public final class AppStyleIds {
  public static final int themeResId = 2132082697;

  public static final int dialogStyleResId = 2132083305;

  public static final int buttonStyleResId = 2132083317;

  public static final int toolbarStyleResId = 2132083318;
}
