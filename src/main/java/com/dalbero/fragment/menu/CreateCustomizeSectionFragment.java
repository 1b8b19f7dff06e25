/*
 * Fragment with only an empty public no-argument constructor, the form Android uses to recreate
 * fragments.
 */
package com.dalbero.fragment.menu;

import androidx.fragment.app.Fragment;

public class CreateCustomizeSectionFragment extends Fragment {
    public CreateCustomizeSectionFragment(){

    }
}
