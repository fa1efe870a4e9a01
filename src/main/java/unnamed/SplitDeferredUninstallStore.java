/*
 * Keeps the set of module names deferred for uninstall in private shared preferences, under
 * deferred_uninstall_module_list in the playcore_split_install_internal file. Both methods
 * synchronize on the instance, so one add's read, merge and write does not interleave with another
 * call on the same object.
 */
package unnamed;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class SplitDeferredUninstallStore {
    public final Context context;

    public SplitDeferredUninstallStore(Context context) {
        this.context = context;
    }

    public final synchronized Set<String> getDeferredUninstallModules() {
        Set<String> stringSet;
        try {
            // A null result or any exception falls back to a fresh empty set, so callers never
            // receive null.
            stringSet = this.context.getSharedPreferences("playcore_split_install_internal", Context.MODE_PRIVATE).getStringSet("deferred_uninstall_module_list", new HashSet<>());
            if (stringSet == null) {
                stringSet = new HashSet<>();
            }
        } catch (Exception e) {
            stringSet = new HashSet<>();
        }
        return stringSet;
    }

    public final synchronized void addDeferredUninstallModules(Collection<String> requestedModules) {
        boolean changed = false;
        // The names are copied into a new HashSet before adding, because a set returned by
        // getStringSet must not be changed in place.
        Set<String> modules = new HashSet<>(getDeferredUninstallModules());
        for (String module : requestedModules) {
            if (modules.add(module)) {
                changed = true;
            }
        }
        // The set is written only when at least one name was new; adding ["a","b"] to a stored
        // ["a"] writes ["a","b"], while adding ["a"] again writes nothing. apply saves in the
        // background, and exceptions are swallowed.
        if (changed) {
            try {
                this.context.getSharedPreferences("playcore_split_install_internal", Context.MODE_PRIVATE).edit().putStringSet("deferred_uninstall_module_list", modules).apply();
            } catch (Exception e) {
            }
        }
    }
}
