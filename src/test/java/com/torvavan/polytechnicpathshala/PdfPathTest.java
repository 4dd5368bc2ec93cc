/*
 * Walks the PDF tab's path: course list, sub-courses, semester rows, subjects and a subject's PDF,
 * under Robolectric against the server that Backend.start launches. The helpers pdfSubCourses and
 * pdfSubjects rebuild the path from a fresh MainActivity on each call, following each started
 * intent with QuizPathTest.next. Failures are checked with Backend.at and
 * QuizPathTest.failsThenOpens, which open a screen once against an unreachable address and then
 * again normally.
 */
package com.torvavan.polytechnicpathshala;

import static com.torvavan.polytechnicpathshala.Backend.tap;
import static com.torvavan.polytechnicpathshala.Backend.texts;
import static com.torvavan.polytechnicpathshala.Backend.waitUntil;
import static com.torvavan.polytechnicpathshala.QuizPathTest.failsThenOpens;
import static com.torvavan.polytechnicpathshala.QuizPathTest.next;
import static com.torvavan.polytechnicpathshala.QuizPathTest.ok;
import static com.torvavan.polytechnicpathshala.QuizPathTest.screen;
import static com.torvavan.polytechnicpathshala.QuizPathTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvavan.polytechnicpathshala.ui.pdf.PdfSubCourse;
import com.torvavan.polytechnicpathshala.ui.pdf.PdfSubjects;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J8-J10: from the PDF tab through sub-courses and semesters to a subject's notes. */
@RunWith(RobolectricTestRunner.class)
public class PdfPathTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test, so the PDF tab's course request has a server to reach.
        Backend.start();
    }

    @Test
    public void pdfTabListsTheCoursesAndOpensTheirSubCourses() throws Exception {
        PdfSubCourse subCourse = pdfSubCourses("Civil Engineering");

        // The sub-course screen is titled with the tapped course.
        assertEquals("Civil Engineering", title(subCourse));
        waitUntil(() -> texts(screen(subCourse)).contains("Construction Technology"));
        // Only the tapped course's sub-courses are listed. "Computer Science" belongs under
        // "Computer Engineering".
        assertFalse(texts(screen(subCourse)).contains("Computer Science"));
    }

    @Test
    public void subCourseRowsShowAndHideSemestersThatOpenTheirSubjects() throws Exception {
        PdfSubCourse subCourse = pdfSubCourses("Computer Engineering");
        // Tapping a sub-course row toggles its semesters: the first tap shows them, and the second
        // tap hides them again.
        tap(screen(subCourse), "Information Technology");
        waitUntil(() -> texts(screen(subCourse)).contains("Semester 6"));
        tap(screen(subCourse), "Information Technology");
        waitUntil(() -> !texts(screen(subCourse)).contains("Semester 6"));

        PdfSubjects subjects = pdfSubjects("Computer Science", "Semester 1");
        assertEquals("Computer Science", title(subjects));
        waitUntil(() -> texts(screen(subjects)).containsAll(Arrays.asList("Applied Mathematics", "Applied Physics")));
        // Only the chosen semester's subjects are listed.
        assertFalse(texts(screen(subjects)).contains("Basic Electronics"));
    }

    @Test
    public void subjectOpensItsPdf() throws Exception {
        PdfSubjects subjects = pdfSubjects("Computer Science", "Semester 1");
        tap(screen(subjects), "Applied Physics");

        // The PDF is handed to another app through an ACTION_VIEW intent whose data is the file's
        // URL, not shown inside this app.
        Intent intent = shadowOf(subjects).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://files.example/notes/applied-physics.pdf", intent.getDataString());
    }

    @Test
    public void semesterWithoutNotesAlertsAndOkCloses() throws Exception {
        PdfSubjects subjects = pdfSubjects("Computer Science", "Semester 2");
        // This semester has no notes in the server's data. OK on the alert closes the subjects
        // screen.
        ok("No Record Found...");
        assertTrue(subjects.isFinishing());
    }

    @Test
    public void failedRequestsAreToldOnEachScreen() throws Exception {
        // While the address is unreachable, both the start screen's course request and the PDF
        // tab's request must report a failure.
        Backend.at(Backend.unreachable(), () -> {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Backend.failureShown();
            tap(screen(main), "PDF");
            Backend.failureShown();
        });
        // A fresh MainActivity is built after Backend.at has restored the address, so its course
        // list loads normally.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(screen(main), "PDF");
        tap(screen(main), "Computer Engineering");
        // failsThenOpens reads the started intent once and builds the sub-course screen from it
        // twice, first failing and then working.
        PdfSubCourse subCourse = failsThenOpens(main, PdfSubCourse.class);
        tap(screen(subCourse), "Computer Science");
        tap(screen(subCourse), "Semester 1");
        failsThenOpens(subCourse, PdfSubjects.class);
    }

    /**
     * Starts from a new MainActivity on each call, so tests never share activities.
     */
    private static PdfSubCourse pdfSubCourses(String course) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(screen(main), "PDF");
        tap(screen(main), course);
        return next(main, PdfSubCourse.class);
    }

    /**
     * Always goes through "Computer Engineering", since the sub-courses used here belong to that
     * course.
     */
    private static PdfSubjects pdfSubjects(String subCourse, String semester) throws Exception {
        PdfSubCourse subCourses = pdfSubCourses("Computer Engineering");
        tap(screen(subCourses), subCourse);
        tap(screen(subCourses), semester);
        return next(subCourses, PdfSubjects.class);
    }
}
