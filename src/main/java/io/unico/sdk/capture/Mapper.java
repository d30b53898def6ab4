/*
 * Generic one-way conversion from input type P to result type R.
 */
package io.unico.sdk.capture;

public interface Mapper<P, R> {
    R map(P input);
}
