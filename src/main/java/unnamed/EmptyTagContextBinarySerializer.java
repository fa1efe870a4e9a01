/*
 * Provides a tag context serializer that carries no tags, shared through one INSTANCE: reading any
 * bytes yields the empty tag context, and writing any context yields a zero-length array.
 */
package unnamed;

import io.opencensus.internal.Utils;
import io.opencensus.tags.TagContext;
import io.opencensus.tags.propagation.TagContextBinarySerializer;

import javax.annotation.concurrent.Immutable;

/** Implementation of the deserializer that always returns the same empty {@code TagContext}. */
@Immutable
public final class EmptyTagContextBinarySerializer extends TagContextBinarySerializer {

  public static final TagContextBinarySerializer INSTANCE =
      new EmptyTagContextBinarySerializer();

  public static final byte[] EMPTY_BYTES = new byte[0];

  @Override
  public TagContext fromByteArray(byte[] bytes) {
    // The bytes are checked only for null; their contents are never read.
    Utils.checkNotNull(bytes, "bytes");
    return EmptyTagContext.INSTANCE;
  }

  @Override
  public byte[] toByteArray(TagContext tags) {
    Utils.checkNotNull(tags, "tags");
    // Every call hands back the same shared zero-length array instance.
    return EMPTY_BYTES;
  }
}
