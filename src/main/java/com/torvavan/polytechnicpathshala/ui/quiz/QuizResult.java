/*
 * Shows the score of a finished quiz: it reads the correct, wrong and skip counts and the set name
 * from the intent QuizQues builds and prints them in one text view under a banner ad. The done
 * button and the toolbar up arrow both just finish it.
 */
package com.torvavan.polytechnicpathshala.ui.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvavan.polytechnicpathshala.R;

public class QuizResult extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);

        AdView adView =findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Intent i=getIntent();
        // The keys must match those QuizQues puts, including "SetName"; any missing count falls
        // back to 0.
        int correct=i.getIntExtra("correct",0);
        int wrong=i.getIntExtra("wrong",0);
        int skip=i.getIntExtra("skip",0);
        String setName=i.getStringExtra("SetName");

        setSupportActionBar(findViewById(R.id.quiz_res_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Quiz Result: "+setName);

        TextView result=findViewById(R.id.quiz_result);
        TextView done=findViewById(R.id.quiz_done);

        result.setText("Correct Answer: "+correct+" \n Wrong Answer: "+wrong+" \n Skipped Answer: "+skip);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
