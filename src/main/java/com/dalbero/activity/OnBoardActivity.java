/*
 * Hosts the onboarding flow in one fragment frame, starting with a LoginFragment placed on the
 * back stack. A back-stack listener keeps currentFragment pointing at whatever occupies
 * onboard_frame. Back presses pop fragments until only the first entry is left, and then the
 * activity closes. destroyTopFragment lets other code pop the top entry directly.
 */
package com.dalbero.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.LoginFragment;
import com.dalbero.helper.UenPreferences;

import java.util.List;

public class OnBoardActivity extends BaseActivity
{
    Activity activity;
    Fragment currentFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    UenPreferences preferences;
    public static final String LOG_TAG = "OnBoardActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_on_board);
        preferences = new UenPreferences(this);

        fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.onboard_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });

        // On recreation the fragment manager restores its fragments itself, so adding only on
        // first creation avoids a second LoginFragment.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment()
    {
        ft = fm.beginTransaction();
        ft.replace(R.id.onboard_frame, new LoginFragment());
        // Because the first fragment is itself on the back stack, a count of 1 means only the
        // login screen is showing.
        ft.addToBackStack("LoginFragment");
        ft.commit();
    }

    @Override
    public void onBackPressed() {

        // Popping the last entry would leave the frame empty, so with one entry left the activity
        // finishes instead.
        if (fm.getBackStackEntryCount() > 1)
        {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    public void destroyTopFragment(String screenName)
    {
        // Gets the manager here if onCreate has not yet set fm.
        if (fm == null)
        {
            fm = getSupportFragmentManager();
        }

        BLog.e(LOG_TAG, "referrer - " + screenName);
        // Pops synchronously, so the frame already shows the previous fragment when this returns;
        // screenName is only logged.
        fm.popBackStackImmediate();
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Returns false only when the permission is not granted and no rationale should be shown; a
     * granted permission returns true without touching the list, and an ungranted one is always
     * appended.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }
}
