/*
 * Full-screen zoomable viewer that uses Picasso to load either a remote URL or a local File,
 * passed as intent extras, into a TouchImageView. The progress bar is hidden in both the success
 * and error callbacks of either load. If the extras hold no usable source, a toast is shown and
 * the activity finishes, and a tap on the back text also closes it.
 */
package com.dalbero.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bluthumb.common.logs.BLog;

import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbero.R;

import java.io.File;

public class ImageViewActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TouchImageView img;
    private String url = "";
    private File img_file;
    TextView back_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        initViews();
        // With no extras at all, none of the loading or error branches runs and the activity stays
        // open with an empty image view.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // img_url wins when both keys are present; img_file is read only when img_url is
            // absent.
            if (extras.containsKey("img_url")) {
                url = extras.getString("img_url");
            } else if (extras.containsKey("img_file")) {
                img_file = (File) extras.getSerializable("img_file");
            }
            // The null check covers an img_url key whose value is null; img_file was not read in
            // that case, so the flow reaches the toast branch.
            if (url != null && !url.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                Picasso.get().load(url).into(img, new Callback() {

                    @Override
                    public void onSuccess() {
                        BLog.e("ImageViewActivity", "onSuccess url");
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        BLog.e("ImageViewActivity", "onError url");
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else if (img_file != null) {
                Picasso.get().load(img_file).into(img, new Callback() {
                    @Override
                    public void onSuccess() {
                        BLog.e("ImageViewActivity", "onSuccess file");
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        BLog.e("ImageViewActivity", "onError file");
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                Toast.makeText(this, "Unable to get image. Try Again", Toast.LENGTH_SHORT).show();
                // Finishing here ends the viewer when extras exist but hold no usable source.
                finish();
            }
        }
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        back_txt = (TextView) findViewById(R.id.back_txt);
        img = (TouchImageView) findViewById(R.id.real_img);

        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
