// Stand-in for the tv.athena utility library's Base64 helper: android.util.Base64 with the given flags.
package tv.athena.util.encode;

import android.util.Base64;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
