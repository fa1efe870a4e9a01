/*
 * Empty abstract AutoValue class that declares no properties for the annotation processor.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AutoValueBase {
}
