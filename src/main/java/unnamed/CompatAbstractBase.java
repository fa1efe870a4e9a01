/*
 * Empty abstract base type, marked with Guava's GWT-compatible annotation.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;

@GwtCompatible
public abstract class CompatAbstractBase {
}
