/*
 * Fetches the list of quiz courses from a server and shows them in a RecyclerView, with a loading
 * dialog and a banner ad around the request. onCreateView builds the views, shows the dialog and
 * queues one Volley POST. The response listener parses the JSON into CourseModel objects, hands
 * the list to Course_RecyclerAdapter and cancels the dialog; the error listener cancels the dialog
 * and shows a toast. On a Get_failed code, the shared AlertDialog.Builder gets a title and
 * message, and displayAlert adds the OK button and shows it.
 */
package com.torvavan.polytechnicpathshala.ui.quiz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvavan.polytechnicpathshala.Course_RecyclerAdapter;
import com.torvavan.polytechnicpathshala.Course_Singleton;
import com.torvavan.polytechnicpathshala.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {

    private DashboardViewModel dashboardViewModel;
    AdView mAdView;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The request method is POST, but its only parameters are in this query string.
     */
    String jsonUrl = "https://api.example/Apps/poly_path/getQuizQues.php?course=getCourse";
    /**
     * Cleared and filled again on each successful response, so a recreated view lists each
     * course once.
     */
    ArrayList<CourseModel> arrayList = new ArrayList<>();
    TextView all_courses;
    Dialog loading;
    /**
     * Shared between the response listener, which sets the title and message, and displayAlert,
     * which adds the button and builds the dialog; the message must be set before displayAlert
     * runs.
     */
    AlertDialog.Builder builder;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        dashboardViewModel =
                ViewModelProviders.of(this).get(DashboardViewModel.class);
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The dialog is cancelable, so the user can close it with back before the reply arrives;
        // every listener path also cancels it.
        loading = new Dialog(getContext());
        loading.setContentView(R.layout.loadings);
        loading.getWindow().setBackgroundDrawable(getActivity().getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);
        builder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog);

        loading.show();

        all_courses = root.findViewById(R.id.all_courses);
        recyclerView = root.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);

        //Volley Method for collecting data from server

        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must carry "allCourses" even when the code is Get_failed.
                    // Otherwise getJSONArray throws and control jumps to the catch, which skips the
                    // alert and the adapter but cancels the loading and shows the error.
                    JSONArray data = jsonObject.getJSONArray("allCourses");

                    String code = jsonObject.getString("code");
                    // A failure reply still falls through to the adapter step below, so the list
                    // keeps whatever it held before, which is empty on the first load.
                    if(code.equals("Get_failed")){
                        String msg = jsonObject.getString("message");
                        builder.setTitle("Server Response");
                        builder.setMessage(msg);
                        displayAlert(code);
                        loading.cancel();
                    }

                    if(code.equals("Get_Success")) {
                        arrayList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject course = data.getJSONObject(i);

                            String course_name = course.getString("courseName");
                            // getInt throws JSONException on a missing or non-number value, which
                            // aborts the loop; courses already added stay in the list, but the
                            // adapter is not set.
                            int course_id = course.getInt("courseId");
                            int isChild = course.getInt("isChild");

                            CourseModel courses = new CourseModel(course_name, course_id, isChild);
                            arrayList.add(courses);
                        }

                    }
                    // A new adapter is built on each response instead of notifying an existing
                    // one.
                    adapter = new Course_RecyclerAdapter(arrayList);
                    recyclerView.setAdapter(adapter);

                    loading.cancel();

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.cancel();
                    // The toast uses the context the dialog was built with.
                    Toast.makeText(loading.getContext(), "Error" + e, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loading.cancel();
                Toast.makeText(loading.getContext(), "Error" + error, Toast.LENGTH_LONG).show();
            }
        });
        // The request runs asynchronously: onCreateView returns the view at once, and the
        // listeners fill it in later.
        Course_Singleton.getInstance(getContext()).addToRequestQue(stringRequest);
        return root;
    }

    /**
     * Adds an OK button and an alert icon to the already-titled builder and shows the dialog.
     * Pressing OK with Get_failed replaces the heading text with a no-record notice, and the
     * response listener calls this only with that code.
     */
    public void displayAlert(final String code){
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(code.equals("Get_failed")){
                    all_courses.setText("No Record Available...");
                }
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Holds one course as parsed from the response: its name, numeric id and the isChild value
     * copied unchanged. As an inner class, each instance keeps a reference to its fragment.
     */
    public class CourseModel {
        private String course_name;
        private int coure_id;
        private int ischild;

        public CourseModel(String course_name, int coure_id, int ischild) {
            this.course_name = course_name;
            this.coure_id = coure_id;
            this.ischild = ischild;
        }

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

        public int getCourse_id() {
            return coure_id;
        }

        public void setCoure_id(int coure_id) {
            this.coure_id = coure_id;
        }

        public int getIschild() {
            return ischild;
        }

        public void setIschild(int ischild) {
            this.ischild = ischild;
        }
    }
}
