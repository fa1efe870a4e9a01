/*
 * Reads a splits XML document with a pull parser and passes each module's language entries to g.a,
 * returning the result of g.a() or null on a parse error. It walks the nesting splits, module,
 * language, entry, taking the module name and each entry's key and split attributes. Unknown
 * elements at any level are skipped whole with skipTag. The nested loops share one parser cursor,
 * so each level stops at the end tag that closes its own element.
 */
package unnamed;

import android.util.Log;

import com.google.android.play.core.splitinstall.d;
import com.google.android.play.core.splitinstall.g;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SplitsXmlParser {

    public final g builder = new g();

    public final XmlPullParser parser;

    public SplitsXmlParser(XmlPullParser xmlPullParser) {
        this.parser = xmlPullParser;
    }

    public final d parse() {
        try {
            // Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
            // END_TAG.
            while (this.parser.next() != 1) {
                if (this.parser.getEventType() == 2) {
                    // Any top-level element other than splits is skipped along with its children.
                    if (this.parser.getName().equals("splits")) {
                        while (this.parser.next() != 3) {
                            if (this.parser.getEventType() == 2) {
                                if (this.parser.getName().equals("module")) {
                                    String moduleName = readAttribute("name");
                                    // A module without a name attribute falls through to skipTag,
                                    // which drops all its entries.
                                    if (moduleName != null) {
                                        while (this.parser.next() != 3) {
                                            if (this.parser.getEventType() == 2) {
                                                if (this.parser.getName().equals("language")) {
                                                    while (this.parser.next() != 3) {
                                                        if (this.parser.getEventType() == 2) {
                                                            if (this.parser.getName().equals("entry")) {
                                                                String key = readAttribute("key");
                                                                String split = readAttribute("split");
                                                                // Attributes are read before skipTag because
                                                                // skipping moves the parser past the entry's start
                                                                // tag.
                                                                skipTag();
                                                                // An entry missing key or split is ignored; for
                                                                // example, an entry with a key but no split adds
                                                                // nothing.
                                                                if (key != null && split != null) {
                                                                    this.builder.a(moduleName, key, split);
                                                                }
                                                                // Goes back to read the next sibling inside language
                                                                // without the skipTag below.
                                                                continue;
                                                            }
                                                            skipTag();
                                                        }
                                                    }
                                                    continue;
                                                }
                                                skipTag();
                                            }
                                        }
                                        continue;
                                    }
                                }
                                skipTag();
                            }
                        }
                        continue;
                    }
                    skipTag();
                }
            }
            // Reached only at END_DOCUMENT. A document with no usable entries still returns
            // whatever g.a() gives for a builder with nothing added.
            return this.builder.a();
        } catch (XmlPullParserException | IOException | IllegalStateException e) {
            // Parse errors, I/O errors and IllegalStateException are logged and turned into null,
            // so callers must handle a null result.
            Log.e("SplitInstall", "Error while parsing splits.xml", e);
            return null;
        }
    }

    /**
     * Linear search over the current tag's attributes that returns null when the name is absent.
     * It only finds attributes while the parser is on a START_TAG.
     */
    public final String readAttribute(String str) {
        for (int i = 0; i < this.parser.getAttributeCount(); i++) {
            if (this.parser.getAttributeName(i).equals(str)) {
                return this.parser.getAttributeValue(i);
            }
        }
        return null;
    }

    // Skips the current element including all nested children.
    public final void skipTag() throws IOException, XmlPullParserException {
        // Starts at depth 1 for the start tag already read. For example, in a with child b, the
        // depth goes 1, 2, 1, 0 and stops on a's end tag.
        int depth = 1;
        while (depth != 0) {
            int next = this.parser.next();
            if (next == 2) {
                depth++;
            } else if (next == 3) {
                depth--;
            }
        }
    }
}
