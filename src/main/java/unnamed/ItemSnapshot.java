/*
 * Value object that holds a copied list of ListItem together with a count and a flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ItemSnapshot {
    public final List<ListItem> items;
    public final int count;
    public final boolean flag;

    public ItemSnapshot(List<ListItem> list, int count, boolean flag) {
        // Copying the list means later adds or removes on the caller's list do not change this
        // snapshot.
        this.items = new ArrayList(list);
        this.count = count;
        this.flag = flag;
    }

    public boolean matches(List<ListItem> other) {
        return this.items.equals(other);
    }

    public boolean equals(Object o) {
        if (!(o instanceof ItemSnapshot)) {
            return false;
        }
        ItemSnapshot itemSnapshot = (ItemSnapshot) o;
        // count is not part of equality, so two snapshots that differ only in count are equal.
        // hashCode stays consistent by XORing only the list and flag hashes.
        return this.items.equals(itemSnapshot.items) && this.flag == itemSnapshot.flag;
    }

    public int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.flag).hashCode();
    }

    public String toString() {
        return "{ " + this.items + " }";
    }
}
