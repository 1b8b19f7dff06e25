/*
 * Runs a two-phase network speed test, download then upload, shows the measured rates on screen,
 * and can send them with device and user details as a diagnostic report. A button press resets the
 * socket and task, then runs a download task; the socket listener chains the upload task when the
 * download ends, and the upload callbacks close the run. The listener, the click handlers and the
 * task share the current socket and task fields, the in-progress flag and the last measured rates.
 * The report button either starts a fresh test, when no rate has been measured yet, or posts the
 * report through a Retrofit call.
 */
package com.dalbero.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.diagnose.AppDiagnosticModel;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpeedTestFragment extends Fragment {

    private static final String LOG_TAG = "SpeedTestFragment";

    /**
     * Decimal places kept when the rate is logged in kbit/s; for example, 1234567 bit/s divided by
     * 1000 becomes 1234.5670.
     */
    private static final int DEFAULT_SCALE = 4;
    private static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_EVEN;

    // value to convert bit/s to kbit/s
    private static final BigDecimal VALUE_PER_SECONDS = new BigDecimal(1000);

    // value to convert bit/s to Mbit/s
    private static final BigDecimal MEGA_VALUE_PER_SECONDS = new BigDecimal(1000000);

    private View rootView;
    private Button report_btn, restart_btn, startBtn;
    private TextView downBitTxt, downProgressTxt, upBitTxt, upProgress;
    private Activity activity;
    /**
     * Replaced by resetSTT before each phase, because each task instance is executed only once
     * here.
     */
    SpeedTestTask speedTestTask;

    private UenPreferences preferences;

    private String mURL = "https://www.speedhost.example/images/logo.png";

    /**
     * Replaced by resetSTT on every run; the listener is attached to each new socket by initTest,
     * so the callbacks follow whichever socket is current.
     */
    SpeedTestSocket speedTestSocket = new SpeedTestSocket();

    /**
     * Stay null until the first progress callback of each phase; both null is how the report
     * button tells that no test has produced a rate yet.
     */
    private BigDecimal downBit, upBit;

    /**
     * Set in the task's onPreExecute and cleared by the upload finish, upload error or
     * interruption callbacks; every button checks it to block a second run.
     */
    private boolean speedTestInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();

    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }


    final String screenName = "Diagnose Screen";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, the activity reference and the first socket listener must all be ready before
        // any button can start a test.
        rootView = inflater.inflate(R.layout.speed_test_layout, container, false);

        preferences = new UenPreferences(getActivity());
        activity = getActivity();
        initViews();
        speedTestTask = new SpeedTestTask();
        initTest(speedTestSocket);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task and nulls it; if onDestroyView has already done this, the check skips
        // it.
        if (speedTestTask != null) {
            speedTestTask.cancel(true);
            speedTestTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the task does not end a running transfer, so the socket is stopped as well.
        speedTestSocket.closeSocket();
        speedTestSocket.forceStopTask();
        if (speedTestTask != null) {
            speedTestTask.cancel(true);
            speedTestTask = null;
        }
    }

    private void initViews() {
        report_btn = (Button) rootView.findViewById(R.id.report_btn);
        restart_btn = (Button) rootView.findViewById(R.id.restart_btn);
        downBitTxt = (TextView) rootView.findViewById(R.id.down_bit);
        downProgressTxt = (TextView) rootView.findViewById(R.id.down_progress);
        upBitTxt = (TextView) rootView.findViewById(R.id.up_bit);
        upProgress = (TextView) rootView.findViewById(R.id.up_progress);
        startBtn = (Button) rootView.findViewById(R.id.start_btn);

        // Each run starts from resetSTT, because the task built in onCreateView, or a task that
        // has already run, is not executed a second time.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speedTestInProgress) {
                    Toast.makeText(activity, "Speed Test in progress. Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                resetSTT();
                speedTestTask.execute('D');
            }
        });

        restart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speedTestInProgress) {
                    Toast.makeText(activity, "Speed Test in progress. Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing both rates and the labels means a report sent before the new run
                // measures anything carries the reset texts.
                downBit = null;
                upBit = null;
                downBitTxt.setText("0 B");
                upBitTxt.setText("0 B");
                downProgressTxt.setText("Progress: 0%");
                upProgress.setText("Progress: 0%");
                resetSTT();
                speedTestTask.execute('D');
            }
        });

        report_btn.setText("START DIAGNOSE");
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speedTestInProgress) {
                    Toast.makeText(getActivity(), "Speed Test is in progress. Please wait...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With no measured rate, restart_btn.performClick runs a test instead of sending a
                // report; the user presses again once the test is over.
                if (downBit == null && upBit == null) {
                    Toast.makeText(getActivity(), "Starting speed test for diagnostic report", Toast.LENGTH_SHORT).show();
                    restart_btn.performClick();
                } else {
                    sendDiagnosticReport();
                }
            }
        });
    }

    /**
     * Registers the callbacks on the socket passed in; they update the UI through
     * activity.runOnUiThread, since the speed test library calls them off the main thread.
     */
    private void initTest(final SpeedTestSocket speedTestSocket) {
        // Two significant digits with HALF_UP rounding, the default of this MathContext
        // constructor, are used for every rate shown on screen.
        final MathContext m = new MathContext(2);
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {

            @Override
            public void onDownloadFinished(final SpeedTestReport report) {
                // called when download is complete, then the upload test starts
                BLog.e(LOG_TAG, "download transfer rate  : " + report.getTransferRateBit() + " bit/second   | " +
                        report.getTransferRateBit().divide(VALUE_PER_SECONDS, DEFAULT_SCALE, DEFAULT_ROUNDING_MODE) + " Kbit/second  | " +
                        report.getTransferRateBit().divide(MEGA_VALUE_PER_SECONDS) + " Mbit/second");
                // The download-to-upload handover happens here on the UI thread, so the next task
                // is created and executed from the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once the view is gone, the upload phase is not started.
                        if (getView() == null) return;
                        // Dividing by 1000000 is always exact, since the divisor is a power of
                        // ten; for example 3456789 bit/s gives 3.456789, shown as 3.5 Mbit/second.
                        downBitTxt.setText(report.getTransferRateBit().divide(MEGA_VALUE_PER_SECONDS).round(m) + " Mbit/second");
                        resetSTT();
                        speedTestTask.execute('U');
                    }
                });
            }

            @Override
            public void onDownloadProgress(final float percent, final SpeedTestReport report) {
                // called to notify download progress
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rounded rate kept here is what marks the test as measured for the
                        // report button.
                        downBit = report.getTransferRateBit().divide(MEGA_VALUE_PER_SECONDS).round(m);
                        downBitTxt.setText(report.getTransferRateBit().divide(MEGA_VALUE_PER_SECONDS).round(m) + " Mbit/second");
                        downProgressTxt.setText("Progress: " + AppUtil.roundOff(percent) + "%");
                    }
                });
                BLog.e(LOG_TAG, "onDownloadProgress - " + percent + "%");
            }

            @Override
            public void onDownloadError(SpeedTestError speedTestError, String errorMessage) {
                // called when a download error occurs; the upload test still runs
                BLog.e(LOG_TAG, "onDownloadError - " + errorMessage);
                // A failed download still moves to the upload phase in the same way as a finished
                // one, so one run always tries both directions.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) return;
                        resetSTT();
                        speedTestTask.execute('U');
                    }
                });
            }

            @Override
            public void onUploadFinished(final SpeedTestReport report) {
                // called when upload is complete
                BLog.e(LOG_TAG, "upload transfer rate  : " + report.getTransferRateBit() + " bit/second   | " +
                        report.getTransferRateBit().divide(VALUE_PER_SECONDS, DEFAULT_SCALE, DEFAULT_ROUNDING_MODE) + " Kbit/second  | " +
                        report.getTransferRateBit().divide(MEGA_VALUE_PER_SECONDS) + " Mbit/second");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upBitTxt.setText(report.getTransferRateBit().divide(MEGA_VALUE_PER_SECONDS).round(m) + " Mbit/second");
                        // Clearing the flag before resetSTT lets the buttons start a new run;
                        // resetSTT also prepares a fresh socket and task for that run.
                        speedTestInProgress = false;
                        resetSTT();
                    }
                });


                // The in-progress flag is cleared in the posted UI update above, after the final
                // rate is shown.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The new label tells the user that the next press sends the report, since
                        // the rates are now set.
                        report_btn.setText("Send Report To Addo");
                    }
                });
            }

            @Override
            public void onUploadError(SpeedTestError speedTestError, String errorMessage) {
                // called when an upload error occurs
                BLog.e(LOG_TAG, "onUploadError - " + errorMessage);
                // Cleared here on the callback thread instead of in a posted Runnable, so the
                // buttons unblock at once.
                speedTestInProgress = false;

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Upload Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onUploadProgress(final float percent, final SpeedTestReport report) {
                BLog.e(LOG_TAG, "onUploadProgress - " + AppUtil.roundOff(percent) + "%");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upBit = report.getTransferRateBit().divide(MEGA_VALUE_PER_SECONDS).round(m);
                        upBitTxt.setText(report.getTransferRateBit().divide(MEGA_VALUE_PER_SECONDS).round(m) + " Mbit/second");
                        // Shows the raw float percentage, whereas the download label passes it
                        // through AppUtil.roundOff.
                        upProgress.setText("Progress: " + percent + "%");
                    }
                });
            }

            @Override
            public void onInterruption() {
                //triggered when forceStopTask is called
                BLog.e(LOG_TAG, "onInterruption - ");
                // Clears the flag so that a stopped run does not leave the buttons blocked.
                speedTestInProgress = false;
            }
        });
    }

    /**
     * Stops the current socket and cancels the current task, then builds a new socket and task and
     * registers the listener, so the next execute call has an unused task and a socket with
     * callbacks.
     */
    private void resetSTT() {
        BLog.e(LOG_TAG, "reserSST");
        // Both the socket and its running transfer are stopped before the field is replaced.
        speedTestSocket.closeSocket();
        speedTestSocket.forceStopTask();

        if (speedTestTask != null) {
            speedTestTask.cancel(true);
        }

        // an AsyncTask can only run once, so a fresh socket and task are prepared
        speedTestSocket = new SpeedTestSocket();
        speedTestTask = new SpeedTestTask();
        initTest(speedTestSocket);
    }

    /**
     * Sends the rate label texts, not the BigDecimal fields, together with stored user credentials
     * and device and network details.
     */
    public void sendDiagnosticReport() {
        BLog.e(LOG_TAG, "sendDiagnosticReport called");

        // Stops with no dialog and no request when AppUtil.check_internet reports no connection.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading",
                "Please wait while we send your report", false);
        progressDialog.show();

        AppDiagnosticModel diagnosticCriteria = AppUtil.getDiagnosticCriteria(getActivity());
        // The two last arguments are whatever the rate labels show at this moment, such as "3.5
        // Mbit/second" or the reset text "0 B".
        Call<JsonElement> call = UenApiClient.create().addoDiagnostics(
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                DateUtil.getCurrentTimeStamp(),
                diagnosticCriteria.getAppName(),
                diagnosticCriteria.getAppVersion(),
                diagnosticCriteria.getDevicePlatform(),
                diagnosticCriteria.getDeviceVersion(),
                diagnosticCriteria.getScreenResolution(),
                diagnosticCriteria.getNetworkModel().getIpAddress(),
                diagnosticCriteria.getNetworkModel().getNetworkType(),
                diagnosticCriteria.getNetworkModel().getWifiName(),
                downBitTxt.getText().toString(),
                upBitTxt.getText().toString());

        // Runs asynchronously; the progress dialog stays up until one of the two callbacks
        // dismisses it.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());

                // A null body, such as from a non-2xx response, only logs the response and
                // dismisses the dialog.
                if (response.body() != null) {

                    try {
                        // If the body has no "success" primitive, this line throws, the catch logs
                        // the exception and no dialog is shown.
                        String responseData = response.body().getAsJsonObject()
                                .getAsJsonPrimitive("success").getAsString();

                        BLog.e(LOG_TAG, "success - " + responseData);

                        // The success dialog appears for every successful report.
                        new MaterialDialog.Builder(getActivity())
                                .content("Report Successfully Submitted")
                                .title("Success")
                                .positiveText("OK")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Reads an optional "error" field only for logging; its absence throws an
                        // exception that is caught here as well.
                        String responseData = response.body().getAsJsonObject()
                                .getAsJsonPrimitive("error").getAsString();

                        BLog.e(LOG_TAG, "error - " + responseData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dismissed whether or not either field was found.
                    progressDialog.dismiss();
                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Only starts a transfer on the socket field; results arrive through the listener that
     * initTest registered on that socket.
     */
    public class SpeedTestTask extends AsyncTask<Character, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BLog.e(LOG_TAG, "onPreExecute");
            // Runs on the UI thread before doInBackground, so the flag is already set when execute
            // returns.
            speedTestInProgress = true;
        }

        @Override
        protected String doInBackground(Character... params) {
            // 'D' runs the download test, 'U' the upload test
            char type = params[0];
            // Host, port and path of the file downloaded in phase 'D'.
            final String appURL = "www.speedhost.example";
            final int appPort = 80;
            final String fileName = "/speedtest/addo.dat";
            final String uploadURL = "2.testdebit.info";
            final String uploadPath = "/";
            // Size argument passed to startUpload for the upload phase.
            final int uploadSize = 1000000;

            // Any character other than 'D' or 'U' starts no transfer.
            if (type == 'D') {
                speedTestSocket.startDownload(appURL, appPort, fileName);
            } else if (type == 'U') {
                speedTestSocket.startUpload(uploadURL, uploadPath, uploadSize);
            }

            // The result is unused; progress and completion come only through the socket listener.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            BLog.e(LOG_TAG, "onPostExecute");
        }
    }
}
