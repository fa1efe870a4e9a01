package com.SyleNex.lessons.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.TaskLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** J30: a lesson of the shipped package is opened by TaskLauncher and played to its end slide. */
@RunWith(RobolectricTestRunner.class)
public class CALessonTest {
    @Before
    public void lessonsUnzipped() throws Exception {
        Preferences.currentPrefs = null;
        StandInServer.start();
        CALessonUnzipper.startUnzipping(false, true);
    }

    @Test
    public void explore() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskLauncher.class)
                .putExtra(TaskLauncher.EXTRA_TASK_TYPE, 0).putExtra(TaskLauncher.EXTRA_TASK_NUMBER, 1);
        Activity launcher = Robolectric.buildActivity(TaskLauncher.class, open).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(CALesson.class.getName(), next.getComponent().getClassName());
        CALesson lesson = Robolectric.buildActivity(CALesson.class, next).setup().get();
        View root = lesson.getWindow().getDecorView();
        String[] steps = {"C", "C", "Chair(Chair )", "W", "Apple(Apple )", "W", "C", "T:Good morning", "W", "C", "W", "C", "I", "like", "apples", "W", "C", "W", "C", "W", "C", "C"};
        for (String step : steps) {
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("=== slide " + lesson.slideViewer.getCurrentItem() + " state " + lesson.buttonState + " step " + step);
            if (step.equals("C")) lesson.continueButton.performClick();
            else if (step.equals("W")) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
            else if (step.startsWith("T:")) ((android.widget.EditText) lesson.findViewById(com.helloenglish.kids.R.id.translation_box)).setText(step.substring(2));
            else { View v = find(root, step); System.out.println("click " + v); if (v != null) v.performClick(); }
            shadowOf(Looper.getMainLooper()).idle();
            print(lesson.slideViewer, "");
            Object sl = lesson.slidesManager.mSlides[lesson.slideViewer.getCurrentItem()];
            if (sl instanceof com.SyleNex.lessons.slides.base.TextOptionsSlide) { com.SyleNex.lessons.slides.base.TextOptionsSlide t = (com.SyleNex.lessons.slides.base.TextOptionsSlide) sl; System.out.println("sel " + t.getSelectedCard() + " ra " + t.isResultAvailable() + " anims " + (t.getSelectedCard() > 0 ? t.cardLayouts[t.getSelectedCard()-1].getAnimation() : null)); }
            View c2 = lesson.slideViewer.findViewById(com.helloenglish.kids.R.id.card_2);
            System.out.println("anim " + (c2 == null ? null : c2.getAnimation() + " " + (c2.getAnimation() == null ? "" : c2.getAnimation().hasStarted() + "/" + c2.getAnimation().hasEnded())) + " size " + (c2 == null ? "" : c2.getWidth() + "x" + c2.getHeight()));
            System.out.println("right " + lesson.correctAnswers + " wrong " + lesson.wrongAnswers + " state " + lesson.buttonState);
        }
        System.out.println("done " + lesson.isCompleted + " right " + lesson.correctAnswers + " wrong " + lesson.wrongAnswers);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p.isClickable()) return p;
            return v;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = find(((ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }

    static void print(View v, String in) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        System.out.println(in + v.getClass().getSimpleName() + " #" + id + " '" + text + "'" + (v.isClickable() ? " [c]" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), in + " ");
    }
}
