/*
 * Empty abstract class marked GWT-compatible with emulated sources.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;

@GwtCompatible(emulated = true)
public abstract class GwtCompatibleMarker {}
