/*
 * Generic single-method test returning a boolean for one value.
 */
package io.greenhouse.recruiting.async;

public interface Predicate<T> {
    boolean test(T param);
}
