/*
 * Counts how often each integer is seen and reports every value tied for the highest count.
 */
package unnamed;

import com.google.zxing.pdf417.PDF417Common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class FrequencyCounter {
    public final Map<Integer, Integer> counts = new HashMap();

    public FrequencyCounter() {
    }

    public void increment(int i) {
        // A value not seen before starts from 0, so its first increment stores 1.
        Integer num = this.counts.get(Integer.valueOf(i));
        if (num == null) {
            num = Integer.valueOf(0);
        }
        this.counts.put(Integer.valueOf(i), Integer.valueOf(num.intValue() + 1));
    }

    /**
     * Returns every key tied for the top count, in the map's iteration order, which has no set
     * order. For example, counts {3:2, 5:2, 7:1} give 3 and 5. With no counts the result is empty.
     */
    public int[] getMostFrequent() {
        Collection arrayList = new ArrayList();
        int i = -1;
        for (Map.Entry entry : this.counts.entrySet()) {
            if (((Integer) entry.getValue()).intValue() > i) {
                i = ((Integer) entry.getValue()).intValue();
                arrayList.clear();
                arrayList.add(entry.getKey());
            } else if (((Integer) entry.getValue()).intValue() == i) {
                arrayList.add(entry.getKey());
            }
        }
        return PDF417Common.toIntArray(arrayList);
    }
}
