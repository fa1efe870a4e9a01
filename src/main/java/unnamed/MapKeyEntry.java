/*
 * A map entry that stores only its key and reaches its value live through
 * owner.outerOwner.backingMap, so getValue reflects later changes in that map.
 */
package unnamed;

public class MapKeyEntry extends AbstractMapEntry{

    private final Object key;
    private final MapEntryOwner owner;
    public MapKeyEntry(MapEntryOwner owner,Object key)
    {
        super();
        this.owner = owner;
        this.key = key;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return owner.outerOwner.backingMap.get(key);
    }

    @Override
    public Object setValue(Object newValue) {
        // Writes straight into the backing map and returns the previous value, or null if the key
        // had none.
        return owner.outerOwner.backingMap.put(key,newValue);
    }
}
