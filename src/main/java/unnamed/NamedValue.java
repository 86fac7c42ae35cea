/*
 * Mutable key and value pair; BinderLookup's default binder exposes value under key.
 */
package unnamed;

public class NamedValue {
    public String key;

    public Object value;

    public NamedValue() {
    }
}
