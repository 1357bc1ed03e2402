package kotlin.internal.jdk8;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class PlatformFactory extends h8.a_2 {

    public static final class BuildInfo {
        /**
         * Evaluated once when BuildInfo is first loaded; every later read returns that cached
         * value.
         */
        public static final Integer sdkInt = sdkInt();

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
        public static Integer sdkInt() {
            Integer sdk;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                sdk = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable unused) {
                sdk = null;
            }
            if (sdk != null) {
                if (sdk.intValue() > 0) {
                    return sdk;
                }
                return null;
            }
            return sdk;
        }
    }

    @Override
    public final Random defaultPlatformRandom() {
        boolean atLeast34;
        // An unreadable SDK level (null) counts as 34 or newer, so PlatformThreadLocalRandom is
        // returned whenever the level cannot be read.
        Integer sdk = BuildInfo.sdkInt;
        if (sdk != null) {
            atLeast34 = sdk.intValue() >= 34;
        } else {
            atLeast34 = true;
        }
        if (atLeast34) {
            return new PlatformThreadLocalRandom();
        }
        return new FallbackThreadLocalRandom();
    }
}
