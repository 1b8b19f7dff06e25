/*
 * Shows an offer's name and returns the user's choice to delete or edit it. The name and an
 * OffersFlow parcelable arrive as extras "offer_name" and "offer_flow". Each option sends back an
 * intent with "isDelete" and the offer under result code EDIT_OFFER_REQUEST_ID, then finishes.
 */
package com.dalbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbero.R;
import com.dalbero.base.AppConstants;
import com.dalbero.db.flow.OffersFlow;

public class OfferSettingDialogActivity extends BaseActivity
{
    private static final String LOG_TAG = "OfferSettingDialogActivity";
    TextView offerNameTxt;
    LinearLayout deleteLL, editLL;
    String offerName;
    private OffersFlow offersFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_setting_dialog);
        // initViews runs before the extras are read because the name is written into offerNameTxt,
        // which initViews looks up.
        initViews();

        Bundle mBundle = getIntent().getExtras();
        // Without extras, offersFlow stays null and offerNameTxt keeps its layout text, so delete
        // shows the toast instead of returning.
        if (mBundle != null)
        {
            offerName = mBundle.getString("offer_name");
            offerNameTxt.setText(offerName);
            offersFlow = mBundle.getParcelable("offer_flow");
        }
    }

    private void initViews()
    {
        offerNameTxt = findViewById(R.id.offer_name);
        deleteLL = findViewById(R.id.delete_offer_ll);
        editLL = findViewById(R.id.edit_offer_ll);

        deleteLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (offersFlow != null) {
                    Intent intent = new Intent();
                    intent.putExtra("isDelete", true);
                    // The delete result stores the offer under "offerFlow", while edit uses
                    // "offer_flow"; a receiver must read the key that matches isDelete.
                    intent.putExtra("offerFlow", offersFlow);
                    setResult(AppConstants.EDIT_OFFER_REQUEST_ID, intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike delete, edit does not check offersFlow, so the offer is put into the
                // intent even when it is null.
                Intent intent = new Intent();
                intent.putExtra("isDelete", false);
                intent.putExtra("offer_flow", offersFlow);
                setResult(AppConstants.EDIT_OFFER_REQUEST_ID, intent);
                finish();
            }
        });
    }
}
