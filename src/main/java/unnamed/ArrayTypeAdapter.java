package unnamed;

/**
 * <p>Array type adapter used to adapt different array types, concrete implementations would write
 * different byte sizes per element on the buffer.
 *
 * @param <T> the type of the array used by current adapter.
 */
public interface ArrayTypeAdapter<T> {
    /** Returns the array type used by current adapter. */
    String getTag();

    /** Returns the byte size of current array type per element. */
    int getElementSizeInBytes();

    /** Return the length of the given array. */
    int getArrayLength(T arr);

    /** Return the new array of the given length. */
    T newArray(int len);
}
