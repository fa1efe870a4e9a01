/*
 * Empty interface marked GwtIncompatible; it declares no members.
 */
package unnamed;

import com.google.common.annotations.GwtIncompatible;

@GwtIncompatible
public interface GwtIncompatibleMarker
{

}
