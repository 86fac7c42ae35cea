/*
 * Default parser that returns the path it is given, so a load without another parser yields the
 * cache file's path.
 */
package unnamed;

public class StringParser implements ResultParser {

    @Override
    public Object parse(String path) throws Exception {
        return passThrough(path);
    }

    public String passThrough(String path) {
        return path;
    }
}
