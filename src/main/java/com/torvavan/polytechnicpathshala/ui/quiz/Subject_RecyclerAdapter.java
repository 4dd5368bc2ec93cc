/*
 * Backs a RecyclerView list of subjects, one button per row. Tapping a button opens PracticeSet
 * with that subject's name, ids and semester as extras. The adapter keeps the list passed to its
 * constructor as is, so it shows what that list holds when the owner asks for a redraw.
 */
package com.torvavan.polytechnicpathshala.ui.quiz;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavan.polytechnicpathshala.R;

import java.util.ArrayList;

public class Subject_RecyclerAdapter extends RecyclerView.Adapter<Subject_RecyclerAdapter.SubjectViewHolder>{
    ArrayList<Subjects.SubjectModel>arrayList=new ArrayList<>();
    public Subject_RecyclerAdapter(ArrayList<Subjects.SubjectModel> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.course_row,parent,false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectViewHolder holder, final int position) {
        holder.subject_name.setText(arrayList.get(position).getSub_name());

        holder.subject_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PracticeSet must read these exact keys, including the mixed-case "course_Id" and
                // "Sub_course_Id".
                Intent set=new Intent(v.getContext(),PracticeSet.class);
                set.putExtra("SubjectName",arrayList.get(position).getSub_name());
                set.putExtra("SubjectId",arrayList.get(position).getSubject_id());
                set.putExtra("course_Id",arrayList.get(position).getCourse_id());
                set.putExtra("Sub_course_Id",arrayList.get(position).getSub_course_id());
                set.putExtra("semester",arrayList.get(position).getSemester());
                v.getContext().startActivity(set);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the row's course_btn button from course_row so each bind skips the view lookup.
     */
    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        Button subject_name;
        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);

            subject_name = itemView.findViewById(R.id.course_btn);
        }
    }
}
