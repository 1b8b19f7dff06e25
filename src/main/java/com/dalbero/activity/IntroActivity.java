/*
 * Builds the onboarding screen on AhoyOnboarderActivity. It creates three cards that share the
 * launcher icon and one style, then configures the finish button, the gradient background and the
 * bundled Roboto font before handing the card list to the library. Pressing the finish button
 * calls AppUtil.goToLogin with false.
 */
package com.dalbero.activity;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import bluthumb.common.logs.BLog;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AhoyOnboarderActivity {

    private static final String LOG_TAG = "IntroActivity";
    private UenPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BLog.e(LOG_TAG, "IntroActivity");
        preferences = new UenPreferences(IntroActivity.this);

        initAndStartScreen();
    }

    @Override
    public void onFinishButtonPressed() {
        AppUtil.goToLogin(this, false);
    }

    private void initAndStartScreen() {

        AhoyOnboarderCard scr1 = new AhoyOnboarderCard("Screen 1", "Description", R.mipmap.ic_launcher);
        AhoyOnboarderCard scr2 = new AhoyOnboarderCard("Screen 2", "Description", R.mipmap.ic_launcher);
        AhoyOnboarderCard scr3 = new AhoyOnboarderCard("Screen 3", "Description", R.mipmap.ic_launcher);

        // Resource ids from R.color are passed here, not resolved ARGB values.
        scr1.setBackgroundColor(R.color.black_transparent);
        scr2.setBackgroundColor(R.color.black_transparent);
        scr3.setBackgroundColor(R.color.black_transparent);

        List<AhoyOnboarderCard> pages = new ArrayList<>();

        pages.add(scr1);
        pages.add(scr2);
        pages.add(scr3);

        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.white);
            page.setDescriptionColor(R.color.grey_200);
            // Sizes are converted from dp with dpToPixels, giving 12 dp titles and 8 dp
            // descriptions scaled to the device density.
            page.setTitleTextSize(dpToPixels(12, this));
            page.setDescriptionTextSize(dpToPixels(8, this));
        }

        setFinishButtonDrawableStyle(ContextCompat.getDrawable(this, R.drawable.finish_button));
        setFinishButtonTitle("GET STARTED");
        setGradientBackground();
        // The font comes from the app's assets folder, and Typeface.createFromAsset throws if
        // fonts/roboto_regular.ttf is not there.
        setFont(Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf"));
        // The pages are passed in last, after every style setting on the cards and on the
        // activity.
        setOnboardPages(pages);
    }
}
