/*
 * onCreateView builds the whole layout in code, wires the listeners and then loads the lessons;
 * fetchCategoryDetails fills lessonList and the list view, and refreshLessons chooses between the
 * buy/cancel bars and the go-to-level button. The picked lesson lives in selectedLesson and
 * selectedText and is pushed to the buttons by LessonsButtonUpdater; openSelectedLesson is the
 * single way into LessonDetails. The public views and isAnimating are shared with the listener
 * classes, which are handed this fragment. isPurchased gates both opening and the action button,
 * and treats a missing course as bought.
 */
package com.SyleNex.landingpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.PremiumCourse;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import unnamed.CancelLessonClickListener;
import unnamed.LessonBuyNowClickListener;
import unnamed.LessonsAnimationListener;
import unnamed.LessonsAnimatedViewRevealListener;
import unnamed.LessonsButtonUpdater;

/**
 * The lessons of one premium course (the "courseObject" argument), shown by
 * CAPremiumCourseActivity. Picking a lesson selects it; the action button opens it. A course not
 * yet bought shows a buy / cancel bar instead, and its lessons cannot be opened.
 */
public class Lessons extends Fragment {

    /**
     * Taken from the course when a courseObject argument is given, else from the constructor, or 0
     * with the no-argument one; it filters the loaded lessons and is sent to LessonDetails as
     * "organization".
     */
    public int organisationId;
    public PremiumCourse course;
    /**
     * Replaced, not cleared, on each fetch; list view positions index straight into it.
     */
    public ArrayList<Lesson> lessonList = new ArrayList<>();
    public Lesson selectedLesson;
    /**
     * Title of the picked lesson; empty until one is picked.
     */
    public String selectedText = "";

    public ListView lessonListView;
    public TextView selectedTextView;
    public Button actionButton;
    public Button gotoLevelButton;
    public TextView gotoLevelText;
    public View animatedView;
    public LinearLayout buyNowLayout;
    public LinearLayout cancelLayout;
    /**
     * Set in a() before a fade starts; nothing in this class resets it.
     */
    public boolean isAnimating;

    public Lessons() {
    }

    /**
     * The id given here is replaced by the course's when a courseObject argument is present.
     */
    public Lessons(int organisationId) {
        this.organisationId = organisationId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read first because organisationId, the title text and the buy text all depend on the
            // course.
            course = getArguments().getParcelable("courseObject");
            if (course != null) {
                organisationId = course.getOrganisationId();
            }
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        animatedView = new TextView(getActivity());
        ((TextView) animatedView).setText(course == null ? "" : course.getCourseTitle());
        ((TextView) animatedView).setTextSize(20);
        animatedView.setVisibility(View.INVISIBLE);
        root.addView(animatedView);

        buyNowLayout = new LinearLayout(getActivity());
        Button buyNow = new Button(getActivity());
        // Falls back to the default buy text when there is no course or its buy text is not a
        // valid string.
        buyNow.setText(course != null && CAUtility.isValidString(course.getBuyButtonText()) ? course.getBuyButtonText() : getString(R.string.lessons_buy_now));
        buyNow.setOnClickListener(new LessonBuyNowClickListener(this, 0));
        buyNowLayout.addView(buyNow);
        root.addView(buyNowLayout);

        cancelLayout = new LinearLayout(getActivity());
        Button cancel = new Button(getActivity());
        cancel.setText(R.string.lessons_not_now);
        cancel.setOnClickListener(new CancelLessonClickListener(this, 0));
        cancelLayout.addView(cancel);
        root.addView(cancelLayout);

        lessonListView = new ListView(getActivity());
        // Height 0 with weight 1 makes the list take the space the other views leave.
        root.addView(lessonListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing lessonList by position holds because the adapter's titles are built
                // from lessonList in the same order.
                selectedLesson = lessonList.get(position);
                selectedText = selectedLesson.getLessonTitle();
                new LessonsButtonUpdater(Lessons.this).run();
            }
        });

        selectedTextView = new TextView(getActivity());
        selectedTextView.setGravity(Gravity.CENTER);
        root.addView(selectedTextView);
        actionButton = new Button(getActivity());
        actionButton.setText(R.string.lessons_open);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectedLesson();
            }
        });
        root.addView(actionButton);
        gotoLevelText = new TextView(getActivity());
        gotoLevelText.setText(R.string.lessons_goto_level_text);
        gotoLevelText.setVisibility(View.GONE);
        root.addView(gotoLevelText);
        gotoLevelButton = new Button(getActivity());
        gotoLevelButton.setText(R.string.lessons_goto_level);
        gotoLevelButton.setVisibility(View.GONE);
        gotoLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no lessons the button does nothing; otherwise it opens the first lesson in
                // the list, whatever was selected before.
                if (!lessonList.isEmpty()) {
                    selectedLesson = lessonList.get(0);
                    openSelectedLesson();
                }
            }
        });
        root.addView(gotoLevelButton);

        new LessonsButtonUpdater(this).run();
        // Called after every view exists, since fetchCategoryDetails and refreshLessons return
        // early while their views are null.
        fetchCategoryDetails();
        return root;
    }

    public final boolean isPurchased() {
        // Any status other than PURCHASED counts as not bought.
        return course == null || course.getCourseStatus() == PremiumCourse.PURCHASED;
    }

    /** Reloads the course's lessons from the database and shows them. */
    public void fetchCategoryDetails() {
        // Calls before onCreateView or after the fragment is detached do nothing.
        if (!isAdded() || lessonListView == null) {
            return;
        }
        // The course's download stores its lessons under the course's own id.
        lessonList = Lesson.get(course != null ? course.getCourseId() : Defaults.getInstance(getActivity()).courseId, organisationId);
        ArrayList<String> titles = new ArrayList<>();
        for (Lesson lesson : lessonList) {
            // Each row reads number, dot, title: lesson 3 titled "Colours" shows as "3. Colours".
            titles.add(lesson.getLessonNumber() + ". " + lesson.getLessonTitle());
        }
        lessonListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        refreshLessons();
    }

    /** Shows the buy bar for a course not bought, else the button to the first lesson. */
    public void refreshLessons() {
        if (!isAdded() || buyNowLayout == null) {
            return;
        }
        boolean purchased = isPurchased();
        buyNowLayout.setVisibility(purchased ? View.GONE : View.VISIBLE);
        cancelLayout.setVisibility(purchased ? View.GONE : View.VISIBLE);
        // The go-to-level button appears only for a bought course with at least one lesson.
        a(this, purchased && !lessonList.isEmpty());
    }

    /** Shows (fading in) or hides the "go to level" button. */
    public static void a(Lessons lessons, boolean show) {
        // Hiding happens at once and ignores isAnimating.
        if (!show) {
            lessons.gotoLevelButton.setVisibility(View.GONE);
            lessons.gotoLevelText.setVisibility(View.GONE);
            return;
        }
        // While a fade is under way, another call to show does nothing.
        if (lessons.isAnimating) {
            return;
        }
        lessons.isAnimating = true;
        // Both the button and the title fade from transparent to opaque over 300 ms, each with its
        // own listener for when the fade ends.
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setAnimationListener(new LessonsAnimationListener(lessons));
        lessons.gotoLevelButton.startAnimation(fadeIn);
        AlphaAnimation titleIn = new AlphaAnimation(0f, 1f);
        titleIn.setDuration(300);
        titleIn.setAnimationListener(new LessonsAnimatedViewRevealListener(lessons));
        lessons.animatedView.startAnimation(titleIn);
    }

    public static void setActionEnabled(Lessons lessons, boolean enabled) {
        // Enabled only when the caller asks and the course is bought, so a course not bought keeps
        // the action button disabled whatever is selected.
        lessons.actionButton.setEnabled(enabled && lessons.isPurchased());
    }

    public final void openSelectedLesson() {
        // Nothing opens without a selection, for a course not bought, or once the fragment is
        // detached and getActivity would be null.
        if (selectedLesson == null || !isPurchased() || !isAdded()) {
            return;
        }
        Intent intent = new Intent(getActivity(), LessonDetails.class);
        // The lesson number, not its list position, is sent as "position".
        intent.putExtra("position", selectedLesson.getLessonNumber());
        intent.putExtra("description", selectedLesson.getLessonTitle());
        intent.putExtra("organization", organisationId);
        startActivity(intent);
    }
}
