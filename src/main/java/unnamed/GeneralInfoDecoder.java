/*
 * Expanded RSS decoder that creates an empty buffer and returns whatever the general decoder's a
 * method yields for that buffer and the value 5.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.expanded.decoders.AbstractExpandedDecoder;

public final class GeneralInfoDecoder extends AbstractExpandedDecoder {

   public GeneralInfoDecoder(BitArray information) {
      super(information);
   }

   @Override
   public String parseInformation() throws NotFoundException, FormatException {
      StringBuilder buffer = new StringBuilder();
      return this.getGeneralDecoder().a(buffer, 5);
   }
}
