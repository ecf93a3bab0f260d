package unnamed;

/**
 * The rows of a parameter pick list: each row's name and parameter id, in the order they were
 * added. The list is built for the number of rows it will hold.
 */
public class ParamNameList {
    public final String[] names;
    public final int[] ids;
    /** The number of rows. */
    public final int size;
    // the same arrays and count under the names the other pick lists read
    public final String[] labels;
    public final int[] codes;
    public final int count;
    private int added;

    public ParamNameList(int size) {
        this.size = count = size;
        names = labels = new String[size];
        ids = codes = new int[size];
    }

    /** Appends the row of parameter id with its name. */
    public void add(int id, String name) {
        ids[added] = id;
        names[added] = name;
        added++;
    }
}
