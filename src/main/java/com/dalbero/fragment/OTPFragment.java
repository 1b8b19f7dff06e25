/*
 * Listens for incoming SMS while the fragment is resumed and reacts when a message from an
 * expected sender contains digits. The receiver is registered in onResume and unregistered in
 * onPause, so messages that arrive while the screen is paused are not seen. For each PDU in an
 * SMS_RECEIVED broadcast, the code checks the sender and tests the body for digits. It then passes
 * the number that AppUtil.extractNumber pulls out to handleSuccesfullOtpRead, which shows a toast
 * and hides the keyboard.
 */
package com.dalbero.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.ViewUtil;

public class OTPFragment extends Fragment {

    final String screenName = "OTP Screen";
    private View rootView;
    private TextView backTxt;
    private static final String LOG_TAG = "OTPFragment";
    private BroadcastReceiver smsMessageReceiver = new BroadcastReceiver()  {
        @Override
        public void onReceive(Context context, Intent intent) {
            try  {
                Bundle bundle = intent.getExtras();
                //---get the SMS message passed in---
                if (bundle != null)   {
                    SmsMessage[] msgs = null;
                    // A broadcast without "pdus" makes pdus null, so reading its length throws;
                    // the outer catch only logs it.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    for (int i=0; i < msgs.length; i++){
                        msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                        String msgBody = msgs[i].getMessageBody().toString();
                        String sender= msgs[i].getDisplayOriginatingAddress();
                        msgBody = msgBody.toLowerCase();

                        BLog.e(LOG_TAG, "sender - "+sender);

                        BLog.e(LOG_TAG, "OTPLISTENERE message_body received");
                        BLog.e(LOG_TAG, "message_body Time - "+msgs[i].getTimestampMillis());
                        BLog.e(LOG_TAG, "extractNumber done");

                        // The sender match is case-insensitive and looks for "mm-" anywhere in the
                        // address. A non-matching sender returns from onReceive, so any later PDUs
                        // in the same broadcast are skipped too.
                        if (!sender.toLowerCase().contains("MM-".toLowerCase())) {
                            return;
                        }

                        // Check if the message is for OTP.
                        if (msgBody.matches("(?s).*\\d+.*")){
                            BLog.e("OTP", "true con");
                            handleSuccesfullOtpRead(AppUtil.extractNumber(msgBody));
                        } else {
                            BLog.e("OTP", "false con");
                        }
                    }
                }
            } catch(Exception e) {
                BLog.e(LOG_TAG, "" + e);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getActivity().getApplication();

    }

    @Override
    public void onResume() {
        super.onResume();

        try
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // Registered at runtime for the SMS_RECEIVED action; any failure is printed and the
            // screen carries on without listening.
            getActivity().registerReceiver(smsMessageReceiver,filter);
        }catch (Exception e)
        {e.printStackTrace();
        }


        BLog.i("OTPFragment", "Screen name: " + screenName);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.otp_layout, container, false);

        initViews();

        return rootView;
    }

    private void initViews() {
        backTxt = rootView.findViewById(R.id.back);

        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BLog.e(LOG_TAG, "click");
                // Returns to the previous back-stack entry of the fragment manager that holds this
                // fragment.
                getFragmentManager().popBackStack();
            }
        });
    }


    private void handleSuccesfullOtpRead(String otp) {
        BLog.e("OTP", "handleSuccesfullOtpRead");
        Toast.makeText(getActivity(),"Delivery Code Detected",Toast.LENGTH_SHORT).show();
        ViewUtil.hideKeyboard(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        unregister_receiver();
    }

    private void unregister_receiver() {
        // unregisterReceiver throws if the receiver is not registered, for example when
        // registration in onResume failed; the catch absorbs that.
        try{
            if (smsMessageReceiver != null) {
                getActivity().unregisterReceiver(smsMessageReceiver);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
