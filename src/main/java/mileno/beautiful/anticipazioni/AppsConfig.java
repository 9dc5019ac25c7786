/*
 * Groups app-wide settings as static fields: mutable switches for pro status and two ad networks,
 * a page_active key string, and two numeric ad settings.
 */
package mileno.beautiful.anticipazioni;

public class AppsConfig {
    public static boolean IS_PRO = false;
    public static boolean IS_SHOW_ADS_ADMOB = false;

    public static final String PAGE_ACTIVE = "page_active";

    //face audience network config
    public static boolean IS_SHOW_ADS_FACE = true;
    public static int ADJUST_ADS = 70;
    public static long TIME_SHOW_ADS = 30000;

}
