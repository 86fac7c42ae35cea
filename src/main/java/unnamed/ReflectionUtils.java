package unnamed;

import java.lang.reflect.Method;

/**
 * Calls a method by name that the SDK hides from the compiler, looking through the class and its
 * superclasses; the caller handles the exceptions of a missing or failing method.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static Object invokeMethod(Object target, String methodName, Object... args) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
