/*
 * A single-method mapping from a source value to a target value.
 */
package com.belrevex.overseas.sdk.service.global.converter;

public interface TypeConverter<S, T> {
    T convert(S source);
}
