/*
 * Lets a signed-in user edit their first name, last name and contact number, starting from the
 * values stored in the LoginData preferences. Each button click checks the three fields and then
 * posts them, with the stored id, through Course_Singleton's request queue. An Update_Success
 * reply overwrites the stored profile with the returned record and closes the screen. Any other
 * reply code is shown in an alert built by displayAlert, and network or JSON errors appear as a
 * toast.
 */
package com.torvavan.polytechnicpathshala.ui.notifications;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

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

public class UpdateUserProfile extends AppCompatActivity {


    Toolbar toolbar;

    /**
     * These fields are prefilled from preferences, and their text is copied into the String fields
     * on each click.
     */
    EditText FName, LName, Contact;
    /**
     * These hold the inputs as captured at the latest click, and getParams reads them when the
     * request body is built.
     */
    String fname, lname, contact;
    String updateUrl = "https://app-server.example/Apps/poly_path/userAuth.php?userAuthU=userUpdate";
    /**
     * One builder serves every alert, so each caller sets the title and message before
     * displayAlert adds the button and shows it.
     */
    AlertDialog.Builder builder;
    /**
     * This progress dialog is cancellable, so the user can dismiss it while the request keeps
     * running.
     */
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_profile);

        // The registration screen writes this same preferences file, so the keys read here must
        // match the ones it stores.
        final SharedPreferences sharedPreferences = getSharedPreferences("LoginData", Context.MODE_PRIVATE);

        FName = findViewById(R.id.update_fname);
        LName = findViewById(R.id.update_lname);
        Contact = findViewById(R.id.update_contact);

        // A missing key falls back to empty text, which the click check then rejects.
        FName.setText(sharedPreferences.getString("fname",""));
        LName.setText(sharedPreferences.getString("lname",""));
        Contact.setText(sharedPreferences.getString("contact",""));

        //////////adding toolbar to activity
        this.toolbar = findViewById(R.id.toolbar_updateprofile);

        setSupportActionBar(toolbar);
        // The action bar exists only because setSupportActionBar was just called. The up arrow it
        // shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = new Dialog(this);
        loading.setContentView(R.layout.loadings);
        loading.getWindow().setBackgroundDrawable(getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);

        builder = new AlertDialog.Builder(this);

        findViewById(R.id.btn_update_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown before validation, so the empty-field branch must cancel it
                // itself.
                loading.show();
                fname = FName.getText().toString();
                lname = LName.getText().toString();
                contact = Contact.getText().toString();

                // Only exactly empty text fails. A field holding only spaces passes and is sent as
                // typed.
                if (fname.equals("")  || lname.equals("")  || contact.equals("") ) {

                    builder.setTitle("Something went wrong...");
                    builder.setMessage("Please Fill all the Fields...");
                    displayAlert("input_error");
                    loading.cancel();

                } else {
                    StringRequest request = new StringRequest(Request.Method.POST, updateUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The array is read before the code is checked. A reply without
                                // userDataUpdate therefore throws and ends in the toast, and any
                                // server message it carries is not shown.
                                JSONArray jsonArray = jsonObject.getJSONArray("userDataUpdate");
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");
                                if (code.equals("Update_Success")) {

                                    // Only the first record is used. Its Id and contactNo keys are
                                    // stored under id and contact.
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("id", jsonObject1.getString("Id"));
                                    editor.putString("fname", jsonObject1.getString("fname"));
                                    editor.putString("lname", jsonObject1.getString("lname"));
                                    editor.putString("email", jsonObject1.getString("email"));
                                    editor.putString("contact", jsonObject1.getString("contactNo"));
                                    // apply updates the in-memory values at once, so screens
                                    // reached after finish see the new profile.
                                    editor.apply();
                                    loading.cancel();
                                    finish();

                                } else {
                                    builder.setTitle("Server Response");
                                    builder.setMessage(message);
                                    loading.cancel();
                                    // The server's code is passed on so that the OK handler in
                                    // displayAlert can branch on it.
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
                    })
                    {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("fname", fname);
                            params.put("lname", lname);
                            params.put("contact_no", contact);
                            params.put("id", sharedPreferences.getString("id",""));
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
     * Finishes setting up the shared builder with an OK button and a warning icon, then shows the
     * alert. On OK, only Update_Success closes the activity. input_error, Update_failed and any
     * other code leave the form as it is.
     */
    public void displayAlert(final String code) {

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (code.equals("input_error")) {

                } else if (code.equals("Update_Success")) {

                    finish();

                } else if (code.equals("Update_failed")) {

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
