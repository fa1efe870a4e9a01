/*
 * Immutable pair of a nullable name and a boolean flag, with equality and hashing over both fields
 * so instances can serve as map keys or set entries.
 */
package unnamed;

public class NameFlagPair {
    public final String name;
    public final boolean enabled;
    public NameFlagPair(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && NameFlagPair.class == other.getClass()) {
            NameFlagPair f = (NameFlagPair)other;
            if (this.enabled != f.enabled) {
                return false;
            } else {
                // Two null names count as equal; a null and a non-null name do not.
                if (this.name != null) {
                    if (!this.name.equals(f.name)) {
                        return false;
                    }
                } else if (f.name != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = this.name != null ? this.name.hashCode() : 0;
        // Combines as name hash times 31 plus 1 when enabled, so a null name hashes to 0 or 1.
        result = 31 * result + (this.enabled ? 1 : 0);
        return result;
    }
}
