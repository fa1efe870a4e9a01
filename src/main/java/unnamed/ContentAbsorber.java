/*
 * Lets an implementer consume Lottie content items through the list iterator it is handed.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;

import java.util.ListIterator;

public interface ContentAbsorber {
  void absorbContent(ListIterator<Content> iterator);
}
