/*
 * Walks the Quiz tab from the course list through sub-courses, semesters, subjects and practice
 * sets to a quiz and its result, under Robolectric against the server that Backend.start launches.
 * The helpers subCourses, subjects, practiceSets and quiz each extend the one before, so every
 * test replays the path from a fresh MainActivity. The static helpers next, failsThenOpens,
 * screen, title and ok are shared with AccountTest and PdfPathTest. Some tests launch extra
 * servers over other data files to reach empty or unreadable replies.
 */
package com.torvavan.polytechnicpathshala;

import static com.torvavan.polytechnicpathshala.Backend.tap;
import static com.torvavan.polytechnicpathshala.Backend.texts;
import static com.torvavan.polytechnicpathshala.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.PicassoProvider;
import com.torvavan.polytechnicpathshala.ui.quiz.PracticeSet;
import com.torvavan.polytechnicpathshala.ui.quiz.QuizQues;
import com.torvavan.polytechnicpathshala.ui.quiz.QuizResult;
import com.torvavan.polytechnicpathshala.ui.quiz.Subjects;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2-J7: from the Quiz tab through sub-courses, subjects and practice sets to a quiz and its result. */
@RunWith(RobolectricTestRunner.class)
public class QuizPathTest {

    /**
     * These are the tints the quiz gives a correct and a wrong option. They are compared with the
     * default color of an option's background tint list.
     */
    private static final int GREEN = Color.parseColor("#0EE321");
    private static final int RED = Color.parseColor("#F30404");

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Sets up Picasso's content provider, which Picasso takes its context from, so the image
        // question can load through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void courseListFailureShowsTheServersMessageAndOkSetsNoRecord() throws Exception {
        // The property is saved and restored by hand around a second server started over a data
        // file with no courses. The finally block makes later tests use the shared server again.
        String backend = System.getProperty("backend");
        System.setProperty("backend", Backend.launch("src/test/resources/no_courses.json"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ok("No Record Found...");
            // Tapping OK on the failure alert replaces the all-courses label with this text.
            assertEquals("No Record Available...", ((TextView) main.findViewById(R.id.all_courses)).getText().toString());
        } finally {
            System.setProperty("backend", backend);
        }
    }

    @Test
    public void failedRequestsAreToldOnEachScreenAndCloseTheQuiz() throws Exception {
        // Only the start screen's course request runs against the dead address. The MainActivity
        // built after it loads normally.
        Backend.at(Backend.unreachable(), () -> {
            Robolectric.buildActivity(MainActivity.class).setup();
            Backend.failureShown();
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(screen(main), "Computer Engineering");
        // Each screen on the path is opened once failing and once working, from the same started
        // intent.
        SubCourse subCourse = failsThenOpens(main, SubCourse.class);
        tap(screen(subCourse), "Computer Science");
        tap(screen(subCourse), "Semester 1");
        Subjects subjects = failsThenOpens(subCourse, Subjects.class);
        tap(screen(subjects), "Applied Mathematics");
        PracticeSet sets = failsThenOpens(subjects, PracticeSet.class);
        tap(screen(sets), "Maths Set 1");

        // The quiz intent is read once and reused. QuizQues is built from it against an
        // unreachable address and against a server with an unreadable quiz, and both cases must
        // show the error toast and finish the quiz.
        Intent intent = shadowOf(sets).getNextStartedActivity();
        for (String backend : Arrays.asList(Backend.unreachable(), Backend.launch("src/test/resources/unreadable_quiz.json"))) {
            Backend.at(backend, () -> {
                QuizQues quiz = Robolectric.buildActivity(QuizQues.class, intent).setup().get();
                Backend.failureShown();
                assertTrue(quiz.isFinishing());
            });
        }
    }

    @Test
    public void courseOpensItsSubCoursesWhoseRowsShowAndHideSemesters() throws Exception {
        SubCourse subCourse = subCourses("Computer Engineering");

        // The sub-course screen's title is the tapped course.
        assertEquals("Computer Engineering", subCourse.getSupportActionBar().getTitle().toString());
        waitUntil(() -> texts(screen(subCourse)).contains("Information Technology"));
        // Semesters stay hidden until their sub-course row is tapped.
        assertFalse(texts(screen(subCourse)).contains("Semester 1"));
        tap(screen(subCourse), "Computer Science");
        // A second tap on the same row hides the semesters again.
        waitUntil(() -> texts(screen(subCourse)).containsAll(Arrays.asList("Semester 1", "Semester 6")));
        tap(screen(subCourse), "Computer Science");
        waitUntil(() -> !texts(screen(subCourse)).contains("Semester 1"));
    }

    @Test
    public void semesterOpensItsSubjects() throws Exception {
        Subjects subjects = subjects("Computer Science", "Semester 1");

        assertEquals("Computer Science", subjects.getSupportActionBar().getTitle().toString());
        waitUntil(() -> texts(screen(subjects)).containsAll(Arrays.asList("Applied Mathematics", "Applied Physics")));
        // "Programming in C" is a Semester 2 subject, so it must not appear under Semester 1.
        assertFalse(texts(screen(subjects)).contains("Programming in C"));
    }

    @Test
    public void subjectOpensItsPracticeSetsTitledWithTheCourse() throws Exception {
        PracticeSet sets = practiceSets("Applied Mathematics");

        waitUntil(() -> texts(screen(sets)).containsAll(Arrays.asList("Maths Set 1", "Maths Set 2")));
        // The practice-set screen is titled with the course, not with the subject that was tapped.
        assertEquals("Computer Engineering", sets.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void emptyListsAlertAndOkClosesTheScreen() throws Exception {
        // "Applied Physics" has no practice sets. OK on the alert closes the screen.
        PracticeSet sets = practiceSets("Applied Physics");
        ok("No Record Found...");
        assertTrue(sets.isFinishing());

        // "C Pointers" has no questions. The quiz screen shows the same alert and also finishes.
        Subjects subjects = subjects("Computer Science", "Semester 2");
        tap(screen(subjects), "Programming in C");
        PracticeSet cSets = next(subjects, PracticeSet.class);
        tap(screen(cSets), "C Pointers");
        QuizQues quiz = next(cSets, QuizQues.class);
        ok("No Record Found...");
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void quizScoresRightWrongAndSkippedAnswersThenSubmits() throws Exception {
        QuizQues quiz = quiz("Maths Set 1");
        View screen = screen(quiz);
        // The title gives the current question over the total. The test waits because the
        // questions load asynchronously.
        waitUntil(() -> "Question Number: 1/3".equals(title(quiz)));
        assertTrue(texts(screen).contains("What is 7 x 8?"));
        // Next stays disabled until the question is answered or skipped.
        assertFalse(quiz.findViewById(R.id.nextQues).isEnabled());

        // A right answer shows "Correct" and tints that option green. It also disables the other
        // options and Skip, so a question is answered only once.
        tap(screen, "56");
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        assertEquals(GREEN, quiz.findViewById(R.id.opt2).getBackgroundTintList().getDefaultColor());
        assertFalse(quiz.findViewById(R.id.opt1).isEnabled());
        assertFalse(quiz.findViewById(R.id.skipQues).isEnabled());
        tap(screen, "Share");
        // Share starts a chooser. The send intent with the question, lettered options and answer
        // is inside its EXTRA_INTENT.
        Intent shared = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Ques: What is 7 x 8?") && text.contains("B. 56") && text.contains("Ans. 56"));

        tap(screen, "Next");
        assertEquals("Question Number: 2/3", title(quiz));
        ImageView image = quiz.findViewById(R.id.imgQues);
        // An image question hides the text question and waits for the image to load. Sharing it
        // only shows a warning and starts nothing.
        assertEquals(View.GONE, quiz.findViewById(R.id.ques).getVisibility());
        waitUntil(() -> image.getDrawable() != null);
        tap(screen, "Share");
        assertEquals("Warning!!! Currently This Question You can't Share.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(quiz).getNextStartedActivity() == null);

        tap(screen, "Skip");
        assertEquals("Question Number: 3/3", title(quiz));
        // A wrong answer tints the chosen option red and the correct one, here the fourth, green,
        // and the toast names the right answer.
        tap(screen, "x");
        assertEquals("Wrong! Correct answer is 2x", ShadowToast.getTextOfLatestToast());
        assertEquals(RED, quiz.findViewById(R.id.opt1).getBackgroundTintList().getDefaultColor());
        assertEquals(GREEN, quiz.findViewById(R.id.opt4).getBackgroundTintList().getDefaultColor());

        // The counts come from one right, one skipped and one wrong answer, giving 1, 1, 1. The
        // default of -1 makes a missing extra fail instead of reading as zero.
        tap(screen, "Submit Quiz");
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizResult.class.getName(), result.getComponent().getClassName());
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(result.getIntExtra("correct", -1),
                result.getIntExtra("wrong", -1), result.getIntExtra("skip", -1)));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void skippingTheLastQuestionShowsTheResultAndDoneCloses() throws Exception {
        // This set has a single question, so skipping it is the last step and goes straight to the
        // result screen.
        QuizQues quiz = quiz("Maths Set 2");
        waitUntil(() -> "Question Number: 1/1".equals(title(quiz)));
        tap(screen(quiz), "Skip");

        QuizResult result = next(quiz, QuizResult.class);
        assertEquals("Quiz Result: Maths Set 2", title(result));
        // The exact layout of the result text, with its spaces around the newlines, is part of the
        // check.
        assertEquals("Correct Answer: 0 \n Wrong Answer: 0 \n Skipped Answer: 1",
                ((TextView) result.findViewById(R.id.quiz_result)).getText().toString());
        tap(screen(result), "Done");
        assertTrue(result.isFinishing());
    }

    /**
     * Starts from a fresh MainActivity, whose Quiz tab is shown first, so the course can be tapped
     * directly.
     */
    private static SubCourse subCourses(String course) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(screen(main), course);
        return next(main, SubCourse.class);
    }

    private static Subjects subjects(String subCourse, String semester) throws Exception {
        SubCourse subCourses = subCourses("Computer Engineering");
        tap(screen(subCourses), subCourse);
        tap(screen(subCourses), semester);
        return next(subCourses, Subjects.class);
    }

    private static PracticeSet practiceSets(String subject) throws Exception {
        Subjects subjects = subjects("Computer Science", "Semester 1");
        tap(screen(subjects), subject);
        return next(subjects, PracticeSet.class);
    }

    private static QuizQues quiz(String set) throws Exception {
        PracticeSet sets = practiceSets("Applied Mathematics");
        tap(screen(sets), set);
        return next(sets, QuizQues.class);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each started intent is
     * read only once. The class check makes a wrong screen fail with a clear message before
     * anything is built.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that from started, first with the backend unreachable, then as usual. */
    static <T extends Activity> T failsThenOpens(Activity from, Class<T> type) throws Exception {
        // The same intent builds the screen twice. The first, failing activity is not returned,
        // and only the second is handed to the caller.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Backend.at(Backend.unreachable(), () -> {
            Robolectric.buildActivity(type, intent).setup();
            Backend.failureShown();
        });
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The decor view is the window's root, so searches cover the toolbar as well as the content.
     */
    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Reads the support action bar's title, which the screens here set from the item that opened
     * them.
     */
    static String title(AppCompatActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** Waits for the alert with this message, the latest dialog shown, taps its OK and returns its texts. */
    static List<String> ok(String message) throws Exception {
        // The wait ends only when the latest dialog is a showing AlertDialog with exactly this
        // message. An earlier alert with another message therefore does not count.
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        });
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The texts are read before OK is clicked, because clicking it dismisses the dialog.
        List<String> texts = texts(alert.getWindow().getDecorView());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work that OK sets off, such as closing a screen, finish before the
        // caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
        return texts;
    }
}
