/*
 * Abstract base that gives each subclass instance a fixed int index, set at construction.
 */
package unnamed;

public abstract class IndexedItem {
    public final int index;

    public IndexedItem(int index) {
        this.index = index;
    }
}
