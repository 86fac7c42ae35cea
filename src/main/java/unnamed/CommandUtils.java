package unnamed;

/**
 * Kinds of link commands: "Basic.*" commands run the link itself, "Push.*" ones come from the
 * server unasked, "Push.Notifier" carries text notices rather than data.
 */
public final class CommandUtils {
    private static final String BASIC_PREFIX = "Basic.";
    private static final String PUSH_PREFIX = "Push.";
    private static final String PUSH_NOTIFIER = "Push.Notifier";

    private CommandUtils() {
    }

    /**
     * The command as written in the request frame.
     */
    public static String toCommandCode(String command) {
        return command == null ? "" : command.trim();
    }

    /**
     * Link commands, sent before and besides application requests (ping, handshake, ...).
     */
    public static boolean isImmediateCommand(String command) {
        return command != null && command.startsWith(BASIC_PREFIX);
    }

    /**
     * Link commands are never compressed.
     */
    public static boolean isExempt(String command) {
        return isImmediateCommand(command);
    }

    /**
     * A server push; the client acks it with the same command and sequence number.
     */
    public static boolean isServerPush(String command) {
        return command != null && command.startsWith(PUSH_PREFIX);
    }

    /**
     * Packets no reply is waited for: the acks of server pushes.
     */
    public static boolean isUntracked(String command) {
        return isServerPush(command);
    }

    /**
     * A push whose payload is a UTF-8 notice for the client's notice listeners.
     */
    public static boolean isPushCommand(String command) {
        return PUSH_NOTIFIER.equals(command);
    }
}
