package kotlin.internal.jdk8;

import m8.b_2;
import m8.c;

public class PlatformFactory extends h8.a_2 {

    public static final class BuildInfo {
        /**
         * Evaluated once when BuildInfo is first loaded; every later read returns that cached
         * value.
         */
        public static final Integer sdkInt = sdkInt();

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
        public static Integer sdkInt() {
            Integer sdk_int;
            try {
                Object nullableSDK_INT = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                sdk_int = nullableSDK_INT instanceof Integer ? (Integer) nullableSDK_INT : null;
            } catch (Throwable unused) {
                sdk_int = null;
            }
            if (sdk_int != null) {
                if (sdk_int.intValue() > 0) {
                    return sdk_int;
                }
                return null;
            }
            return sdk_int;
        }
    }

    @Override // h8.a_2
    public final c b() {
        boolean atLeast34;
        // An unreadable SDK level (null) counts as 34 or newer, so n8.a_2 is returned whenever the
        // level cannot be read.
        Integer num = BuildInfo.sdkInt;
        if (num != null) {
            atLeast34 = num.intValue() >= 34;
        } else {
            atLeast34 = true;
        }
        if (atLeast34) {
            return new n8.a_2();
        }
        return new b_2();
    }
}
