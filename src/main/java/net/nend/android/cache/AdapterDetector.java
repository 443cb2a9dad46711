/*
 * Decides whether the current thread is running code from one of the known plugin or mediation
 * adapters by scanning the live call stack. Each private enum holds short class names and prefixes
 * them with its own fixed package in getClassName. The static list gathers those fully qualified
 * names once, when the class loads, and isRunningInAdapter matches every stack frame against them.
 */
package net.nend.android.cache;

import java.util.Arrays;
import java.util.List;

public class AdapterDetector {
    /**
     * Eleven fully qualified names; their order does not affect the result, because any single
     * match returns true.
     */
    private final static List<String> adapterClassNames = Arrays.asList(
            AdoptType.NATIVE_AD.getClassName(),
            AdoptType.NATIVE_VIDEO_AD.getClassName(),
            AdobeAirType.NATIVE_VIDEO_AD.getClassName(),
            AdobeAirType.NATIVE_AD.getClassName(),
            ImplType.NATIVE_AD.getClassName(),
            ImplType.NATIVE_VIDEO_AD.getClassName(),
            ImplType2.NATIVE_AD.getClassName(),
            ImplType2.NATIVE_VIDEO_AD.getClassName(),
            Unity.NATIVE_VIDEO_AD.getClassName(),
            Unity.NATIVE_AD.getClassName(),
            Module.NATIVE_AD.getClassName()
    );

    /**
     * @return true if one of the adapter classes is on the current call stack.
     */
    public static boolean isRunningInAdapter() {
        // The stack is captured fresh on each call, so the cost grows with stack depth times the
        // eleven names; the first frame that matches ends the search.
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            for (String className : adapterClassNames) {
                // contains is used instead of equals, so any class name holding the listed name
                // also matches, for example the listed name followed by "$1" for an anonymous
                // inner class.
                if (element.getClassName().contains(className))
                    return true;
            }
        }
        return false;
    }

    // Adobe AIR extension class names
    private enum AdobeAirType {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String className;

        AdobeAirType(String className) {
            this.className = className;
        }

        public String getClassName() {
            // Prefix plus short name, e.g. NATIVE_AD gives
            // net.nend.android.adobeair.NativeAdLoader.
            return "net.nend.android.adobeair." + className;
        }
    }

    // Adopt type class names
    private enum AdoptType {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String className;

        AdoptType(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "com.google.ads.mediation.nend." + className;
        }
    }

    // Java impl type class names
    private enum ImplType {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String className;

        ImplType(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "net.nend.nendplugin." + className;
        }
    }

    // javascript impl type class names
    private enum ImplType2 {
        NATIVE_VIDEO_AD("NendVideoNativeAdModule"),
        NATIVE_AD("NendNativeAdModule");

        private final String className;

        ImplType2(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "net.nend.reactmodule." + className;
        }
    }

    /**
     * Unlike the other enums, this one holds only a native ad entry and adds a single name to the
     * list.
     */
    private enum Module {
        NATIVE_AD("NendNativeAdClient");

        private final String className;

        Module(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "net.nend.NendModule." + className;
        }
    }

    // Unity adapter class names
    private enum Unity {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NendUnityNativeAdClient");

        private final String className;

        Unity(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "net.nend.unity.plugin." + className;
        }
    }
}
