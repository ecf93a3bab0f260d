/*
 * Base class that keeps a name and an arbitrary value, printed as class name, name and value.
 */
package unnamed;

public abstract class NamedValue {
    public String name;
    public Object value;

    public NamedValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName2() {
        return name;
    }


    public Object getValue() {
        return value;
    }

    public String toString() {
        // value must be non-null here.
        return "" + this.getClass().getName() + " -- " + getName2() + ":"
                + getValue().toString();
    }
}
