package com.dalbero.activity.token;

import android.os.Bundle;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.token.CreateTokenFragment;

/**
 * Hosts CreateTokenFragment, which draws its own header and back button. The intent extras
 * ("token_model_2" and "corpId" when opened from a customer's tokens) become its arguments.
 */
public class CreateTokenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_token);

        if (savedInstanceState == null) {
            CreateTokenFragment fragment = new CreateTokenFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.token_frame, fragment)
                    .commit();
        }
    }
}
