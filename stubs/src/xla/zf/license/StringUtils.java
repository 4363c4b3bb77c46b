// Stand-in for the ad SDK's core string helper xla.zf.license.StringUtils.
package xla.zf.license;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }
}
