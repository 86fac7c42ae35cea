/*
 * Turns a file path into a result whose type the caller picks; failures are thrown.
 */
package unnamed;

public interface ResultParser {

    public <T> T parse(String path) throws Exception;
}
