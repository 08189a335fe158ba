package dk.velrotor.news_modules;

/**
 * View ids of the news modules' screens.
 */
public final class IdRes {
  public static final int toolbar_actionbar = R.id.toolbar_actionbar;
  public static final int internal_overlay = R.id.internal_overlay;
  public static final int internal_app_info = R.id.internal_app_info;
  public static final int app_id = R.id.app_id;
  public static final int version = R.id.version;
  public static final int device_id = R.id.device_id;
  public static final int content = R.id.content;
  public static final int webview = R.id.webview;
  public static final int button = R.id.button;
}
