/*
 * Shows one expandable row per sub-course and turns taps into navigation. Tapping the name flips
 * that row's expanded flag in its model and asks the RecyclerView to rebind it. Tapping one of six
 * semester labels starts PdfSubjects with the row's name, its ids and that semester number. The
 * expanded state lives in the model list, not in the view holder, so a recycled holder shows
 * whatever its current position's model says. The list passed to the constructor is kept by
 * reference, and every bind and click reads from it.
 */
package com.torvavan.polytechnicpathshala.ui.pdf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavan.polytechnicpathshala.R;

import java.util.ArrayList;

public class Pdf_SubCourse_RecyclerAdapter extends RecyclerView.Adapter<Pdf_SubCourse_RecyclerAdapter.PdfSubCourse_ViewHolder>
        implements View.OnClickListener {

    /**
     * Starts empty, but the constructor replaces it with the caller's list; getItemCount and every
     * click handler read this field.
     */
    ArrayList<PdfSubCourse.PdfSubCourseModel> arrayList = new ArrayList<>();

    /**
     * Caches the row title, the collapsible block and its six semester labels, so each bind sets
     * text and listeners without looking the views up again.
     */
    public static class PdfSubCourse_ViewHolder extends RecyclerView.ViewHolder {
        TextView sub_course_name, sem1, sem2, sem3, sem4, sem5, sem6;
        ConstraintLayout expandable_layout;

        public PdfSubCourse_ViewHolder(@NonNull View itemView) {
            super(itemView);
            sub_course_name = itemView.findViewById(R.id.textView);
            expandable_layout = itemView.findViewById(R.id.expandableLayout);
            sem1 = itemView.findViewById(R.id.textView1);
            sem2 = itemView.findViewById(R.id.textView2);
            sem3 = itemView.findViewById(R.id.textView3);
            sem4 = itemView.findViewById(R.id.textView4);
            sem5 = itemView.findViewById(R.id.textView5);
            sem6 = itemView.findViewById(R.id.textView6);
        }
    }

    public Pdf_SubCourse_RecyclerAdapter(ArrayList<PdfSubCourse.PdfSubCourseModel> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Inflates expandable_row without attaching it to parent, because RecyclerView attaches rows
     * itself.
     */
    @NonNull
    @Override
    public PdfSubCourse_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandable_row, parent, false);
        return new PdfSubCourse_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PdfSubCourse_ViewHolder holder, final int position) {
        holder.sub_course_name.setText(arrayList.get(position).getSub_course_name());
        // Visibility follows the model flag; GONE takes the semester block out of the layout, so a
        // collapsed row shrinks to its title.
        final boolean isExpanded = arrayList.get(position).isExpanded();
        holder.expandable_layout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        // Flipping the flag alone would not redraw the row; notifyItemChanged makes RecyclerView
        // call onBindViewHolder again for this position, which reads the new flag and sets the
        // visibility. For example, tapping a collapsed row once shows its six labels, and tapping
        // it again hides them.
        holder.sub_course_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PdfSubCourse.PdfSubCourseModel model = arrayList.get(position);
                model.setExpanded(!model.isExpanded());
                notifyItemChanged(position);
            }
        });
        // Each semester label builds the same Intent and differs only in the semester number. For
        // example, tapping sem3 on a row whose model holds course id 2 and sub-course id 5 sends
        // course_id 2, sub_course_id 5 and semester 3. The extra keys are case sensitive and must
        // match the keys PdfSubjects reads.
        holder.sem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's own context starts the activity, so the adapter never stores
                // a Context.
                Intent pdf_subjects = new Intent(view.getContext(), PdfSubjects.class);
                pdf_subjects.putExtra("course_name", arrayList.get(position).getSub_course_name());
                pdf_subjects.putExtra("course_id", arrayList.get(position).getCourse_id());
                pdf_subjects.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                pdf_subjects.putExtra("semester", 1);
                view.getContext().startActivity(pdf_subjects);
            }
        });
        holder.sem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pdf_subjects = new Intent(view.getContext(), PdfSubjects.class);
                pdf_subjects.putExtra("course_name", arrayList.get(position).getSub_course_name());
                pdf_subjects.putExtra("course_id", arrayList.get(position).getCourse_id());
                pdf_subjects.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                pdf_subjects.putExtra("semester", 2);
                view.getContext().startActivity(pdf_subjects);
            }
        });
        holder.sem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pdf_subjects = new Intent(view.getContext(), PdfSubjects.class);
                pdf_subjects.putExtra("course_name", arrayList.get(position).getSub_course_name());
                pdf_subjects.putExtra("course_id", arrayList.get(position).getCourse_id());
                pdf_subjects.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                pdf_subjects.putExtra("semester", 3);
                view.getContext().startActivity(pdf_subjects);
            }
        });
        holder.sem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pdf_subjects = new Intent(view.getContext(), PdfSubjects.class);
                pdf_subjects.putExtra("course_name", arrayList.get(position).getSub_course_name());
                pdf_subjects.putExtra("course_id", arrayList.get(position).getCourse_id());
                pdf_subjects.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                pdf_subjects.putExtra("semester", 4);
                view.getContext().startActivity(pdf_subjects);
            }
        });
        holder.sem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pdf_subjects = new Intent(view.getContext(), PdfSubjects.class);
                pdf_subjects.putExtra("course_name", arrayList.get(position).getSub_course_name());
                pdf_subjects.putExtra("course_id", arrayList.get(position).getCourse_id());
                pdf_subjects.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                pdf_subjects.putExtra("semester", 5);
                view.getContext().startActivity(pdf_subjects);
            }
        });
        holder.sem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pdf_subjects = new Intent(view.getContext(), PdfSubjects.class);
                pdf_subjects.putExtra("course_name", arrayList.get(position).getSub_course_name());
                pdf_subjects.putExtra("course_id", arrayList.get(position).getCourse_id());
                pdf_subjects.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                pdf_subjects.putExtra("semester", 6);
                view.getContext().startActivity(pdf_subjects);
            }
        });
    }

    /**
     * The row count is the size of the shared list, so an empty list renders no rows.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onClick(View view) {

    }

}
