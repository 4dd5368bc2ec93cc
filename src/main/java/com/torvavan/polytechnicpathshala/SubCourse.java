/*
 * Asks the backend for the sub-courses of one course and shows them in a list once the reply
 * arrives. onCreate shows a loading dialog, reads the course name and id from the intent, queues a
 * POST on the shared Volley queue and returns. The response listener then parses the JSON, feeds
 * each entry through addRow and installs the adapter that newAdapter returns. Subclasses change
 * only those two hooks, so parsing, the loading dialog and the error alert stay shared, and every
 * outcome of the request (success, bad JSON or network error) cancels the loading dialog.
 */
package com.torvavan.polytechnicpathshala;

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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sub-courses of the course given in the intent as expandable rows of semesters,
 * through SubCourse_RecyclerAdapter.
 */
public class SubCourse extends AppCompatActivity {

    /**
     * Rows for the quiz list; filled only through this class's addRow, so it stays empty in a
     * subclass that overrides that hook.
     */
    ArrayList<SubCourseModel> arrayList = new ArrayList<>();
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

        // Cancelable, so Back hides the spinner while the request keeps running; the reply is
        // still handled when it arrives.
        loading = new Dialog(this);
        loading.setContentView(R.layout.loadings);
        loading.getWindow().setBackgroundDrawable(getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);
        // One builder for the activity; the response listener sets the title and message on it
        // before displayAlert adds the button and shows it.
        builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);

        loading.show();

        String course_name = getIntent().getStringExtra("course_name");
        // A missing id gives 0, which is sent as is; for example, id 4 makes the query end in
        // courseId=4.
        int course_id = getIntent().getIntExtra("course_id", 0);

        String url = "https://api.example/Apps/poly_path/getQuizQues.php?subCourse=getSubCourse&courseId=" + course_id;

        toolbar = findViewById(R.id.practice_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was made the action bar on
        // the line before.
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
                    // Both "allSubCourse" and "code" must be present; if either is missing, the
                    // JSONException goes to the catch below and a toast shows instead of the
                    // alert.
                    JSONArray data = jsonObject.getJSONArray("allSubCourse");

                    String code = jsonObject.getString("code");
                    // A code other than Get_failed and Get_Success shows neither an alert nor any
                    // rows, only the empty list.
                    if (code.equals("Get_failed")) {
                        builder.setTitle("Server Response");
                        builder.setMessage(jsonObject.getString("message"));
                        displayAlert(code);
                    }

                    if (code.equals("Get_Success")) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject sub_course = data.getJSONObject(i);
                            // Each entry needs subCourseName, courseId and subCourseId, the two
                            // ids as integers; one bad entry throws, so the adapter is never set
                            // and the rows added so far stay unseen.
                            addRow(sub_course.getString("subCourseName"), sub_course.getInt("courseId"), sub_course.getInt("subCourseId"));
                        }
                    }

                    // Runs for every code, so on Get_failed an empty list sits behind the alert.
                    adapter = newAdapter();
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
        // getInstance creates the queue on its first call and later calls reuse it, whatever
        // context they pass.
        Course_Singleton.getInstance(getApplicationContext()).addToRequestQue(stringRequest);
    }

    /**
     * Adds one row of the reply; with newAdapter, what PdfSubCourse changes to list the same rows
     * for the notes.
     */
    protected void addRow(String sub_course_name, int course_id, int sub_course_id) {
        arrayList.add(new SubCourseModel(sub_course_name, course_id, sub_course_id));
    }

    /**
     * Called once, after every row is added; the adapter it returns must read the same list that
     * addRow filled.
     */
    protected RecyclerView.Adapter newAdapter() {
        return new SubCourse_RecyclerAdapter(arrayList);
    }

    /**
     * OK on Get_failed closes this screen.
     */
    public void displayAlert(final String code) {
        // The code is checked again inside the click, so an alert shown with any other code only
        // closes the dialog.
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
        // The up arrow enabled in onCreate arrives as android.R.id.home; it finishes the screen
        // like Back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One sub-course. The expanded flag says whether its row shows the six semesters.
     */
    public class SubCourseModel {
        private String sub_course_name;
        private int course_id;
        private int sub_course_id;
        private boolean expanded;

        /**
         * An inner, non-static class, so each model holds its SubCourse instance and can only be
         * built from inside one, as addRow does; expanded stays false until set, so every row
         * starts collapsed.
         */
        public SubCourseModel(String sub_course_name, int course_id, int sub_course_id) {
            this.sub_course_name = sub_course_name;
            this.course_id = course_id;
            this.sub_course_id = sub_course_id;
        }

        public String getSub_course_name() {
            return sub_course_name;
        }

        public int getCourse_id() {
            return course_id;
        }

        public int getSub_course_id() {
            return sub_course_id;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
