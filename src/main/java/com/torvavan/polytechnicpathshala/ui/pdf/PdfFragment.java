/*
 * Fetches the full course list and shows it with rows that lead to the notes screens rather than
 * the quizzes. onCreateView builds the view, starts an ad, shows a loading dialog and queues a
 * POST. The response listener rebuilds the rows and sets a fresh Course_RecyclerAdapter that
 * points at PdfSubCourse. The inherited onCreateView is not called, so all setup lives here, and
 * displayAlert is overridden to change this view's header on failure.
 */
package com.torvavan.polytechnicpathshala.ui.pdf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.torvavan.polytechnicpathshala.ui.quiz.DashboardFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PDF tab: the same course list as the Quiz tab, whose rows open PdfSubCourse. It extends
 * DashboardFragment so that its rows are CourseModel and Course_RecyclerAdapter can show them.
 */
public class PdfFragment extends DashboardFragment {

    private String jsonUrl = "https://api.example/Apps/poly_path/getQuizQues.php?course=getCourse";
    /**
     * Private to this class, so it is kept apart from any list the parent holds.
     */
    private ArrayList<CourseModel> arrayList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView all_courses;
    private Dialog loading;
    private AlertDialog.Builder builder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        AdView mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The toasts below take their context from this dialog, so they do not need to ask the
        // fragment for a context when the reply arrives.
        loading = new Dialog(getContext());
        loading.setContentView(R.layout.loadings);
        loading.getWindow().setBackgroundDrawable(getActivity().getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);
        builder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog);

        loading.show();

        all_courses = root.findViewById(R.id.all_courses);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both "allCourses" and "code" must be in the reply; a missing key throws, and
                    // the catch shows a toast instead of the alert.
                    JSONArray data = jsonObject.getJSONArray("allCourses");

                    String code = jsonObject.getString("code");
                    if (code.equals("Get_failed")) {
                        builder.setTitle("Server Response");
                        builder.setMessage(jsonObject.getString("message"));
                        displayAlert(code);
                    }

                    if (code.equals("Get_Success")) {
                        // Clearing first keeps rows from doubling if onCreateView runs again on
                        // this same fragment instance.
                        arrayList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject course = data.getJSONObject(i);
                            // isChild is read as an int and passed through unchanged; a
                            // non-integer value throws and ends the parsing.
                            arrayList.add(new CourseModel(course.getString("courseName"), course.getInt("courseId"), course.getInt("isChild")));
                        }
                    }

                    // Set for every code, so on Get_failed the list is empty behind the alert;
                    // passing PdfSubCourse is what sends taps to the notes path instead of the
                    // default SubCourse.
                    recyclerView.setAdapter(new Course_RecyclerAdapter(arrayList, PdfSubCourse.class));

                    loading.cancel();

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.cancel();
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
        // Queued on the app-wide Volley queue; nothing here cancels it when the tab is switched.
        Course_Singleton.getInstance(getContext()).addToRequestQue(stringRequest);
        return root;
    }

    /**
     * As on the Quiz tab: OK on Get_failed replaces the header with a no-records notice.
     */
    @Override
    public void displayAlert(final String code) {
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the header text changes and the fragment stays, unlike the activities,
                // which finish on this code.
                if (code.equals("Get_failed")) {
                    all_courses.setText("No Record Available...");
                }
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.create().show();
    }
}
