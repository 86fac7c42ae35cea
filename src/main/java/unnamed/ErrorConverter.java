/*
 * Rebuilds a Java RuntimeException from a map holding a message and a list of trace frames, so
 * that an error raised outside Java can be reported with its own stack.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ErrorConverter {

    public static RuntimeException toException(Map<String, Object> errorData) {
        String message = (String) errorData.get("message");
        // A missing trace makes the loop throw NullPointerException. An empty list yields an
        // exception with no frames.
        List<Map<String, Object>> stackData = (List) errorData.get("trace");
        RuntimeException exception = new RuntimeException(message);
        List<StackTraceElement> stackTraces = new ArrayList<StackTraceElement>();
        for (Map<String, Object> stack : stackData) {
            stackTraces.add(toStackTraceElement(stack));
        }
        exception.setStackTrace(stackTraces.toArray(new StackTraceElement[stackTraces.size()]));
        return exception;
    }

    private static StackTraceElement toStackTraceElement(Map<String, Object> stackData) {
        // Non-string class or method values become "", because StackTraceElement rejects a null
        // class or method name.
        String classMethod = asString(stackData.get("class"));
        String method = asString(stackData.get("method"));
        String library = (String) stackData.get("library");
        // The value must be an Integer. A missing line throws on unboxing, and a Long throws
        // ClassCastException.
        int line = (int) stackData.get("line");
        return new StackTraceElement(classMethod, method, library, line);
    }

    private static String asString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return "";
    }
}
