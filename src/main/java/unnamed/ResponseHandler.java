/*
 * A generic type marker over a response type, declaring no methods.
 */
package unnamed;

public interface ResponseHandler<RespT> {
}
