/*
 * An abstract ObserverOnNextAndErrorListener that adds no members of its own.
 */
package com.belrevex.overseas.sdk.service;

import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;

public abstract class AbsObserverOnNextAndErrorListener2<T> implements ObserverOnNextAndErrorListener<T> {
}
