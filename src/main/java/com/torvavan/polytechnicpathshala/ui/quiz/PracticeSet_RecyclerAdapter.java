/*
 * Lists practice sets as buttons and opens QuizQues for the tapped one, showing an interstitial ad
 * first when one is ready. A single ad object is created and loaded each time a holder is created.
 * A click installs a listener that loads the next ad and starts the quiz once the ad closes; if no
 * ad is loaded, the quiz starts straight away. Both paths pass the set's id and name as pSetId and
 * pSetName.
 */
package com.torvavan.polytechnicpathshala.ui.quiz;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torvavan.polytechnicpathshala.R;

import java.util.ArrayList;

public class PracticeSet_RecyclerAdapter extends RecyclerView.Adapter<PracticeSet_RecyclerAdapter.PracticeSetViewHolder> {

    ArrayList<PracticeSet.PracticeModel> arrayList = new ArrayList<>();
    /**
     * Replaced on every onCreateViewHolder call, so a click from any row uses the most recently
     * created ad object.
     */
    private InterstitialAd mInterstitialAd;


    public static class PracticeSetViewHolder extends RecyclerView.ViewHolder{

        Button p_set_name;

        public PracticeSetViewHolder(@NonNull View itemView) {
            super(itemView);
            p_set_name = itemView.findViewById(R.id.course_btn);


        }
    }

    public PracticeSet_RecyclerAdapter(ArrayList<PracticeSet.PracticeModel> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public PracticeSetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_row, parent, false);

        mInterstitialAd = new InterstitialAd(parent.getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest interRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interRequest);

        return new PracticeSetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PracticeSetViewHolder holder, final int position) {
        holder.p_set_name.setText(arrayList.get(position).getP_set_name());

        holder.p_set_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // AdMob Interstitial Ads starts
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Loads the next ad before leaving, so a later tap can show one again.
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                        Intent intent = new Intent(view.getContext(), QuizQues.class);
                        intent.putExtra("pSetId", arrayList.get(position).getP_set_id());
                        intent.putExtra("pSetName", arrayList.get(position).getP_set_name());

                        view.getContext().startActivity(intent);
                    }
                });

                // While a load is still pending or has failed, isLoaded is false, and the else
                // branch opens the quiz with no ad.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
                else {
                    Intent intent = new Intent(view.getContext(), QuizQues.class);
                    intent.putExtra("pSetId", arrayList.get(position).getP_set_id());
                    intent.putExtra("pSetName", arrayList.get(position).getP_set_name());

                    view.getContext().startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


}
