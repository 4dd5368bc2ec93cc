/*
 * Serves as the account tab. It shows either a login form or a dashboard with the user's name,
 * email and contact. Which one appears depends on whether the "LoginData" preferences hold profile
 * values. Login sends email and password by POST. On success, the first entry of the reply's
 * "userLogin" array fills the dashboard and is saved to those preferences as id, fname, lname,
 * email and contact. ChangePassword and onResume read these values later. Logout clears the
 * preferences and brings back the form. Other buttons open the registration, password-change and
 * profile-update screens.
 */
package com.torvavan.polytechnicpathshala.ui.notifications;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvavan.polytechnicpathshala.Course_Singleton;
import com.torvavan.polytechnicpathshala.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {

    private NotificationsViewModel notificationsViewModel;
    /**
     * Capitalised names are the input boxes. The lowercase strings hold their text as read at the
     * moment of the login tap, and getParams sends those strings.
     */
    private EditText Email, Pass;
    private String email, pass;
    /**
     * These are dashboard labels. They are filled either from a fresh login reply or from
     * preferences in onResume.
     */
    private TextView Emaill, Contactl, FNamel;
    /**
     * isLoginVisible always shows exactly one of these two.
     */
    private ScrollView login, dashboard;
    private AlertDialog.Builder builder;

    private Dialog loading;

    private String loginUrl = "https://backend.example/Apps/poly_path/userAuth.php?userAuthL=userAuthL";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        notificationsViewModel =
                ViewModelProviders.of(this).get(NotificationsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);


        //Ad
        AdView mAdView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Ad end

        FNamel = root.findViewById(R.id.firstname);
        Emaill = root.findViewById(R.id.email);
        Contactl = root.findViewById(R.id.contact);
        login = root.findViewById(R.id.login_layout);
        dashboard = root.findViewById(R.id.dashboard_layout);

        // This editor is created once and reused by the logout listener below.
        final SharedPreferences mSharedPreferences = requireActivity().getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        final SharedPreferences.Editor mSEditor = mSharedPreferences.edit();

        // && binds tighter than ||, so the test is "all four set" or "any one set". It is true as
        // soon as any one of fname, lname, email or contact is non-empty. For example, with only
        // email stored, the first group is false but the email term is true, so the dashboard
        // shows. The labels are not filled here; onResume, which runs after the view is created,
        // fills them.
        if (!Objects.equals(mSharedPreferences.getString("fname", ""), "") && !Objects.equals(mSharedPreferences.getString("lname", ""), "") && !Objects.equals(mSharedPreferences.getString("email", ""), "") && !Objects.equals(mSharedPreferences.getString("contact", ""), "") ||
                !Objects.equals(mSharedPreferences.getString("fname", ""), "") || !Objects.equals(mSharedPreferences.getString("lname", ""), "") || !Objects.equals(mSharedPreferences.getString("email", ""), "") || !Objects.equals(mSharedPreferences.getString("contact", ""), "")) {
            isLoginVisible(false);
        } else {
            isLoginVisible(true);
        }

        root.findViewById(R.id.resister_newUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UserResister.class));
            }
        });

        root.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() removes every key in "LoginData", including the id that ChangePassword
                // sends. apply() writes in the background while the form is shown at once.
                mSEditor.clear();
                mSEditor.apply();
                isLoginVisible(true);
            }
        });
        root.findViewById(R.id.changepass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChangePassword.class));
            }
        });
        root.findViewById(R.id.updateProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UpdateUserProfile.class));
            }
        });


        // requireNonNull makes a missing dialog window fail here with a clear error instead of at
        // the first window call.
        loading = new Dialog(requireContext());
        loading.setContentView(R.layout.loadings);
        Objects.requireNonNull(loading.getWindow()).setBackgroundDrawable(requireActivity().getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);


        // The builder is shared by all alerts and keeps whatever title was set last. displayAlert
        // sets only the message.
        builder = new AlertDialog.Builder(requireContext(),R.style.Theme_AppCompat_Light_Dialog);


        //---------------------Login function Start ---------------------------------

        TextView loginBtn = root.findViewById(R.id.btn_login);

        Email = root.findViewById(R.id.emailEditText);
        Pass = root.findViewById(R.id.passwordEditText);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = Email.getText().toString();
                pass = Pass.getText().toString();

                // With an empty email or password, no request is sent and the loading dialog is
                // never shown.
                if (email.equals("") || pass.equals("")) {
                    builder.setTitle("Some thing went wrong");
                    displayAlert("Enter a Valid Email or Password");
                } else {
                    loading.show();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, loginUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // getJSONArray runs before the code check, so even a
                                        // failed login reply must contain "userLogin". A missing
                                        // key throws, and the catch shows the error.
                                        JSONArray jsonArray = jsonObject.getJSONArray("userLogin");
                                        String code = jsonObject.getString("code");
                                        // Only "Login_failed" is treated as a failure. Any other
                                        // code takes the success branch, which reads entry 0 of
                                        // "userLogin". An empty array there throws JSONException,
                                        // which the catch handles with a toast.
                                        if (code.equals("Login_failed")) {
                                            builder.setTitle("Login Error...");
                                            displayAlert(jsonObject.getString("message"));
                                            loading.cancel();
                                        } else {
                                            // The input boxes are cleared before the profile is
                                            // read, so they stay empty even if a later read
                                            // throws.
                                            Email.setText("");
                                            Pass.setText("");

                                            // Entry 0 must contain "Id", "fname", "lname", "email"
                                            // and "contactNo". Any missing key throws into the
                                            // catch below.
                                            JSONObject jsonObjects = jsonArray.getJSONObject(0);

                                            // For example, fname "X" and lname "Y" give "Name: X
                                            // Y".
                                            FNamel.setText(String.format("Name: %s %s", jsonObjects.getString("fname"), jsonObjects.getString("lname")));
                                            Emaill.setText(String.format("Email: %s", jsonObjects.getString("email")));
                                            Contactl.setText(String.format("Contact: %s", jsonObjects.getString("contactNo")));

                                            // The dashboard is shown before the values are saved,
                                            // but its labels were already filled from the reply
                                            // above.
                                            isLoginVisible(false);
                                            loading.cancel();

                                            // This local editor shadows the one created in
                                            // onCreateView. Both write to the same "LoginData"
                                            // file.
                                            SharedPreferences.Editor mSEditor = mSharedPreferences.edit();

                                            // The server's "Id" is stored as "id", the key
                                            // ChangePassword reads. "contactNo" is stored as
                                            // "contact", the key the dashboard checks.
                                            mSEditor.putString("id", jsonObjects.getString("Id"));
                                            mSEditor.putString("fname", jsonObjects.getString("fname"));
                                            mSEditor.putString("lname", jsonObjects.getString("lname"));
                                            mSEditor.putString("email", jsonObjects.getString("email"));
                                            mSEditor.putString("contact", jsonObjects.getString("contactNo"));
                                            mSEditor.apply();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loading.cancel();
                                        // The loading dialog was built from requireContext()
                                        // earlier, so its context is used here for the toast.
                                        Toast.makeText(loading.getContext(), "Error" + e, Toast.LENGTH_LONG).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The toast text is "Error" followed by the VolleyError's
                                    // toString. The loading dialog's context stays set after the
                                    // user leaves this tab, when getContext() is null.
                                    loading.cancel();
                                    Toast.makeText(loading.getContext(), "Error" + error, Toast.LENGTH_LONG).show();
                                    error.printStackTrace();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // These values were captured when the button was tapped. Volley sends
                            // them as the form fields "email" and "password".
                            Map<String, String> hashMap = new HashMap<>();
                            hashMap.put("email", email);
                            hashMap.put("password", pass);
                            return hashMap;
                        }
                    };

                    // The request goes through Course_Singleton's queue, built from this
                    // fragment's context.
                    Course_Singleton.getInstance(getContext()).addToRequestQue(stringRequest);
                }


            }
        });

        return root;
    }

    /**
     * Despite the name, this sets the screen state. true shows the login form and hides the
     * dashboard, false does the reverse.
     */
    private void isLoginVisible(boolean isLogin) {

        if (isLogin) {
            dashboard.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
        } else {
            dashboard.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final SharedPreferences mSharedPreferences = requireActivity().getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        // Uses the same test as onCreateView. It runs on every return to the fragment, so the
        // labels reflect whatever is stored now. A missing value prints as empty; for example,
        // with only fname "X" stored, the labels read "Name: X " and "Email: ".
        if (!Objects.equals(mSharedPreferences.getString("fname", ""), "") && !Objects.equals(mSharedPreferences.getString("lname", ""), "") && !Objects.equals(mSharedPreferences.getString("email", ""), "") && !Objects.equals(mSharedPreferences.getString("contact", ""), "") ||
                !Objects.equals(mSharedPreferences.getString("fname", ""), "") || !Objects.equals(mSharedPreferences.getString("lname", ""), "") || !Objects.equals(mSharedPreferences.getString("email", ""), "") || !Objects.equals(mSharedPreferences.getString("contact", ""), "")) {

            isLoginVisible(false);
            FNamel.setText(String.format("Name: %s %s", mSharedPreferences.getString("fname", ""), mSharedPreferences.getString("lname", "")));
            Emaill.setText(String.format("Email: %s", mSharedPreferences.getString("email", "")));
            Contactl.setText(String.format("Contact: %s", mSharedPreferences.getString("contact", "")));

        } else {
            isLoginVisible(true);
        }
    }

    /**
     * Sets the message, makes OK clear both input boxes, and shows the alert. It uses whatever
     * title the caller set on the shared builder last.
     */
    public void displayAlert(final String message) {

        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Email.setText("");
                Pass.setText("");
            }
        });

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
