/*
 * Registers a new user, but skips the form when the LoginData preferences already hold a profile.
 * A click checks that all six fields are filled and that the two passwords match, then posts them
 * through Course_Singleton's request queue. A Resister_Success reply stores the returned id,
 * names, email and contact in preferences and closes the screen. Any other reply code opens an
 * alert whose OK handler clears fields depending on that code, and network or JSON failures show a
 * toast.
 */
package com.torvavan.polytechnicpathshala.ui.notifications;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

public class UserResister extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * A TextView that acts as the submit button.
     */
    TextView resisiterBtn;
    EditText FName, LName, Email, Pass, ConPass, Contact;
    /**
     * These hold the inputs as captured at the latest click; getParams reads them when Volley
     * builds the body.
     */
    String fname, lname, email, pass, conpass, contact;
    String resisterUrl = "https://app-server.example/Apps/poly_path/userAuth.php?userAuthR=userRestration";
    /**
     * One builder serves every alert. Callers set the title and message first, then displayAlert
     * adds the button and shows it.
     */
    AlertDialog.Builder builder;
    private Dialog loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_resister);

        /////////// admob

        AdView mAdView = findViewById(R.id.adView);
        // Loads the banner ad into the layout's AdView when the activity is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //////////adding toolbar to activity
        this.toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // requireNonNull turns a missing action bar into an immediate NullPointerException instead
        // of a later failure.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        loading = new Dialog(this);
        loading.setContentView(R.layout.loadings);
        // The window is checked only here. The next line calls getWindow again without a check and
        // relies on this call having passed.
        Objects.requireNonNull(loading.getWindow()).setBackgroundDrawable(getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);

        // These are the same keys that UpdateUserProfile reads, and the auto-login test below
        // checks them.
        final SharedPreferences sharedPreferences = getSharedPreferences("LoginData", Context.MODE_PRIVATE);

        //auto login
        if (!Objects.equals(sharedPreferences.getString("fname", ""), "") && !Objects.equals(sharedPreferences.getString("lname", ""), "") && !Objects.equals(sharedPreferences.getString("email", ""), "") && !Objects.equals(sharedPreferences.getString("contact", ""), "")
                || !Objects.equals(sharedPreferences.getString("fname", ""), "") || !Objects.equals(sharedPreferences.getString("lname", ""), "") || !Objects.equals(sharedPreferences.getString("email", ""), "") || !Objects.equals(sharedPreferences.getString("contact", ""), "")
        ) {
            // The condition above is true when any one of fname, lname, email or contact is stored
            // non-empty, because its last four tests are joined with ||. In that case the stored
            // profile is bundled with data=true and passed on instead of showing the form.
            Intent intent = new Intent(getApplicationContext(), NotificationsFragment.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("data", true);
            bundle.putString("fname", sharedPreferences.getString("fname", ""));
            bundle.putString("lname", sharedPreferences.getString("lname", ""));
            bundle.putString("email", sharedPreferences.getString("email", ""));
            bundle.putString("contact", sharedPreferences.getString("contact", ""));
            intent.putExtras(bundle);
            startActivity(intent);
            // finish does not return from onCreate, so the views and the click listener below are
            // still set up on the closing activity.
            finish();
        }

        resisiterBtn = findViewById(R.id.btn_resister);

        FName = findViewById(R.id.fnameEditText);
        LName = findViewById(R.id.lnameEditText);
        Email = findViewById(R.id.emailsEditText);
        Pass = findViewById(R.id.passEditText);
        ConPass = findViewById(R.id.conpassEditText);
        Contact = findViewById(R.id.contactEditText);


        builder = new AlertDialog.Builder(this);

        resisiterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown before validation, so both error branches must cancel it.
                loading.show();
                fname = FName.getText().toString();
                lname = LName.getText().toString();
                email = Email.getText().toString();
                pass = Pass.getText().toString();
                conpass = ConPass.getText().toString();
                contact = Contact.getText().toString();

                // The empty check runs first, so a blank password is reported as a missing field
                // rather than as a mismatch.
                if (fname.equals("") || lname.equals("") || email.equals("") || pass.equals("") || conpass.equals("") || contact.equals("")) {
                    builder.setTitle("Something went wrong...");
                    builder.setMessage("Please Fill all the Fields...");
                    displayAlert("input_error");
                    loading.cancel();

                } else if (!pass.equals(conpass)) {
                    builder.setTitle("Something went wrong...");
                    builder.setMessage("Your Password is not Matching...");
                    loading.cancel();
                    displayAlert("input_error");
                } else {
                    StringRequest request = new StringRequest(Request.Method.POST, resisterUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The array is read before the code is checked. A failure reply
                                // without userSignUp therefore throws and ends in the toast
                                // instead of the server's message.
                                JSONArray jsonArray = jsonObject.getJSONArray("userSignUp");
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");
                                if (code.equals("Resister_Success")) {

                                    // Only the first record is stored, with its Id and contactNo
                                    // keys saved as id and contact. The update screen and the
                                    // auto-login test read these keys.
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("id", jsonObject1.getString("Id"));
                                    editor.putString("fname", jsonObject1.getString("fname"));
                                    editor.putString("lname", jsonObject1.getString("lname"));
                                    editor.putString("email", jsonObject1.getString("email"));
                                    editor.putString("contact", jsonObject1.getString("contactNo"));
                                    editor.apply();
                                    loading.cancel();
                                    // The screen closes here without opening anything else.
                                    // Because the profile is now stored, the next launch of this
                                    // activity goes straight to the auto-login branch.
                                    finish();

                                } else {
                                    builder.setTitle("Server Response");
                                    builder.setMessage(message);
                                    loading.cancel();
                                    // The code decides which fields the alert's OK handler clears.
                                    displayAlert(code);
                                }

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
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("fname", fname);
                            params.put("lname", lname);
                            params.put("email", email);
                            params.put("contact_no", contact);
                            params.put("password", pass);
                            params.put("conf_password", conpass);
                            return params;
                        }
                    };
                    // Replies to this request arrive in the two listeners above.
                    Course_Singleton.getInstance(getApplicationContext()).addToRequestQue(request);
                }

            }
        });

    }

    /**
     * Shows the shared builder's alert with an OK button. On OK, input_error (an empty field or a
     * password mismatch) clears only the two password fields, Resister_failed clears all six, and
     * any other code leaves the form unchanged.
     */
    public void displayAlert(final String code) {

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (code.equals("input_error")) {

                    Pass.setText("");
                    ConPass.setText("");

                } else if (code.equals("Resister_failed")) {

                    FName.setText("");
                    LName.setText("");
                    Email.setText("");
                    Contact.setText("");
                    Pass.setText("");
                    ConPass.setText("");

                }

            }
        });

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
