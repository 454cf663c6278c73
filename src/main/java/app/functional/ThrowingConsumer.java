/*
 * Single-argument consumer whose accept may throw any checked Exception.
 */
package app.functional;

public interface ThrowingConsumer<T> {
  void accept(T value) throws Exception;
}
