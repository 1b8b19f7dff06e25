/*
 * Declares an empty fragment with no views, fields or behaviour of its own.
 */
package com.dalbero.fragment.food_ordering;

import android.app.Fragment;

public class ViewOnlineOrderFragment extends Fragment {

}
