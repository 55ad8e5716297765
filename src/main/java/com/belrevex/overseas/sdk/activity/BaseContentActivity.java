/*
 * Started with an int "page" extra plus any caller extras. On first creation it places the
 * matching screen at the bottom of the back stack without animation, so back on that screen
 * finishes the activity.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.overseas.sdk.fragment.AutoLoginFragment;
import com.belrevex.overseas.sdk.fragment.BindAccountFragment;
import com.belrevex.overseas.sdk.fragment.RegistPhoneFragment;
import com.belrevex.overseas.sdk.fragment.SanboxPwdFragment;
import com.belrevex.overseas.sdk.login.R;

/**
 * The SDK's screen host. Pages: 0 login (register by phone or email), 1 account management
 * (bind), 2 sandbox password, 3 automatic login without a login view.
 */
public class BaseContentActivity extends BaseActivity {
    public static void start(Activity activity, int page, Bundle extras) {
        Intent intent = new Intent(activity, BaseContentActivity.class).putExtra("page", page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_activity_content);
        // After a restore, the fragment manager rebuilds the stack itself; adding again would put
        // a second copy on it.
        if (savedInstanceState != null) {
            return;
        }
        // A missing or unknown page falls to the login screen; e.g. page 7 shows the phone
        // register form.
        switch (getIntent().getIntExtra("page", 0)) {
            case 1:
                addFragment(BindAccountFragment.getFragment(true), false);
                break;
            case 2:
                addFragment(new SanboxPwdFragment(), false);
                break;
            case 3:
                addFragment(new AutoLoginFragment(), false);
                break;
            default:
                addFragment(new RegistPhoneFragment(), false);
        }
    }
}
