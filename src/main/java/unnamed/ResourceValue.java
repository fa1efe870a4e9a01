/*
 * OpenCensus Resource value with a nullable type string and a required label map, compared, hashed
 * and printed by those two fields.
 */
package unnamed;

import io.opencensus.resource.Resource;

import java.util.Map;

import javax.annotation.Nullable;

public final class ResourceValue extends Resource {

    public final String type;
    public final Map<String, String> labels;

    public ResourceValue(@Nullable String type, Map<String, String> labels) {
        this.type = type;
        // Null labels are rejected here, so getLabels, equals and hashCode never see null, while a
        // null type is allowed.
        if (labels == null) {
            throw new NullPointerException("Null labels");
        }
        this.labels = labels;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality accepts any Resource and reads it through its getters, so this can equal
        // another Resource implementation that has the same type and labels.
        if (o instanceof Resource) {
            Resource that = (Resource) o;
            return (this.type == null ? that.getType() == null : this.type.equals(that.getType()))
                    && this.labels.equals(that.getLabels());
        }
        return false;
    }

    // A map that identifies the entity instance within that type.
    @Override
    public Map<String, String> getLabels() {
        return labels;
    }

    // The type identifier for this resource.
    @Nullable
    @Override
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // A null type hashes as 0, which is consistent with equals treating two null types as
        // equal.
        h$ ^= (type == null) ? 0 : type.hashCode();
        h$ *= 1000003;
        h$ ^= labels.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "Resource{type=" + type + ", labels=" + labels + "}";
    }
}
