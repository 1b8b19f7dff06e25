/*
 * Lets the user pick a guest count and returns it to the calling screen. The shared itValue field
 * holds the count. The minus and plus texts step it by one within 1 to 50, and the spinner
 * overwrites it with any choice from 1 to 20. Each change is shown in the counter text through
 * handleFloorCounter. The go button puts the current value in the result intent under "pax_value"
 * and closes the screen, and stepper taps also give a short vibration when the stored preference
 * allows it and the device has a vibrator.
 */
package com.dalbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.base.AppConstants;
import com.dalbero.helper.UenPreferences;

import java.util.ArrayList;
import java.util.List;

public class NumberPaxActivity extends BaseActivity
{
    TextView itTxt1, itTxt2, itValueTxt;
    UenPreferences preferences;
    Vibrator vibrator;
    boolean vibratorIsPresent;
    /**
     * Starts at 1, the lowest value the minus tap allows; the steppers keep it within 1 to 50,
     * while a spinner choice may set it to any value from 1 to 20.
     */
    int itValue = 1;
    private Spinner guestSpinner;
    private Button goBtn;
    private static final String LOG_TAG = "NumberPaxActivity";
    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate on each successful stepper tap.
     */
    private final int SHORT_VIB = 10;
    private final int MEDIUM_VIB = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_pax);
        // Read on every stepper tap through isVibrate, so a changed vibration setting takes effect
        // without reopening the screen.
        preferences = new UenPreferences(this);
        initVibrator();
        initViews();
    }

    private void initViews()
    {
        guestSpinner = findViewById(R.id.no_guests_spinner);
        goBtn = findViewById(R.id.go);
        itTxt1 = findViewById(R.id.it_1);
        itTxt2 = findViewById(R.id.it_2);
        itValueTxt = findViewById(R.id.it_value);

        itTxt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard stops the count at 1: when itValue is already 1, a tap changes nothing
                // and gives no vibration.
                if (itValue > 1)
                {
                    itValue--;
                    handleFloorCounter(itValue);
                    startVibrate(SHORT_VIB);
                }
            }
        });

        itTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound of 50 is above the spinner's highest entry of 20, so plus can
                // reach counts the spinner has no item for; the spinner's own selection is not
                // moved by either stepper.
                if (itValue < 50)
                {
                    itValue++;
                    handleFloorCounter(itValue);
                    startVibrate(SHORT_VIB);
                }
            }
        });

        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("pax_value", itValue);
                // The result code slot carries AppConstants.PAX_REQUEST_ID rather than RESULT_OK,
                // so the caller has to compare against that value to accept the count.
                setResult(AppConstants.PAX_REQUEST_ID, intent);
                finish();
            }
        });

        List<String> guestsList = new ArrayList<>();
        // Builds the labels "1" to "20"; position p holds the text of p + 1, which onItemSelected
        // parses back into itValue, e.g. position 4 gives 5.
        for(int i = 1; i <= 20; i++) {
            guestsList.add(i + "");
        }

        ArrayAdapter<String> guestsAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_text_guest, guestsList);
        guestsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        guestSpinner.setAdapter(guestsAdapter);

        // on selecting a spinner item
        guestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                // Spinner fires this for its initial selection too, which sets itValue to 1 as the
                // screen opens. The counter text is updated to match.
                itValue = Integer.parseInt(item);
                handleFloorCounter(itValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void initVibrator() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Checked once here and cached, so startVibrate does not query the hardware on every tap.
        vibratorIsPresent = vibrator.hasVibrator();
    }

    private void handleFloorCounter(int cValue)
    {
        // When the counter view is absent, only itValue changes and nothing is shown or logged.
        if (itValueTxt != null)
        {
            BLog.e(LOG_TAG, "handleFloorCounter - " + cValue);
            itValueTxt.setText(String.valueOf(cValue));
        }
    }

    private void startVibrate(int ms_duration)
    {
        boolean vibrateFlag = preferences.isVibrate();
        // Both conditions are needed: the user setting can be on for a device with no vibrator,
        // and then no vibration is requested.
        if (vibrateFlag && vibratorIsPresent)
            vibrator.vibrate(ms_duration);
    }
}
