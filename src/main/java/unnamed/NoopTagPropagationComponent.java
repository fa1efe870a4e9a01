package unnamed;

import io.opencensus.tags.propagation.TagContextBinarySerializer;
import io.opencensus.tags.propagation.TagContextTextFormat;
import io.opencensus.tags.propagation.TagPropagationComponent;

import javax.annotation.concurrent.Immutable;

/**
 * {@code NoopTagPropagationComponent} is a no-op implementation of {@link
 * TagPropagationComponent}.
 */
@Immutable
public final class NoopTagPropagationComponent extends TagPropagationComponent {
  /**
   * The single shared instance. The class holds no state, and its getters also return shared no-op
   * singletons.
   */
  public static final TagPropagationComponent INSTANCE = new NoopTagPropagationComponent();

  /** Returns the shared binary serializer instance. */
  @Override
  public TagContextBinarySerializer getBinarySerializer() {
    return NoopTagContextBinarySerializer.INSTANCE;
  }

  /** Returns the shared text format instance. */
  @Override
  public TagContextTextFormat getCorrelationContextFormat() {
    return NoopTagContextTextFormat.INSTANCE;
  }
}
