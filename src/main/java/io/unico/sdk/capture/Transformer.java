package io.unico.sdk.capture;

/** Transforms instances of one type to another */
public interface Transformer<P, R> {

    /**
     * Converts given param to the desired output type
     *
     * @param param data to transform
     * @return transformed data
     */
    R apply(P param);

}
