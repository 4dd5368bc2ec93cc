/*
 * Lets a logged-in user change their password. A tap on the button reads three fields. If any is
 * empty, an alert appears. Otherwise old, new and confirm passwords are sent by POST, together
 * with the user id saved in the "LoginData" preferences at login. A reply code of
 * "Change_Password_Success" closes the screen. Any other code shows the server's message in an
 * alert, and JSON or network errors show a toast. One loading dialog and one alert builder are
 * reused for every tap, and every path cancels the loading dialog.
 */
package com.torvavan.polytechnicpathshala.ui.notifications;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvavan.polytechnicpathshala.Course_Singleton;
import com.torvavan.polytechnicpathshala.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

    String passChangeUrl = "https://backend.example/Apps/poly_path/userAuth.php?userAuthPC=userPassChange";
    EditText OldPass,NewPass,ConfPass;
    Toolbar toolbar;
    /**
     * These hold the text read at tap time. getParams sends these strings, not the EditTexts'
     * current text.
     */
    String oldpass,newpass,confpass,id;
    private Dialog loading;

    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chnage_password);
        // Read again inside getParams for "id". If nothing is stored, an empty id is sent.
        SharedPreferences mSharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
        OldPass = findViewById(R.id.old_pass);
        NewPass = findViewById(R.id.new_pass);
        ConfPass = findViewById(R.id.conf_pass);

        toolbar = findViewById(R.id.toolbar_updateprofile);
        setSupportActionBar(toolbar);

        // Built once and reused for every tap. Being cancelable, the back button can dismiss it
        // while a request is still running.
        loading = new Dialog(this);
        loading.setContentView(R.layout.loadings);
        loading.getWindow().setBackgroundDrawable(getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);

        // One builder serves every alert. Callers set the title and message before displayAlert,
        // and each setPositiveButton call replaces the previous OK listener.
        builder = new AlertDialog.Builder(this);

        View button = findViewById(R.id.btn_chnage_pass);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the empty check, so on the error path it appears and is then
                // cancelled a few lines below.
                loading.show();
                oldpass = OldPass.getText().toString();
                newpass = NewPass.getText().toString();
                confpass = ConfPass.getText().toString();
                // Only an empty string counts as missing. A field holding only spaces passes this
                // check and is sent.
                if (oldpass.equals("")|| newpass.equals("")|| confpass.equals("")){
                    builder.setTitle("Something went wrong...");
                    builder.setMessage("Please Fill all the Fields...");
                    // The "input_error" code makes the OK button clear all three fields.
                    displayAlert("input_error");
                    loading.cancel();
                }else {
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, passChangeUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("userPChange");
                                        // The reply must hold "userPChange", "code" and "message".
                                        // If any one is missing, a JSONException is thrown, and
                                        // the catch below cancels the loading and shows it.
                                        String code = jsonObject.getString("code");
                                        String message = jsonObject.getString("message");
                                        // On success the screen closes straight away, with no
                                        // alert.
                                        if (code.equals("Change_Password_Success")) {
                                            loading.cancel();
                                            finish();
                                        } else {
                                            builder.setTitle("Server Response");
                                            builder.setMessage(message);
                                            loading.cancel();
                                            // The server's code is passed on, so displayAlert
                                            // decides what OK does. "Change_Password_failed"
                                            // clears the fields. Other codes only dismiss the
                                            // alert.
                                            displayAlert(code);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loading.cancel();
                                        // The toast text is "Error" followed by the exception's
                                        // toString.
                                        Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_LONG).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Reached on network failures and HTTP error statuses, where
                                    // no JSON is parsed.
                                    error.printStackTrace();
                                    loading.cancel();
                                    Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_LONG).show();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley encodes this map as the form fields of the POST body. The
                            // keys are the field names the endpoint receives.
                            Map<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("old_password", oldpass);
                            hashMap.put("new_password", newpass);
                            hashMap.put("conf_password", confpass);
                            hashMap.put("id", mSharedPreferences.getString("id", ""));
                            return hashMap;
                        }
                    };

                    // The application context is passed, so creating the queue in Course_Singleton
                    // does not depend on this activity's context.
                    Course_Singleton.getInstance(getApplicationContext()).addToRequestQue(stringRequest);
                }
            }
        });
    }

    /**
     * Attaches the OK behaviour for the given code, then builds and shows an alert from the
     * builder's current title and message. "input_error" and "Change_Password_failed" clear the
     * three fields. "Change_Password_success" closes the screen. Any other code just dismisses the
     * alert.
     */
    public void displayAlert(final String code){
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (code.equals("input_error")|| code.equals("Change_Password_failed")) {
                    OldPass.setText("");
                    NewPass.setText("");
                    ConfPass.setText("");
                }else if(code.equals("Change_Password_Success")){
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
        switch (item.getItemId()) {
            // The toolbar's home or up item closes the screen without sending anything.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
