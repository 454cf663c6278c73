/*
 * Predicate whose test may throw any checked Exception, unlike a plain predicate.
 */
package app.functional;

public interface ThrowingPredicate<T> {
  boolean test(T value) throws Exception;
}
