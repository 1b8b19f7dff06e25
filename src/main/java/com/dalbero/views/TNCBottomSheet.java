/*
 * Shows the declaration content in a bottom sheet that opens fully expanded. When the view is
 * created, a WebView posts the stored user id, password and business id as a form body to an
 * address passed through UenApiClient.redirect. A progress bar shows while each page loads.
 * Tapping the agree text closes the sheet and then notifies the AgreeListener, if one was given.
 */
package com.dalbero.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalbero.R;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

public class TNCBottomSheet extends BottomSheetDialogFragment {


    private View rootView;
    private TextView agree_txt;
    private WebView tnc_content_wv;
    private ProgressBar progressBar;
    private AgreeListener agreeListener;
    private UenPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so preferences are ready when initWebview reads the
        // user data.
        preferences = new UenPreferences(getActivity());
    }

    /**
     * Fragments are recreated through this public no-argument constructor, so a recreated sheet
     * has no listener. The null check in the click handler covers that case.
     */
    public TNCBottomSheet() {
    }

    public TNCBottomSheet(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tnc_sheet_layout, container, false);
        agree_txt = rootView.findViewById(R.id.agree_txt);
        progressBar = rootView.findViewById(R.id.progressBar);
        tnc_content_wv = rootView.findViewById(R.id.tnc_content_wv);

        initWebview();

        agree_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike dismiss, this does not throw if the host's state has already been saved.
                dismissAllowingStateLoss();
                if (agreeListener != null)
                    agreeListener.onAgreePress();

            }
        });

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The sheet view exists only once the dialog is shown, so the expansion waits for onShow.
        // STATE_EXPANDED opens the sheet at full height instead of its peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog mDialog = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = mDialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    private void initWebview() {

        tnc_content_wv.getSettings().setJavaScriptEnabled(true);

        // With this client set, links load inside this WebView, and MyBrowser toggles the progress
        // bar.
        tnc_content_wv.setWebViewClient(new MyBrowser());
        String url = "https://api.rider-service.example/uen_rider/get_declaration_content";
        // The credentials go in the POST body, not in the URL.
        String postData = "userId="+preferences.getUserData().getUserId()+
                "&password="+preferences.getUserData().getPassword()+
                "&businessId="+ preferences.getUserData().getBusinessId();
        if (url != null)
            tnc_content_wv.postUrl(UenApiClient.redirect(url), postData.getBytes());

    }

    private class MyBrowser extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar hides when a load finishes and shows again on each page start, so redirects
            // and followed links bring it back.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host implements this to act once the user has agreed and the sheet has closed.
     */
    public interface AgreeListener {
        void onAgreePress();
    }
}
