/*
 * Runs a four-option quiz for one practice set. onCreate reads the set id and name from the
 * launching intent, shows a loading dialog and calls loadAllQuestion, which fetches the questions
 * with a Volley POST, fills arrayList and draws the first one through setQuestionScreen. Each
 * option listener compares the chosen text with the stored answer, raises correct or wrong, tints
 * the buttons and locks the options through buttonEnable. The next and skip listeners move
 * currentQuestion forward and redraw the screen. On the last question either path packs the three
 * counters and the set name into an intent for QuizResult, showing the interstitial first when one
 * has loaded.
 */
package com.torvavan.polytechnicpathshala.ui.quiz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.torvavan.polytechnicpathshala.Course_Singleton;
import com.torvavan.polytechnicpathshala.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizQues extends AppCompatActivity {

    TextView ques,skip_ques,next_ques;
    ImageView img_ques;
    Button opt1,opt2,opt3,opt4,share_ques;
    AlertDialog.Builder builder;
    Dialog loading;

    /**
     * Questions in server order, filled only by loadAllQuestion; currentQuestion indexes into it
     * and only the next and skip listeners move it, always forward by one.
     */
    ArrayList<QuizModel> arrayList;
    int currentQuestion=0;
    /**
     * Set from the length of the "questions" array and used only for the "n/total" toolbar title
     * in setQuestionScreen.
     */
    int totalQuestion=0;

    /**
     * Scores passed to QuizResult: each answered question adds one to correct or wrong, and each
     * skip click adds one to skip.
     */
    int correct=0;
    int wrong=0;
    int skip=0;

    /**
     * Loaded once in onCreate and reloaded after each close; it is shown only at quiz end, and
     * only when isLoaded reports true.
     */
    private InterstitialAd mInterstitialAd;

    String sharelink="https://play.google.com/store/apps/details?id=com.torvavan.polytechnicpathshala";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_ques);

        AdView adView =findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // Shown before the request is queued so it covers the wait; it is cancelable, so the user
        // can dismiss it with back before questions arrive.
        loading =new Dialog(this);
        loading.setContentView(R.layout.loadings);
        loading.getWindow().setBackgroundDrawable(getDrawable(R.drawable.rounded_borders));
        loading.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loading.setCancelable(true);
        // Kept as a field so the response handler can set title and message before displayAlert
        // adds the button and shows the dialog.
        builder=new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog);
        loading.show();

        Intent i=getIntent();
        // pSetId falls back to 0 when the extra is absent; p_set_name is final because the
        // result-intent code in the listeners captures it.
        int pSetId=i.getIntExtra("pSetId",0);
        final String p_set_name =i.getStringExtra("pSetName");

        setSupportActionBar(findViewById(R.id.quiz_toolbar));
        getSupportActionBar().setTitle(p_set_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ques=findViewById(R.id.ques);
        skip_ques=findViewById(R.id.skipQues);
        next_ques=findViewById(R.id.nextQues);
        share_ques=findViewById(R.id.shareQues);
        opt1=findViewById(R.id.opt1);
        opt2=findViewById(R.id.opt2);
        opt3=findViewById(R.id.opt3);
        opt4=findViewById(R.id.opt4);
        img_ques=findViewById(R.id.imgQues);

        // The request is asynchronous, so the listeners below are attached while arrayList is
        // still empty; it is filled only when onResponse runs.
        loadAllQuestion(pSetId);

        // Skipping counts the current question, then either advances or ends the quiz. With 3
        // questions at index 1, size-1 is 2, so the index becomes 2 and the next button reads
        // "Submit Quiz"; a skip at index 2 takes the else branch to the result screen.
        skip_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip++;
                Toast.makeText(getApplicationContext(),"Question Skipped",Toast.LENGTH_LONG).show();
                if (currentQuestion<arrayList.size()-1){
                    currentQuestion++;
                    if (currentQuestion==arrayList.size()-1){
                        next_ques.setText("Submit Quiz");
                    }

                    setQuestionScreen(currentQuestion);

                    // buttonEnable(true) re-enables the options but also turns next on and skip
                    // off, so the two lines after it set next off and skip on again for the fresh
                    // question.
                    buttonEnable(true);
                    next_ques.setEnabled(false);
                    skip_ques.setEnabled(true);
                }else {

                    final Intent intent = new Intent(getApplicationContext(),QuizResult.class);
                    intent.putExtra("correct",correct);
                    intent.putExtra("wrong",wrong);
                    intent.putExtra("skip",skip);
                    intent.putExtra("SetName",p_set_name);
                    // With an ad loaded, the result screen opens only after the ad is closed, and
                    // a new ad is requested then; without one it opens at once. finish() takes the
                    // quiz off the back stack, so back from the result does not return here.
                    mInterstitialAd.setAdListener(new AdListener(){
                        public void onAdClosed() {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            startActivity(intent);
                            finish();
                        }
                    });
                    if (mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }else {
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        share_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_SEND);

                // Image questions are refused because the shared text carries only the question
                // string, not the picture.
                if (arrayList.get(currentQuestion).getIsImage()==1){
                    Toast.makeText(QuizQues.this, "Warning!!! Currently This Question You can't Share.", Toast.LENGTH_SHORT).show();
                }else {
                    // The shared text holds the question, the four options labelled A to D, the
                    // stored answer text and the app link.
                    String text="Quiz Question \n\n Ques: "+arrayList.get(currentQuestion).getQuestion()+" \n\n A. "+arrayList.get(currentQuestion).getAnswer1()+" \n B. "+arrayList.get(currentQuestion).getAnswer2()+" \n C. "+arrayList.get(currentQuestion).getAnswer3()+" \n D. "+arrayList.get(currentQuestion).getAnswer4()+" \n" +
                            " Ans. "+arrayList.get(currentQuestion).getCorrect()+" \n\n Download Polytechnic Pathshala App and get more Quiz Now. \n"+sharelink;
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,text);

                    startActivity(Intent.createChooser(intent,"Share Via"));
                }
            }
        });

        // Enabled only after an option is picked, since buttonEnable and showCorrectAns are what
        // turn it on. It follows the skip flow, including the same quiz-end branch, but adds to no
        // counter.
        next_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_ques.setEnabled(false);
                skip_ques.setEnabled(true);
                if (currentQuestion<arrayList.size()-1){
                    currentQuestion++;
                    if (currentQuestion==arrayList.size()-1){
                        next_ques.setText("Submit Quiz");
                    }

                    setQuestionScreen(currentQuestion);

                    // All four tints go back to the neutral colour so the marks from the last
                    // answer are not carried over; the skip path needs no reset because skip is
                    // enabled only before any option is picked.
                    opt1.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E0DCD7D7")));
                    opt2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E0DCD7D7")));
                    opt3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E0DCD7D7")));
                    opt4.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E0DCD7D7")));

                    buttonEnable(true);
                    next_ques.setEnabled(false);
                    skip_ques.setEnabled(true);
                }else {

                    final Intent intent = new Intent(getApplicationContext(),QuizResult.class);
                    intent.putExtra("correct",correct);
                    intent.putExtra("wrong",wrong);
                    intent.putExtra("skip",skip);
                    intent.putExtra("SetName",p_set_name);
                    mInterstitialAd.setAdListener(new AdListener(){
                        public void onAdClosed() {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            startActivity(intent);
                            finish();
                        }
                    });
                    if (mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }else {
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        opt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Correctness is an exact string match between this option's text and the stored
                // answer, so any difference in spacing or case counts as wrong.
                if (arrayList.get(currentQuestion).getAnswer1().equals(arrayList.get(currentQuestion).getCorrect())){
                    correct++;
                    Toast.makeText(QuizQues.this, "Correct", Toast.LENGTH_SHORT).show();
                    opt1.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EE321")));

                }else {
                    wrong++;
                    Toast.makeText(QuizQues.this, "Wrong! Correct answer is "+arrayList.get(currentQuestion).getCorrect(), Toast.LENGTH_SHORT).show();
                    opt1.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#F30404")));

                    // On a wrong pick the right option is tinted as well, so the chosen button and
                    // the correct one show different tints side by side.
                    showCorrectAns();
                }
                // Locking all four options means a question can be scored only once; the same call
                // turns next on and skip off.
                buttonEnable(false);
            }
        });

        // Same scoring as the first option, comparing the second option's text with the answer.
        opt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayList.get(currentQuestion).getAnswer2().equals(arrayList.get(currentQuestion).getCorrect())){
                    correct++;
                    Toast.makeText(QuizQues.this, "Correct", Toast.LENGTH_SHORT).show();
                    opt2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EE321")));

                }else {
                    wrong++;
                    Toast.makeText(QuizQues.this, "Wrong! Correct answer is "+arrayList.get(currentQuestion).getCorrect(), Toast.LENGTH_SHORT).show();
                    opt2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#F30404")));

                    showCorrectAns();
                }
                buttonEnable(false);

            }
        });

        // Same scoring as the first option, comparing the third option's text with the answer.
        opt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayList.get(currentQuestion).getAnswer3().equals(arrayList.get(currentQuestion).getCorrect())){
                    correct++;
                    Toast.makeText(QuizQues.this, "Correct", Toast.LENGTH_SHORT).show();
                    opt3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EE321")));

                }else {
                    wrong++;
                    Toast.makeText(QuizQues.this, "Wrong! Correct answer is "+arrayList.get(currentQuestion).getCorrect(), Toast.LENGTH_SHORT).show();
                    opt3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#F30404")));

                    showCorrectAns();
                }
                buttonEnable(false);
            }
        });

        // Same scoring as the first option, comparing the fourth option's text with the answer.
        opt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayList.get(currentQuestion).getAnswer4().equals(arrayList.get(currentQuestion).getCorrect())){
                    correct++;
                    Toast.makeText(QuizQues.this, "Correct", Toast.LENGTH_SHORT).show();
                    opt4.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EE321")));

                }else {
                    wrong++;
                    Toast.makeText(QuizQues.this, "Wrong! Correct answer is "+arrayList.get(currentQuestion).getCorrect(), Toast.LENGTH_SHORT).show();
                    opt4.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#F30404")));

                    showCorrectAns();
                }
                buttonEnable(false);
            }
        });
    }

    /**
     * Only the options follow b; next is always enabled and skip always disabled, whatever b is,
     * so callers passing true must set those two again afterwards.
     */
    private void buttonEnable(boolean b) {
        opt1.setEnabled(b);
        opt2.setEnabled(b);
        opt3.setEnabled(b);
        opt4.setEnabled(b);

        next_ques.setEnabled(true);
        skip_ques.setEnabled(false);

    }

    /**
     * Tints the first option whose text equals the stored answer, testing options one to three in
     * order and falling to the fourth otherwise. If two options carry the answer text, only the
     * earlier one is tinted; if none do, the fourth is tinted.
     */
    private void showCorrectAns() {
        if (arrayList.get(currentQuestion).getCorrect().equals(arrayList.get(currentQuestion).getAnswer1())){
            opt1.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EE321")));
        }else if (arrayList.get(currentQuestion).getCorrect().equals(arrayList.get(currentQuestion).getAnswer2())){
            opt2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EE321")));
        }else if (arrayList.get(currentQuestion).getCorrect().equals(arrayList.get(currentQuestion).getAnswer3())){
            opt3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EE321")));
        }else {
            opt4.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0EE321")));
        }
        next_ques.setEnabled(true);
        skip_ques.setEnabled(false);
    }

    private void setQuestionScreen(int question_no) {


        // The index is shown one-based, so index 0 of a 10-question set reads "1/10".
        getSupportActionBar().setTitle("Question Number: "+(question_no+1)+"/"+totalQuestion);

        // An isImage of 1 hides the text and has Picasso load imgUrl, scaled to fit inside the
        // view; any other value shows the question text and hides the image.
        if (arrayList.get(question_no).getIsImage()==1){
            ques.setVisibility(View.GONE);
            img_ques.setVisibility(View.VISIBLE);
            Picasso.get().load(arrayList.get(question_no).getImgUrl())
                    .fit()
                    .centerInside()
                    .into(img_ques);
        }else {
            ques.setVisibility(View.VISIBLE);
            img_ques.setVisibility(View.GONE);
            ques.setText(arrayList.get(question_no).getQuestion());
        }
        opt1.setText(arrayList.get(question_no).getAnswer1());
        opt2.setText(arrayList.get(question_no).getAnswer2());
        opt3.setText(arrayList.get(question_no).getAnswer3());
        opt4.setText(arrayList.get(question_no).getAnswer4());

        // Until an option is picked the user can only skip; an answer is what enables next.
        next_ques.setEnabled(false);
        skip_ques.setEnabled(true);
    }

    /**
     * Fetches the set's questions and fills arrayList. The loading dialog stays up for a code other
     * than "Get_failed" or "Get_Success"; a failed request or an unreadable reply closes the screen.
     */
    private void loadAllQuestion(int pSetId) {
        // A new list on each call, so questions from an earlier load are not kept.
        arrayList =new ArrayList<>();

        // The set id travels in the query string; the POST itself carries no body.
        String Url="https://api.example/Apps/poly_path/getQuizQues.php?quizforIq=getIQuizQues&practiceSetId="+pSetId;

        StringRequest request=new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray jsonArray =jsonObject.getJSONArray("questions");
                    // The array is read before the code, so a reply lacking "questions" throws
                    // JSONException and reaches the catch block, whatever its code.
                    totalQuestion=jsonArray.length();

                    String code =jsonObject.getString("code");

                    // The server's message is shown, and displayAlert gives its OK button a
                    // finish() for this code.
                    if (code.equals("Get_failed")){
                        String message=jsonObject.getString("message");
                        builder.setTitle("Server Response");
                        builder.setMessage(message);
                        displayAlert(code);
                        loading.cancel();
                    }

                    if (code.equals("Get_Success")){
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject object =jsonArray.getJSONObject(i);

                            String ques=object.getString("ques");
                            int isImage=object.getInt("isImage");
                            String imageUrl=object.getString("imageUrl");
                            String opt1=object.getString("opt1");
                            String opt2=object.getString("opt2");
                            String opt3=object.getString("opt3");
                            String opt4=object.getString("opt4");
                            String ans=object.getString("ans");

                            arrayList.add(new QuizModel(isImage,imageUrl,ques,opt1,opt2,opt3,opt4,ans));
                            // The first question is drawn as soon as it is parsed; currentQuestion
                            // is still 0 at this point, so index 0 is the one shown.
                            if (i==0){
                                setQuestionScreen(currentQuestion);
                            }

                        }
                        loading.cancel();
                    }

                } catch (JSONException e) {
                    // A missing key or malformed reply closes the screen and shows the exception
                    // text in a toast.
                    e.printStackTrace();
                    loading.cancel();
                    Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure also closes the screen after a toast with the error.
                error.printStackTrace();
                loading.cancel();
                Toast.makeText(getApplicationContext(), "Error" + error, Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // Queued on the shared queue from Course_Singleton; Volley runs the listeners above later
        // on the main thread.
        Course_Singleton.getInstance(this).addToRequestQue(request);
    }

    /**
     * The OK button finishes the activity only for "Get_failed"; for any other code it just closes
     * the dialog. Title and message come from whatever the caller set on builder.
     */
    public void displayAlert(final String code){
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (code.equals("Get_failed")){
                    finish();
                }
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alertDialog =builder.create();
        alertDialog.show();
    }
    /**
     * Holds one question's fields and never changes them after construction. The constructor takes
     * isImage and imgUrl before the question text, which differs from the field order, and
     * loadAllQuestion passes its JSON values in that order.
     */
    public class QuizModel{
        private int isImage;
        private String question;
        private String imgUrl;
        private String answer1;
        private String answer2;
        private String answer3;
        private String answer4;
        private String correct;

        public QuizModel(int isImage,String imgUrl, String question, String answer1, String answer2, String answer3, String answer4, String correct) {
            this.isImage = isImage;
            this.imgUrl = imgUrl;
            this.question = question;
            this.answer1 = answer1;
            this.answer2 = answer2;
            this.answer3 = answer3;
            this.answer4 = answer4;
            this.correct = correct;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer1() {
            return answer1;
        }

        public String getAnswer2() {
            return answer2;
        }

        public String getAnswer3() {
            return answer3;
        }

        public String getAnswer4() {
            return answer4;
        }

        public String getCorrect() {
            return correct;
        }

        public int getIsImage() {
            return isImage;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the quiz; the counters are dropped, since only the quiz-end
        // paths pass them on.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
