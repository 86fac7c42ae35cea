package unnamed;

import java.lang.reflect.Method;

/**
 * Calls a static reporting method by name, so the caller needs no compile-time tie to the crash
 * SDK. A missing class or method, or a failing call, is logged and otherwise ignored.
 */
public final class CrashReporter {

    private CrashReporter() {
    }

    public static void invokeStatic(String className, String methodName, Object... args) {
        try {
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    method.invoke(null, args);
                    return;
                }
            }
            Logger.w("CrashReporter", "no method " + className + "." + methodName);
        } catch (Exception e) {
            Logger.w("CrashReporter", "cannot call " + className + "." + methodName + ": " + e);
        }
    }
}
