package unnamed;

/**
 * A {@link IndexedItem} that has a name and may have a code.
 */
public final class NamedCodedTag extends IndexedItem {
    public final String name;
    /**
     * This flag tells whether code is set, because code is 0 both when absent and when it really
     * is 0.
     */
    public final boolean hasCode;
    public final int code;

    /**
     * Creates a {@link NamedCodedTag} without a code.
     */
    public NamedCodedTag(int idx, String name) {
        super(idx);

        this.name = name;
        this.hasCode = false;
        this.code = 0;  // final field must still be assigned
    }

    /**
     * Creates a {@link NamedCodedTag} with a code.
     */
    public NamedCodedTag(int idx, String name, int code) {
        super(idx);

        this.hasCode = true;
        this.code = code;
        this.name = name;
    }
}
