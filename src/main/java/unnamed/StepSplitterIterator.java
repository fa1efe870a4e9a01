package unnamed;

import com.google.common.base.Splitter;
import com.google.common.base.Splitter$d;

public class StepSplitterIterator extends Splitter.SplittingIterator {
   public final Splitter$d limitSpec;

   public StepSplitterIterator(Splitter$d strategy, Splitter splitter, CharSequence sequence) {
      super(splitter, sequence);
      this.limitSpec = strategy;
   }

   @Override
   public int a(int position) {
      // There is no separator, so each next piece starts where the last one ended.
      return position;
   }

   // Next split point lies a fixed step ahead, or -1 past the end of the input
   @Override
   public int b(int position) {
      position += this.limitSpec.val$a;
      // Step 3 on a length of 8: splits fall at 3 and 6, then -1.
      return position >= this.toSplit.length()?-1:position;
   }
}
