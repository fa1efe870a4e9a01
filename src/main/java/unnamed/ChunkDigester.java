package unnamed;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * A data source that feeds sections of its bytes into several digests at once.
 */
public interface ChunkDigester {

   /**
    * Updates the given digests with the section starting at "offset" with "length" bytes.
    */
   void updateDigests(MessageDigest[] mds, long offset, int length) throws IOException;

   /**
    * Returns the total length of the data being digested.
    */
   long length();
}
