/*
 * Two-argument function whose apply may throw any checked Exception.
 */
package app.functional;

public interface ThrowingBiFunction<T1, T2, R> {
  R apply(T1 first, T2 second) throws Exception;
}
