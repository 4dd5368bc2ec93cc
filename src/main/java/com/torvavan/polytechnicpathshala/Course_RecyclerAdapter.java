/*
 * Turns a list of CourseModel rows into course_row buttons and, on a tap, starts the chosen
 * activity with that row's name and id as extras. The constructor keeps the caller's list by
 * reference rather than copying it, so the adapter shows whatever that list holds at bind time.
 * The target screen is fixed at construction and is the same for every row.
 */
package com.torvavan.polytechnicpathshala;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavan.polytechnicpathshala.ui.quiz.DashboardFragment;

import java.util.ArrayList;

/**
 * One button per course. A tap opens the next screen (SubCourse unless another is given) with the
 * course's name and id.
 */
public class Course_RecyclerAdapter extends RecyclerView.Adapter<Course_RecyclerAdapter.CourseViewHolder> {

    ArrayList<DashboardFragment.CourseModel> arrayList = new ArrayList<>();
    Class<?> nextScreen = SubCourse.class;

    /**
     * Keeps the default target, so a tap opens SubCourse.
     */
    public Course_RecyclerAdapter(ArrayList<DashboardFragment.CourseModel> arrayList) {
        this.arrayList = arrayList;
    }

    public Course_RecyclerAdapter(ArrayList<DashboardFragment.CourseModel> arrayList, Class<?> nextScreen) {
        this.arrayList = arrayList;
        // PdfFragment passes PdfSubCourse here, which sends its taps to the notes path instead of
        // the quiz path.
        this.nextScreen = nextScreen;
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_row, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, final int position) {
        holder.course_name.setText(arrayList.get(position).getCourse_name());

        holder.course_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SubCourse reads these keys back, "course_id" as an int that defaults to 0, so
                // renaming a key here means renaming it where it is read too.
                Intent intent = new Intent(v.getContext(), nextScreen);
                intent.putExtra("course_name", arrayList.get(position).getCourse_name());
                intent.putExtra("course_id", arrayList.get(position).getCourse_id());
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        Button course_name;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            // course_row must contain a Button with id course_btn; the name is shown on that
            // button and taps are taken from it, not from the whole row.
            course_name = itemView.findViewById(R.id.course_btn);
        }
    }
}
