package unnamed;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

public final class EdifactEncoder implements Encoder2 {

  @Override
  public void encode(DataMatrixEncoderContext context) {
    StringBuilder buffer = new StringBuilder();
    while (context.hasMore()) {
      char c = context.getCurrentChar();
      // Characters from ' ' to '?' are kept as they are, and '@' to '^' are shifted down by 64
      // into 0..30, so each fits in six bits. For example, 'A' (65) becomes 1.
      if (c >= ' ' && c <= '?') {
        buffer.append(c);
      } else if (c >= '@' && c <= '^') {
        buffer.append((char) (c - 64));
      } else {
        HighLevelEncoder.illegalCharacter(c);
      }
      
      context.pos++;
      
      int count = buffer.length();
      // Four six-bit values fill exactly three codewords, so output is written only once four
      // characters have been collected.
      if (count >= 4) {
        context.codewords.append(encodeToCodewords(buffer, 0));
        buffer.delete(0, 4);

        // A lookahead result other than 4 leaves this mode after the full group, and the rest of
        // the input goes back to ASCII.
        if (HighLevelEncoder.lookAheadTest(context.msg, context.pos, 4) != 4) {
          //Switch back to ASCII encoding mode
          context.newEncodation = 0;
          break;
        }
        //else rinse and repeat
      }
    }
    
    //Unlatch
    buffer.append((char) 31); //Unlatch
    
    //Cleanup
    try {
      int count = buffer.length();
      if (count == 0) {
        return; //Already finished
      }
      if (count == 1) {
        //Only an unlatch at the end
        context.updateSymbolInfo();
        int available = context.symbolInfo.getDataCapacity() - context.getCodewordCount();
        int remaining = context.getRemainingCharacters();
        if (remaining > available) {
          context.ensureSymbolInfo(context.getCodewordCount() + 1);
          available = context.symbolInfo.getDataCapacity() - context.getCodewordCount();
        }
        // When only the unlatch is left, it is dropped if the remaining input fits and at most two
        // codewords are free.
        if (remaining <= available && available <= 2) {
          return; //No unlatch
        }
      }

      if (count > 4) {
        throw new IllegalStateException("Count must not exceed 4");
      }
      int restChars = count - 1;
      String encoded = encodeToCodewords(buffer, 0);
      boolean endOfSymbolReached = !context.hasMore();
      // One or two leftover characters at the end of the data go back to ASCII, unless the symbol
      // still has three or more free codewords.
      boolean restInAscii = endOfSymbolReached && restChars <= 2;
      
      if (restChars <= 2) {
        context.ensureSymbolInfo(context.getCodewordCount() + restChars);
        int available = context.symbolInfo.getDataCapacity() - context.getCodewordCount();
        if (available >= 3) {
          restInAscii = false;
          context.ensureSymbolInfo(context.getCodewordCount() + encoded.length());
        }
      }
      
      if (restInAscii) {
        //Whatever is left in the buffer is better encoded using ASCII mode
        context.symbolInfo = null;
        // Rewinding pos lets ASCII encode those characters again. The null symbolInfo is
        // recomputed later.
        context.pos -= restChars;
      } else {
        context.codewords.append(encoded);
      }
    } finally {
      //Reset to ASCII encoding mode
      context.newEncodation = 0;
    }
  }

  /**
   * Encodes the buffer into codewords.
   * 
   * @param sb
   *          The buffer containing the characters between the start of the buffer and the first
   *          unwritten position
   * @param startPos
   *          the start position within the buffer
   * @return the encoded codewords
   */
  public static String encodeToCodewords(CharSequence sb, int startPos) {
    int len = sb.length() - startPos;
    if (len == 0) {
      throw new IllegalStateException("StringBuilder must not be empty");
    }

    char c1 = sb.charAt(startPos);
    char c2 = len >= 2 ? sb.charAt(startPos + 1) : 0;
    char c3 = len >= 3 ? sb.charAt(startPos + 2) : 0;
    char c4 = len >= 4 ? sb.charAt(startPos + 3) : 0;

    // This packs four six-bit values into 24 bits. For example, 1,2,3,4 gives 0x420C4, which
    // splits into the codewords 0x04, 0x20 and 0xC4.
    int v = (c1 << 18) + (c2 << 12) + (c3 << 6) + c4;

    char cw1 = (char) ((v >> 16) & 255);
    char cw2 = (char) ((v >> 8) & 255);
    char cw3 = (char) (v & 255);
    StringBuilder res = new StringBuilder(3);
    res.append(cw1);
    // A partial group emits fewer codewords: one character gives one codeword, two give two, and
    // three or more give three.
    if (len >= 2) {
      res.append(cw2);
    }
    if (len >= 3) {
      res.append(cw3);
    }
    return res.toString();
  }

}
