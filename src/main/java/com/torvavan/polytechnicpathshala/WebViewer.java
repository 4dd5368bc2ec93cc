/*
 * Shows one web page chosen by the "TopicName" extra, uses the same string as the toolbar title,
 * and loads a banner ad above it. The up arrow closes the screen.
 */
package com.torvavan.polytechnicpathshala;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WebViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        //Admob
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();
        String url = "";
        // The extra must be present, because a switch on a null String throws
        // NullPointerException. "Privacy Policy" and "About Us" each pick their own page. Any
        // other text loads the site root.
        switch (intent.getStringExtra("TopicName")) {
            case "Privacy Policy":
                url = "https://backend.example/Apps/poly_path/poly_path/privacy_policy.html";
                break;
            case "About Us":
                url = "https://backend.example/Apps/poly_path/poly_path/aboutUs.html";
                break;
            default:
                url = "https://backend.example/";
        }
        Toolbar toolbar = findViewById(R.id.web_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null only after setSupportActionBar on the line above, so
        // the order matters.
        getSupportActionBar().setTitle(intent.getStringExtra("TopicName"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled before loadUrl so scripts on the loaded page can run.
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow turned on above. finish() returns to the screen
            // that opened this one.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
