/*
 * Shows a header with the business name and logo from stored user data and the time when the view
 * was built. onCreate captures the activity and preferences before onCreateView inflates the
 * layout and initViews fills it.
 */
package com.dalbero.fragment.attendance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.helper.UenPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AttendanceViewFragment extends Fragment {

    private TextView pro_username,pro_loc,time_txt,business_name;
    private ImageView pic;

    private View rootView;
    private Activity activity;
    private UenPreferences preferences;
    private EditText mobile_no_edt,member_id_edt,name_edt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=getActivity();
        preferences= new UenPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.attendance_view_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        pro_username = rootView.findViewById(R.id.pro_username);
        pro_loc = rootView.findViewById(R.id.pro_loc);
        time_txt = rootView.findViewById(R.id.time_pro);
        pic = rootView.findViewById(R.id.pro_pic);

        business_name = rootView.findViewById(R.id.business_name);
        // Business name comes from stored user data.
        business_name.setText(preferences.getUserData().getName());
        String imgStr= preferences.getUserData().getLogo();
        // A logo is loaded only when a non-empty file name is stored; Picasso fetches it
        // asynchronously into pic.
        if (imgStr!=null && !imgStr.isEmpty()) {
            Picasso.get().load("http://www.logos.example/images/addo/logos/" + imgStr)
                    .into(pic);
        }
        final Calendar c = Calendar.getInstance();
        // Time is formatted in 24-hour HH:mm:ss and set once, when the view is built.
        String curTime= new SimpleDateFormat("HH:mm:ss").format(c.getTime());
        time_txt.setText(curTime);
    }
}
