/*
 * Adapts an entry transformer to a one-argument Function by binding a fixed key, so apply(value)
 * returns transformer.transformEntry(key, value); a null value is passed straight through.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class EntryTransformFunction implements Function{
   public final Maps.EntryTransformer transformer;
   public final Object key;

   public EntryTransformFunction(Maps.EntryTransformer transformer, Object key) {
      this.transformer = transformer;
      this.key = key;
   }

   public Object apply(@NullableDecl Object value) {
      return transformer.transformEntry(key, value);
   }
}
