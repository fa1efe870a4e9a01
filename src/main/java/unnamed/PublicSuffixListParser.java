/*
 * Decodes an encoded public suffix trie string into an immutable map from domain to
 * PublicSuffixType. parse walks the top-level nodes, and parseLabel reads one label, records a
 * domain when a type code follows it, and recurses into child labels. A shared list holds the
 * current path of reversed labels. Each call returns how many characters it consumed so the caller
 * can advance.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.List;

@GwtCompatible
public final class PublicSuffixListParser {
    /**
     * Joins labels with no separator, so any separator characters must already be inside the
     * encoded labels.
     */
    public static final Joiner joiner = Joiner.on("");

    /** Parses the encoded public suffix trie into a map of domains to their suffix types. */
    public static ImmutableMap<String, PublicSuffixType> parse(CharSequence input) {
        ImmutableMap.Builder<String, PublicSuffixType> builder = ImmutableMap.builder();
        int index = 0;
        int end = input.length();
        while (index < end) {
            // Each top-level node starts with an empty path.
            List<CharSequence> labels = Lists.newLinkedList();
            index += parseLabel(labels, input, index, builder);
        }
        return builder.build();
    }

    public static int parseLabel(
            List<CharSequence> labels,
            CharSequence input,
            int index,
            ImmutableMap.Builder<String, PublicSuffixType> builder) {
        int end = input.length();
        int initialIndex = index;
        // 0 means the label ran to the end of the input without any delimiter.
        char delimeter = 0; // no delimiter found yet
        for (; index < end; index++) {
            char c = input.charAt(index);
            if (c == '&' || c == '?' || c == '!' || c == ':' || c == ',') {
                delimeter = c;
                break;
            }
        }
        CharSequence label = input.subSequence(initialIndex, index);
        // The label is reversed and put at the front of the path, so the join yields this label
        // followed by its ancestors. Parent "c" with child "ba" gives the path [ab, c] and the
        // domain "abc".
        labels.add(0, new StringBuilder(label).reverse());
        // Every delimiter except '&' marks the path as a domain, which is skipped when empty. Its
        // type is the first PublicSuffixType whose a() or b() equals the delimiter, and an
        // unmatched code throws IllegalArgumentException.
        if (delimeter == '!' || delimeter == '?' || delimeter == ':' || delimeter == ',') {
            String domain = joiner.join(labels);
            if (domain.length() > 0) {
                boolean matched = false;
                for (PublicSuffixType type : PublicSuffixType.values()) {
                    if (type.a() == delimeter || type.b() == delimeter) {
                        builder.put(domain, type);
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    throw new IllegalArgumentException("No enum corresponding to given code: " + delimeter);
                }
            }
        }
        // Steps past the delimiter, or one past the end when none was found.
        index++;
        // '?' and ',' close a node that has no children. After '&', '!' or ':' the following
        // labels are children, read until one of them is followed by '?' or ','.
        if (delimeter != '?' && delimeter != ',') {
            while (index < end) {
                index += parseLabel(labels, input, index, builder);
                if (input.charAt(index) == '?' || input.charAt(index) == ',') {
                    index++;
                    break;
                }
            }
        }
        // Pops this label so the caller's path is restored for its next sibling.
        labels.remove(0);
        // The count covers this label, its delimiter and its whole subtree.
        return index - initialIndex;
    }
}
