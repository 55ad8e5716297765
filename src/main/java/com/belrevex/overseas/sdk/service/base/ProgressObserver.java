/*
 * Adapts an RxJava Observer to the two-method listener, closing the optional progress dialog on
 * whichever terminal event arrives and wrapping any other error type.
 */
package com.belrevex.overseas.sdk.service.base;

import android.app.ProgressDialog;
import android.content.Context;

import com.belrevex.overseas.sdk.service.BelrevexException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's result to the listener, with a progress dialog while it runs when asked.
 */
public class ProgressObserver<T> implements Observer<T> {
    private final ObserverOnNextAndErrorListener<T> listener;
    private ProgressDialog dialog;

    public ProgressObserver(Context context, ObserverOnNextAndErrorListener<T> listener, boolean showProgress) {
        this.listener = listener;
        if (showProgress) {
            // The dialog is indeterminate and not cancelable, so only onNext, onError or
            // onComplete closes it; the context must be one that can show a dialog.
            dialog = ProgressDialog.show(context, null, null, true, false);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        dismiss();
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        // Any other Throwable, such as an IOException from the network, becomes a
        // BelrevexException with code -1, so the listener sees a single error type.
        listener.onError(e instanceof BelrevexException ? (BelrevexException) e : new BelrevexException(-1, e));
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        // Null when no progress was asked for; the isShowing check lets onNext and then onComplete
        // both call this without a second dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
