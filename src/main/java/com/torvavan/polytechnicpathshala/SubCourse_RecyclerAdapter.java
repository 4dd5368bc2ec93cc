/*
 * Shows each sub-course as a row whose name opens or closes a hidden panel of six semester
 * entries. Tapping a semester opens the Subjects screen with the sub-course's name, course id,
 * sub-course id and the semester number. Whether a row is open is stored in its SubCourseModel,
 * not in the view holder. Each bind reads that flag again, so a recycled holder always matches the
 * item it now shows.
 */
package com.torvavan.polytechnicpathshala;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavan.polytechnicpathshala.ui.quiz.Subjects;

import java.util.ArrayList;

public class SubCourse_RecyclerAdapter extends RecyclerView.Adapter<SubCourse_RecyclerAdapter.SubCourse_ViewHolder> implements View.OnClickListener {

    /**
     * The constructor replaces this empty list with the caller's list, keeping the same reference.
     * Items the caller adds later count in getItemCount once the adapter is notified.
     */
    ArrayList<SubCourse.SubCourseModel> arrayList = new ArrayList<>();

    public SubCourse_RecyclerAdapter(ArrayList<SubCourse.SubCourseModel> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public SubCourse_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // gives the row its layout params from the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandable_row, parent, false);

        return new SubCourse_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SubCourse_ViewHolder holder, final int position) {

        holder.sub_course_name.setText(arrayList.get(position).getSub_course_name());

        // Visibility is set on every bind because the holder may last have shown an open row.
        // GONE, not INVISIBLE, lets a closed row shrink to just the name.
        boolean isExpanded = arrayList.get(position).isExpanded();
        holder.expandable_layout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);


        holder.sub_course_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag alone changes nothing on screen. notifyItemChanged rebinds
                // this row, which runs the visibility line again. For example, a closed row at
                // position 2 is tapped, its flag becomes true, the row is rebound, and the panel
                // becomes VISIBLE.
                SubCourse.SubCourseModel model = arrayList.get(position);
                model.setExpanded(!model.isExpanded());
                notifyItemChanged(position);
            }
        });

        // Each of the six semester views sends the same three extras plus its own number under
        // "semester": sem1 sends 1 and so on through sem6, which sends 6. Subjects reads the keys
        // "course_name", "course_id", "sub_course_id" and "semester".
        holder.sem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Subjects.class);
                intent.putExtra("course_name", arrayList.get(position).getSub_course_name());
                intent.putExtra("course_id", arrayList.get(position).getCourse_id());
                intent.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                intent.putExtra("semester", 1);
                // The view's context belongs to the screen hosting the list, so Subjects opens on
                // top of that screen's task.
                v.getContext().startActivity(intent);
            }
        });
        holder.sem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Subjects.class);
                intent.putExtra("course_name", arrayList.get(position).getSub_course_name());
                intent.putExtra("course_id", arrayList.get(position).getCourse_id());
                intent.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                intent.putExtra("semester", 2);
                v.getContext().startActivity(intent);
            }
        });
        holder.sem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Subjects.class);
                intent.putExtra("course_name", arrayList.get(position).getSub_course_name());
                intent.putExtra("course_id", arrayList.get(position).getCourse_id());
                intent.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                intent.putExtra("semester", 3);
                v.getContext().startActivity(intent);
            }
        });
        holder.sem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Subjects.class);
                intent.putExtra("course_name", arrayList.get(position).getSub_course_name());
                intent.putExtra("course_id", arrayList.get(position).getCourse_id());
                intent.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                intent.putExtra("semester", 4);
                v.getContext().startActivity(intent);
            }
        });
        holder.sem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Subjects.class);
                intent.putExtra("course_name", arrayList.get(position).getSub_course_name());
                intent.putExtra("course_id", arrayList.get(position).getCourse_id());
                intent.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                intent.putExtra("semester", 5);
                v.getContext().startActivity(intent);
            }
        });
        holder.sem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Subjects.class);
                intent.putExtra("course_name", arrayList.get(position).getSub_course_name());
                intent.putExtra("course_id", arrayList.get(position).getCourse_id());
                intent.putExtra("sub_course_id", arrayList.get(position).getSub_course_id());
                intent.putExtra("semester", 6);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // This is the size of the shared list, so an empty list shows no rows.
        return arrayList.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Looks up the name, the panel and the six semester views once per inflated row, so binding
     * does not call findViewById again.
     */
    public static class SubCourse_ViewHolder extends RecyclerView.ViewHolder {

        TextView sub_course_name;
        ConstraintLayout expandable_layout;
        TextView sem1, sem2, sem3, sem4, sem5, sem6;

        public SubCourse_ViewHolder(@NonNull View itemView) {
            super(itemView);

            sub_course_name = itemView.findViewById(R.id.textView);
            expandable_layout = itemView.findViewById(R.id.expandableLayout);
            // textView1 to textView6 in expandable_row map in order to semesters 1 to 6; the
            // sub-course name is R.id.textView.
            sem1 = itemView.findViewById(R.id.textView1);
            sem2 = itemView.findViewById(R.id.textView2);
            sem3 = itemView.findViewById(R.id.textView3);
            sem4 = itemView.findViewById(R.id.textView4);
            sem5 = itemView.findViewById(R.id.textView5);
            sem6 = itemView.findViewById(R.id.textView6);


        }
    }
}
