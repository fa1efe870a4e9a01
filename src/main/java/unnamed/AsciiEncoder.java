package unnamed;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

public final class AsciiEncoder implements Encoder2 {

   @Override
   public void encode(DataMatrixEncoderContext context) {
      StringBuilder buffer = new StringBuilder();
      // placeholder for the length field
      buffer.append('\u0000');

      while(context.hasMore()) {
         buffer.append(context.getCurrentChar());
         ++context.pos;
         int newMode = HighLevelEncoder.a(context.msg, context.pos, 5);
         if(newMode != 5) {
            context.newEncodation = 0;
            break;
         }
      }

      int dataCount = buffer.length() - 1;
      int currentSize = context.getCodewordCount() + dataCount + 1;
      context.ensureSymbolInfo(currentSize);
      int remaining = context.symbolInfo.getDataCapacity() - currentSize;
      boolean mustPad = true;
      if(remaining <= 0) {
         mustPad = false;
      }

      if(context.hasMore() || mustPad) {
         if(dataCount <= 249) {
            buffer.setCharAt(0, (char)dataCount);
         } else {
            if(dataCount > 1555) {
               StringBuilder message = new StringBuilder("Message length not in valid ranges: ");
               message.append(dataCount);
               throw new IllegalStateException(message.toString());
            }

            buffer.setCharAt(0, (char)(dataCount / 250 + 249));
            buffer.insert(1, (char)(dataCount % 250));
         }
      }

      // each codeword is randomized by its position
      for(int i = 0; i < buffer.length(); ++i) {
         int ch = buffer.charAt(i);
         int position = 1 + context.getCodewordCount();
         int randomized = 1 + (ch + position * 149 % 255);
         if(randomized > 255) {
            randomized -= 256;
         }

         char codeword = (char)randomized;
         context.codewords.append(codeword);
      }

   }
}
