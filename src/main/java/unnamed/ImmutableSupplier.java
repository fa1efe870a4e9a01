package unnamed;

import com.google.common.base.Supplier;
import com.google.errorprone.annotations.Immutable;

/**
 * A {@link Supplier} that understands that implementers must be immutable, and enforces
 * that by being annotated with {@link Immutable}.
 */
@Immutable
public interface ImmutableSupplier<T> extends Supplier<T> {}
