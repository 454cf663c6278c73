/*
 * Boolean supplier whose evaluate may throw any checked Exception.
 */
package app.functional;

public interface ThrowingBooleanSupplier {
  boolean evaluate() throws Exception;
}
