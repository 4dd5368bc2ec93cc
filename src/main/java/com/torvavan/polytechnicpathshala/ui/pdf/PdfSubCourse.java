/*
 * Reuses SubCourse's request and parsing, changing only where rows are stored and which adapter
 * shows them.
 */
package com.torvavan.polytechnicpathshala.ui.pdf;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavan.polytechnicpathshala.SubCourse;

import java.util.ArrayList;

/**
 * The quiz path's SubCourse screen, whose semesters open the notes through
 * Pdf_SubCourse_RecyclerAdapter.
 */
public class PdfSubCourse extends SubCourse {

    ArrayList<PdfSubCourseModel> pdfList = new ArrayList<>();

    @Override
    protected void addRow(String sub_course_name, int course_id, int sub_course_id) {
        pdfList.add(new PdfSubCourseModel(sub_course_name, course_id, sub_course_id));
    }

    @Override
    protected RecyclerView.Adapter newAdapter() {
        return new Pdf_SubCourse_RecyclerAdapter(pdfList);
    }

    /**
     * Adds nothing to SubCourseModel and is still inner, so it can only be built within a
     * PdfSubCourse.
     */
    public class PdfSubCourseModel extends SubCourseModel {

        public PdfSubCourseModel(String sub_course_name, int course_id, int sub_course_id) {
            super(sub_course_name, course_id, sub_course_id);
        }
    }
}
