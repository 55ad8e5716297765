/*
 * Static helpers that wire a code form. setVerifyCodeBtnClickListener stores the code field in a
 * static, so getVerifyCode reads the form wired last and fails if none was wired. A tap disables
 * the button and hands the listener a SendResultListener. The listener must call onSuccess, which
 * starts the 60 s countdown, or onFail, which re-enables the button at once.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.belrevex.overseas.sdk.login.R;

/**
 * The verify-code field and its send button, shared by the register and bind forms.
 */
public class VerifyCodeFragment {
    public interface SendResultListener {
        void onSuccess();

        void onFail();
    }

    public interface VerifyCodeBtnClickListener {
        void onClick(SendResultListener sendResultListener);
    }

    private static TextView codeView;

    public static String getVerifyCode() {
        return codeView.getText().toString();
    }

    /**
     * The button stays off while a code is asked for, and for 60 s after one is sent.
     */
    public static void setVerifyCodeBtnClickListener(Activity activity, TextView accountView, View root, VerifyCodeBtnClickListener listener) {
        codeView = root.findViewById(R.id.hl_yzm_editText);
        TextView button = root.findViewById(R.id.hl_get_verify_code);
        // The label is captured before any countdown text replaces it, so onFinish can put it
        // back.
        CharSequence label = button.getText();
        button.setOnClickListener(v -> {
            button.setEnabled(false);
            listener.onClick(new SendResultListener() {
                @Override
                public void onSuccess() {
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Shows whole seconds left, e.g. 59999 ms shows "59s"; ticks come
                            // about once a second.
                            button.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            button.setText(label);
                            button.setEnabled(true);
                        }
                    }.start();
                }

                @Override
                public void onFail() {
                    button.setEnabled(true);
                }
            });
        });
    }
}
