/*
 * Fetches the subjects that have notes for one course, sub-course and semester, then lists them as
 * buttons that open each PDF. onCreate reads the three ids and the title from the intent, shows a
 * loading dialog and queues a POST. The response listener fills arrayList and sets a PdfAdapter,
 * an inner class that reads that list directly instead of receiving it. Every outcome of the
 * request cancels the loading dialog, and a Get_failed reply shows an alert whose OK closes the
 * screen.
 */
package com.torvavan.polytechnicpathshala.ui.pdf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvavan.polytechnicpathshala.Course_Singleton;
import com.torvavan.polytechnicpathshala.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the subjects with notes for the course, sub-course and semester given in the intent, one
 * button each. A tap opens the subject's PDF URL in whatever app views it.
 */
public class PdfSubjects extends AppCompatActivity {

    /**
     * Shared by the response listener, which fills it, and by PdfAdapter, which reads it by
     * position; it is never cleared, as onCreate runs once per activity instance.
     */
    ArrayList<PdfModel> arrayList = new ArrayList<>();
    RecyclerView recyclerView;
    Toolbar toolbar;
    Dialog loading;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_set);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Cancelable, so Back hides the spinner but does not stop the request; its reply is still
        // handled.
        loading = new Dialog(this);
        loading.setContentView(R.layout.loadings);
        loading.getWindow().setBackgroundDrawable(getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);
        builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);

        loading.show();

        String course_name = getIntent().getStringExtra("course_name");
        int course_id = getIntent().getIntExtra("course_id", 0);
        int sub_course_id = getIntent().getIntExtra("sub_course_id", 0);
        // Any missing id is sent as 0; with course 2, sub-course 5 and semester 3, the query ends
        // in courseId=2&subCourseId=5&semester=3.
        int semester = getIntent().getIntExtra("semester", 0);

        String url = "https://api.example/Apps/poly_path/getPdf.php?pdfSubjects=getPdfSubjects&courseId=" + course_id + "&subCourseId=" + sub_course_id + "&semester=" + semester;

        toolbar = findViewById(R.id.practice_toolbar);
        setSupportActionBar(toolbar);
        // The title is the course name from the intent, not the subject or the semester.
        getSupportActionBar().setTitle(course_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.practice_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must carry both "allPdf" and "code"; a missing key throws into the
                    // catch below, which shows a toast instead of the alert.
                    JSONArray data = jsonObject.getJSONArray("allPdf");

                    String code = jsonObject.getString("code");
                    if (code.equals("Get_failed")) {
                        builder.setTitle("Server Response");
                        builder.setMessage(jsonObject.getString("message"));
                        displayAlert(code);
                    }

                    // Any code other than these two adds no rows and shows no alert, leaving an
                    // empty list.
                    if (code.equals("Get_Success")) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject pdf = data.getJSONObject(i);
                            // Each entry needs subjectName and pdfUrl strings; the URL is kept as
                            // text and parsed only when its button is tapped.
                            arrayList.add(new PdfModel(pdf.getString("subjectName"), pdf.getString("pdfUrl")));
                        }
                    }

                    // Set after the loop for every code, so on Get_failed the empty list sits
                    // behind the alert.
                    recyclerView.setAdapter(new PdfAdapter());

                    loading.cancel();

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.cancel();
                    Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loading.cancel();
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_LONG).show();
            }
        });
        // Course_Singleton keeps one queue for the app; the first getInstance call creates it and
        // this call reuses it.
        Course_Singleton.getInstance(getApplicationContext()).addToRequestQue(stringRequest);
    }

    /**
     * OK on Get_failed closes this screen.
     */
    public void displayAlert(final String code) {
        // The code is rechecked in the click handler, so OK finishes the activity only for
        // Get_failed.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (code.equals("Get_failed")) {
                    finish();
                }
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow enabled in onCreate comes in as android.R.id.home and finishes the screen;
        // super still receives the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One subject's notes.
     */
    public class PdfModel {
        private String subject_name;
        private String pdf_url;

        /**
         * Inner and non-static, so it can only be created within a PdfSubjects instance, as the
         * response listener does; PdfAdapter reads its private fields directly, which Java allows
         * inside one top-level class.
         */
        public PdfModel(String subject_name, String pdf_url) {
            this.subject_name = subject_name;
            this.pdf_url = pdf_url;
        }
    }

    /**
     * One course_row button per subject; a tap views its PDF URL.
     */
    class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.PdfViewHolder> {

        @NonNull
        @Override
        public PdfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PdfViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.course_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PdfViewHolder holder, final int position) {
            // Reads from the enclosing activity's list, which the response listener has filled
            // before this adapter is set.
            holder.subject_name.setText(arrayList.get(position).subject_name);
            holder.subject_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the parsed URL lets the system pick the app that opens it;
                    // the position used is the one captured at bind time.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arrayList.get(position).pdf_url)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class PdfViewHolder extends RecyclerView.ViewHolder {
            Button subject_name;

            PdfViewHolder(@NonNull View itemView) {
                super(itemView);
                // Reuses the course_row layout, so that layout must have its Button with id
                // course_btn.
                subject_name = itemView.findViewById(R.id.course_btn);
            }
        }
    }
}
