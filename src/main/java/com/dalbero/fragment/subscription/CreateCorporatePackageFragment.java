/*
 * Shows a form for creating a corporate package, headed by the signed-in business's name, location
 * and logo taken from the stored user data. onCreateView inflates the layout and then calls
 * initViews, which binds every view, fills the header and attaches the click handlers. Creating
 * the package only checks that the four fields are filled in, showing a short message for the
 * first empty one.
 */
package com.dalbero.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.helper.UenPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateCorporatePackageFragment extends Fragment {

    private View rootView;

    private UenPreferences preferences;

    private CircleImageView add_cust_mer_pic;

    private TextView add_cust_mer_nm, add_cust_mer_loc;

    private TextView back_txt;

    private EditText price_edt, hours_edt, phone_edt, email_edt;
    private Button create_pkg_btn;

    public CreateCorporatePackageFragment() {
        super();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.create_corporate_package_layout, container, false);

        // Built before initViews because the header text and logo URL are read from the stored
        // user data inside it.
        preferences = new UenPreferences(getActivity());

        initViews();

        return rootView;
    }

    private void initViews() {
        add_cust_mer_pic = rootView.findViewById(R.id.add_cust_mer_pic);
        add_cust_mer_nm = rootView.findViewById(R.id.add_cust_mer_nm);
        add_cust_mer_loc = rootView.findViewById(R.id.add_cust_mer_loc);

        price_edt = rootView.findViewById(R.id.price_edt);
        hours_edt = rootView.findViewById(R.id.hours_edt);
        phone_edt = rootView.findViewById(R.id.phone_edt);
        email_edt = rootView.findViewById(R.id.email_edt);

        create_pkg_btn = rootView.findViewById(R.id.create_pkg_btn);

        back_txt = rootView.findViewById(R.id.back_txt);
        // Tapping the back text goes through the activity's normal back handling, so it behaves
        // exactly like the system back button.
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        add_cust_mer_nm.setText(preferences.getUserData().getName());
        // Locality and city are joined with a comma and a space, for example "North" and "Metro"
        // give "North, Metro".
        add_cust_mer_loc.setText(preferences.getUserData().getLocality() + ", "+ preferences.getUserData().getCity());

        String url = preferences.getUserData().getLogo();
        // Picasso is only asked to load when a logo file name is stored; the name is appended to a
        // fixed images path, and otherwise the image view keeps whatever it already shows.
        if (url != null && !url.isEmpty()) {
            Picasso.get().load("http://www.service.example/images/addo/logos/" + url).into(add_cust_mer_pic);
        }

        create_pkg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order: phone, hours, price, then email. Only the first
                // empty field is reported, so a form with both phone and email blank reports just
                // the phone. A field holding only spaces counts as filled, since isEmpty does not
                // trim.
                if(phone_edt.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                } else if (hours_edt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Hours field is required", Toast.LENGTH_SHORT).show();
                } else if (price_edt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Price is required", Toast.LENGTH_SHORT).show();
                } else if (email_edt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Email is required", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
