/*
 * Fetches the subjects of one course, sub-course and semester and lists them, each row leading to
 * that subject's practice sets. onCreate reads the ids and the title from the intent, shows a
 * loading dialog and queues a POST on the shared Volley queue. The response listener turns each
 * JSON entry into a SubjectModel, then sets a Subject_RecyclerAdapter over the list. A Get_failed
 * reply raises an alert whose OK closes the screen, and every outcome of the request cancels the
 * loading dialog.
 */
package com.torvavan.polytechnicpathshala.ui.quiz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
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
 * Lists the subjects of the course, sub-course and semester given in the intent. Each row opens
 * its practice sets through Subject_RecyclerAdapter.
 */
public class Subjects extends AppCompatActivity {

    /**
     * Filled only by the response listener and passed to Subject_RecyclerAdapter once the loop
     * ends.
     */
    ArrayList<SubjectModel> arrayList = new ArrayList<>();
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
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

        // Cancelable, so Back hides it while the request goes on; the reply still fills the list
        // when it comes.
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
        // Missing extras come through as 0; for course 1, sub-course 2 and semester 4, the query
        // ends in courseId=1&subCourseId=2&semester=4.
        int semester = getIntent().getIntExtra("semester", 0);

        // Same script as SubCourse but with the subjects action; the ids are appended as plain
        // decimal ints.
        String url = "https://api.example/Apps/poly_path/getQuizQues.php?subjects=getSubjects&courseId=" + course_id + "&subCourseId=" + sub_course_id + "&semester=" + semester;

        toolbar = findViewById(R.id.practice_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(course_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.practice_recyclerView);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must hold both "allSubjects" and "code"; a missing key throws into
                    // the catch, which shows a toast instead of any alert.
                    JSONArray data = jsonObject.getJSONArray("allSubjects");

                    String code = jsonObject.getString("code");
                    if (code.equals("Get_failed")) {
                        builder.setTitle("Server Response");
                        builder.setMessage(jsonObject.getString("message"));
                        displayAlert(code);
                    }

                    // Other codes add no rows and raise no alert, leaving the list empty.
                    if (code.equals("Get_Success")) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject subject = data.getJSONObject(i);
                            // The semester comes from the entry's SemNumber, not from the intent,
                            // so each row carries the ids the server returned; a non-integer id
                            // throws and stops the parsing.
                            arrayList.add(new SubjectModel(subject.getString("subjectName"), subject.getInt("subjectId"),
                                    subject.getInt("courseId"), subject.getInt("subCourseId"), subject.getInt("SemNumber")));
                        }
                    }

                    // Set for every code, so on Get_failed the empty list sits behind the alert.
                    adapter = new Subject_RecyclerAdapter(arrayList);
                    recyclerView.setAdapter(adapter);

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
        // Course_Singleton hands back the one app-wide queue, created on its first use.
        Course_Singleton.getInstance(getApplicationContext()).addToRequestQue(stringRequest);
    }

    /**
     * OK on Get_failed closes this screen.
     */
    public void displayAlert(final String code) {
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Rechecks the code, so OK finishes the activity only on Get_failed.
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
        // The up arrow enabled in onCreate arrives as android.R.id.home and finishes the screen;
        // the item still goes to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One subject with the ids PracticeSet filters by.
     */
    public class SubjectModel {
        private String sub_name;
        private int subject_id;
        private int course_id;
        private int sub_course_id;
        private int semester;

        /**
         * An inner, non-static class, so each model keeps a reference to its Subjects activity and
         * can only be built from within one.
         */
        public SubjectModel(String sub_name, int subject_id, int course_id, int sub_course_id, int semester) {
            this.sub_name = sub_name;
            this.subject_id = subject_id;
            this.course_id = course_id;
            this.sub_course_id = sub_course_id;
            this.semester = semester;
        }

        public String getSub_name() {
            return sub_name;
        }

        public int getSubject_id() {
            return subject_id;
        }

        public int getCourse_id() {
            return course_id;
        }

        public int getSub_course_id() {
            return sub_course_id;
        }

        public int getSemester() {
            return semester;
        }
    }
}
