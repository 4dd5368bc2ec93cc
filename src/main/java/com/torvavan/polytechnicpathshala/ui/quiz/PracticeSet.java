/*
 * Shows the practice sets of one subject. onCreate reads the subject, course, sub-course and
 * semester from the launching Intent, builds a query URL from them and queues a single Volley POST
 * while a loading dialog shows. The response is parsed into PracticeModel objects that
 * PracticeSet_RecyclerAdapter displays, and on success the toolbar title becomes the course name
 * the server returns. A Get_failed reply shows an alert whose OK button closes the activity.
 * Network or parse errors cancel the dialog and show a toast.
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

public class PracticeSet extends AppCompatActivity {

    /**
     * Filled by the response listener and shared with the adapter by reference; nothing here
     * clears it, so rows are appended to whatever it already holds.
     */
    ArrayList<PracticeModel> arrayList = new ArrayList<>();
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    Toolbar toolbar;
    Dialog loading;
    /**
     * The response listener sets its title and message before displayAlert adds the button and
     * shows the dialog.
     */
    AlertDialog.Builder builder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_set);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        loading = new Dialog(this);
        loading.setContentView(R.layout.loadings);
        loading.getWindow().setBackgroundDrawable(getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);
        builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);

        loading.show();

        // Missing int extras fall back to 0, which then goes into the URL unchanged; for example,
        // a launch without "semester" asks for semester=0. The keys are case sensitive, so the
        // caller must spell "course_Id" and "Sub_course_Id" exactly this way.
        String subject_name = getIntent().getStringExtra("SubjectName");
        int subject_id = getIntent().getIntExtra("SubjectId", 0);
        int course_id = getIntent().getIntExtra("course_Id", 0);
        int sub_course_id = getIntent().getIntExtra("Sub_course_Id", 0);
        int semester = getIntent().getIntExtra("semester", 0);

        // Only the four ids and the semester go into the query; the subject name is used only for
        // the title.
        String url = "https://api.example/Apps/poly_path/getQuizQues.php?practiceSets=getPracticeSets&subjectId="+subject_id+"&courseId="+course_id+"&subCourseId="+sub_course_id+"&semester="+semester;


        toolbar = findViewById(R.id.practice_toolbar);
        setSupportActionBar(toolbar);

        // This title stays until a successful reply replaces it with the server's course name.
        getSupportActionBar().setTitle(subject_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.practice_recyclerView);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        //Volley Method for collecting data from server

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Read before the code check, so "allPracticeSet" must be present even on
                    // Get_failed. Otherwise the catch cancels the loading and shows the error.
                    JSONArray data = jsonObject.getJSONArray("allPracticeSet");

                    String code = jsonObject.getString("code");
                    // After the alert is shown, control goes on to the adapter step, which sets an
                    // adapter over the current list before the user presses OK.
                    if(code.equals("Get_failed")){
                        String msg = jsonObject.getString("message");
                        builder.setTitle("Server Response");
                        builder.setMessage(msg);
                        displayAlert(code);
                        loading.cancel();
                    }

                    if(code.equals("Get_Success")) {

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject practiceSet = data.getJSONObject(i);
                            String p_set_name = practiceSet.getString("practiceSetName");
                            int p_set_id = practiceSet.getInt("practiceSetId");
                            // These locals shadow the course_id and semester read from the Intent,
                            // so inside the loop the values come from each JSON entry.
                            int course_id = practiceSet.getInt("courseId");
                            int sub_course = practiceSet.getInt("subCourseId");
                            int sub_id = practiceSet.getInt("subjectId");
                            int semester = practiceSet.getInt("SemNumber");


                            PracticeModel practiceModel = new PracticeModel(p_set_name, p_set_id, course_id, sub_course, sub_id, semester);
                            arrayList.add(practiceModel);
                        }
                        // Read after the loop: if "courseName" is missing, getString throws, and
                        // the catch runs with the rows already in the list but no adapter set.
                        getSupportActionBar().setTitle(jsonObject.getString("courseName"));
                    }

                    // The new adapter wraps this same list object rather than a copy.
                    adapter = new PracticeSet_RecyclerAdapter(arrayList);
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
        Course_Singleton.getInstance(getApplicationContext()).addToRequestQue(stringRequest);
    }

    /**
     * Adds an OK button and an alert icon to the prepared builder and shows it. Pressing OK with
     * Get_failed finishes the activity and returns to the screen that launched it.
     */
    public void displayAlert(final String code){
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(code.equals("Get_failed")){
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
        int id = item.getItemId();
        if(id==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One practice set as returned by the server: its name and id, plus the course, sub-course,
     * subject and semester numbers it belongs to. The adapter reads the id and name to start a
     * quiz.
     */
    public class PracticeModel{
        String p_set_name;
        int p_set_id;
        int course_id;
        int sub_course_id;
        int subject_id;
        int semester;

        public PracticeModel(String p_set_name, int p_set_id, int course_id, int sub_course_id, int subject_id, int semester) {
            this.p_set_name = p_set_name;
            this.p_set_id = p_set_id;
            this.course_id = course_id;
            this.sub_course_id = sub_course_id;
            this.subject_id = subject_id;
            this.semester = semester;
        }

        public String getP_set_name() {
            return p_set_name;
        }

        public void setP_set_name(String p_set_name) {
            this.p_set_name = p_set_name;
        }

        public int getP_set_id() {
            return p_set_id;
        }

        public void setP_set_id(int p_set_id) {
            this.p_set_id = p_set_id;
        }

        public int getCourse_id() {
            return course_id;
        }

        public void setCourse_id(int course_id) {
            this.course_id = course_id;
        }

        public int getSub_course_id() {
            return sub_course_id;
        }

        public void setSub_course_id(int sub_course_id) {
            this.sub_course_id = sub_course_id;
        }

        public int getSubject_id() {
            return subject_id;
        }

        public void setSubject_id(int subject_id) {
            this.subject_id = subject_id;
        }

        public int getSemester() {
            return semester;
        }

        public void setSemester(int semester) {
            this.semester = semester;
        }
    }


}
