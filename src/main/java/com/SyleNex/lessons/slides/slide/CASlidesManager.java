/*
 * Supplies a lesson's slides to a ViewPager as fragments and reacts to the pager's page changes.
 * Fragments come from a CASlideLoader built for the lesson. The pager sees only the first
 * min(maxSlidesAllowedForSwipe, slideCount) of them, and callers unlock more with
 * setMaxNumberOfSlidesAllowedForSwipe. mSlides mirrors which fragments are live, being filled in
 * instantiateItem and cleared in destroyItem, and the calls that forward to a slide read it. Each
 * page selection updates the progress bar, notifies the listener, recomputes visibleSlides to
 * toggle slide visibility, and hides the keyboard.
 */
package com.SyleNex.lessons.slides.slide;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.lessons.slides.base.BannerLessonAdSlide;
import com.SyleNex.lessons.slides.base.DialogSlide;
import com.SyleNex.lessons.slides.base.DropdownSlide;
import com.SyleNex.lessons.slides.base.ImageOptionsSlide;
import com.SyleNex.lessons.slides.base.ImageTwoOptionsSlide;
import com.SyleNex.lessons.slides.base.InputSlide;
import com.SyleNex.lessons.slides.base.JellySlide;
import com.SyleNex.lessons.slides.base.JumbleSlide;
import com.SyleNex.lessons.slides.base.LastScoreSlide;
import com.SyleNex.lessons.slides.base.ProInfoSlide;
import com.SyleNex.lessons.slides.base.PronunciationSlide;
import com.SyleNex.lessons.slides.base.TableSlide;
import com.SyleNex.lessons.slides.base.TextOptionsSlide;
import com.SyleNex.lessons.slides.base.TipSlide;
import com.SyleNex.lessons.slides.base.TitleSlide;
import com.SyleNex.lessons.slides.base.TypingSlide;
import com.SyleNex.lessons.slides.base.VideoTwotextOptionSlideNew;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CommonHelpers;

/**
 * Step 1). Creation of CASlidesManager with (Context, Lesson, ProgressBar)
 *  This will setup the progress bar as well as the loader of the slides for the current lesson.
 *
 * Step 2). Call setMaxNumberOfSlidesAllowedForSwipe with the number of slides to show while swiping.
 *
 */
public class CASlidesManager extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{
    /**
     * Called from onPageSelected with the previous and new page indices. It may stay null.
     */
    public CASlidesManagerListener listener;
    /**
     * Total number of slides in the lesson, which can exceed getCount. Refreshed in
     * notifyDataSetChanged.
     */
    public int slideCount;

    /**
     * Indexed by page position and sized to slideCount. A slot holds a slide only while the pager
     * has that page instantiated; otherwise it is null.
     */
    public CASlide[] mSlides;

    /*
    How many slides will be available while doing a swipe
     */
    public int maxSlidesAllowedForSwipe;
    public Context context;

    /*
    The progress bar to be updated (both progress and secondary progress) as the user swipe through the slides.
     */
    public ProgressBar progressBar;
    public CASlideLoader slideLoader;
    /**
     * Kept so that notifyDataSetChanged can rebuild the loader with the same lesson index.
     */
    public int lessonIndex = 0;

    /**
     * Returns the direction recorded by the most recent onPageSelected.
     */
    public boolean booleanisForwardClicked() {
        return forwardClicked;
    }

    public boolean forwardClicked = true;

    /**
     * Create a manager for the slides that will be shown on user swipes.
     * <br>
     * <b>Note: While creating this class, a progress bar must be passed, This progressBar will be
     * updated with the current progress of spotting the lesson.</b>
     * @param fragmentManager FragmentManager
     * @param progressBar ProgressBar to be updated with the current progress of spotting the lesson.
     * @param lesson Lesson object to fetch all slides for the given lesson.
     */
    public CASlidesManager(FragmentManager fragmentManager, ProgressBar progressBar, Context context, Lesson lesson, int lessonIndex) {
        super(fragmentManager);

        this.slideCount = lesson.getSlides().length();

        // Only two pages are offered to the pager until setMaxNumberOfSlidesAllowedForSwipe raises
        // the limit.
        maxSlidesAllowedForSwipe = 2;

        this.lessonIndex = lessonIndex;
        slideLoader = new CASlideLoader(context, lesson, lessonIndex);

        this.context = context;
        this.progressBar = progressBar;
        // The bar's maximum is the full lesson length, not getCount, so progress shows the
        // position within the whole lesson.
        this.progressBar.setMax(slideCount);
        mSlides = new CASlide[slideCount];

        if(this.mSlides != null) {
            Log.d("QuizRevamp", "mSlides is " +this.mSlides.length);
        } else {
            Log.d("QuizRevamp", "mSlide is null");
        }

    }

    /**
     * Reads the live fragment, so pos must be a currently instantiated page or the slot is null.
     */
    public boolean canCheckAnswers(int pos) {
        return mSlides[pos].canCheckAnswers();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The slot is cleared before super, so mSlides never keeps a fragment the pager has
        // dropped.
        mSlides[position] = null;
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Example: 10 slides with the limit at 2 gives 2 pages, and a 1-slide lesson gives 1.
        return Math.min(maxSlidesAllowedForSwipe, slideCount);
    }

    public int getMaxNumberOfSlidesAllowedForSwipe() {
        return maxSlidesAllowedForSwipe;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return an existing fragment for this position rather than a new one. Whichever
        // object it returns is what gets recorded.
        Object slide = super.instantiateItem(container, position);
        try {
            mSlides[position] = (CASlide) slide;
        } catch (ClassCastException e) {
            CAUtility.printStackTrace(e);
        }
        return slide;
    }

    /**
     * These type checks go through getItem, so they ask the loader for the slide at the position.
     * That lets them work for pages that are not instantiated.
     */
    public boolean isBannerAdSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof BannerLessonAdSlide;
    }

    public boolean isDialogSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof DialogSlide;
    }

    public boolean isDropdownSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof DropdownSlide;
    }

    public boolean isImageOptionsSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof ImageOptionsSlide;
    }

    public boolean isImageTwoOptionsSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof ImageTwoOptionsSlide;
    }

    public boolean isInputSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof InputSlide;
    }

    public boolean isJellySlide(int position) {
        CASlide item = getItem(position);
        return item instanceof JellySlide;
    }

    public boolean isJumbleSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof JumbleSlide;
    }

    public boolean isLastScoreSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof LastScoreSlide;
    }

    public boolean isProInfoSlide(int position) {

        CASlide item = getItem(position);
        return item instanceof ProInfoSlide;
    }

    public boolean isPronunciationSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof PronunciationSlide;
    }

    public boolean isSkipableSlide(int position) {

        Log.d("ProInfoSlide","isSkip " +position);
        CASlide item = getItem(position);
        Log.d("ProInfoSlide","curr "+position+" ; "+item);

        // A position for which the loader returns null counts as skippable.
        return (item == null) ||
                item instanceof TipSlide ||
                item instanceof DialogSlide ||
                item instanceof TableSlide;
    }

    public boolean isTableSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof TableSlide;
    }

    public boolean isTextOptionsSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof TextOptionsSlide;
    }

    public boolean isTipSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof TipSlide;
    }

    public boolean isTitleSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof TitleSlide;
    }

    public boolean isTypingSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof TypingSlide;
    }

    public boolean isVideoYoutubeSlide(int position) {
        CASlide item = getItem(position);
        return item instanceof VideoTwotextOptionSlideNew;
    }

    @Override
    public void notifyDataSetChanged() {

        // The loader is rebuilt and slideCount refreshed only when its data is a Lesson. Either
        // way mSlides is resized to slideCount, keeping live pages in their slots.
        if(slideLoader.getData() instanceof Lesson) {
            Lesson lesson = (Lesson) slideLoader.getData();
            this.slideCount = lesson.getSlides().length();
            slideLoader = new CASlideLoader(context, lesson, lessonIndex);
        }

        // Example: growing from 5 to 7 slides keeps slots 0 to 4 and adds two null slots.
        // Shrinking drops the tail.
        mSlides = Arrays.copyOf(mSlides, slideCount);
        super.notifyDataSetChanged();
    }

    /**
     * Refreshes the pager without rebuilding the loader or resizing mSlides.
     */
    public void notifyDataSetChangedCustom() {
        super.notifyDataSetChanged();
    }

    public void onBannerHideAnimationEnded(int position) {
        // Requires the page at position to be live, because the slot is used without a null check.
        CASlide item = mSlides[position];
        item.onBannerHideAnimationEnded();
    }

    /**
     * Index of the last selected page, used to tell a forward move from a backward one.
     */
    public int mLastVisitedPageIndex = 0;
    @Override
    public void onPageSelected(int position) {
        Log.d("AnimateNext","onPageasle "+position+" ; mLastVisitedPageIndex "+mLastVisitedPageIndex);
        int previousPageIndex = mLastVisitedPageIndex;
        // Reselecting the same index counts as backward.
        if(mLastVisitedPageIndex < position) {
            forwardClicked = true;
            Log.d("HBSTew","forward");
        } else {
            forwardClicked = false;
            Log.d("HBSTew","backward");
        }

        mLastVisitedPageIndex = position;
        // Progress is one-based, so page 0 shows 1.
        progressBar.setProgress(position + 1);

        // Secondary progress only grows, marking the furthest page reached. Example: after
        // reaching page 4 (secondary 5) and returning to page 2, progress becomes 3 and secondary
        // stays 5.
        if(progressBar.getSecondaryProgress() < (position + 1)) {

            progressBar.setSecondaryProgress(position +1);
        }

        Log.d("AnimateNext","listener set ");
        if(listener != null) {
            listener.onSlideSelectionUpdated(previousPageIndex, position);
        }

        // visibleSlides must already exist, which updateNumberOfVisibleSlidesCount ensures. It is
        // first pruned down to the new position if that position is present. The pruning means
        // setVisibleSlide calls setVisibility(true) again only for a page that was not already
        // listed.
        ArrayList<Integer> visibleSlide = new ArrayList<>();
        visibleSlide.add(position);

        ArrayList<Integer> currentlyVisibleSlides = new ArrayList<>();
        for (int i=0;i<visibleSlides.size();i++) {
            if(visibleSlide.contains(visibleSlides.get(i))) {
                currentlyVisibleSlides.add(visibleSlides.get(i));
            }
        }

        visibleSlides = currentlyVisibleSlides;

        setVisibleSlide(visibleSlide);

        // Hide the soft keyboard on previous slide.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view's window token identifies its window. The progress bar's token is used to close
        // a keyboard left open by the previous slide.
        inputMethodManager.hideSoftInputFromWindow(progressBar.getWindowToken(), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Forwards a swipe past either edge to each live slide listed as visible, skipping pages that
     * have been destroyed.
     */
    public void onSwipeOut() {
        for (int i=0;i<visibleSlides.size();i++) {
            CASlide slide = mSlides[visibleSlides.get(i)];
            if(slide!= null) {
                slide.onSwipeOut();
            }
        }
    }

    public void quizResultAvailable(boolean isPro, int position) {
        Log.d("QuizRevamp", "position is " +position +" ; " +mSlides+" ; "+isPro);
        for (int i=0;i<mSlides.length; i++) {
            Log.d("QuizREvamp",i+" ; mSlide is "+mSlides[i]);
        }

        // position must be a live page, because the slot is called directly.
        CASlide slide = mSlides[position];
            slide.quizResultAvailable(isPro);
    }

    public void setListener(CASlidesManagerListener listener) {
        this.listener = listener;
    }

    public void setMaxNumberOfSlidesAllowedForSwipe(int maxNumberForSwipe) {
        this.maxSlidesAllowedForSwipe = maxNumberForSwipe;
        // Uses the base notify, so the loader is not rebuilt and mSlides keeps its size. Only
        // getCount changes.
        super.notifyDataSetChanged();
    }

    /**
     * Same pruning as in onPageSelected, without the progress, listener and keyboard work.
     */
    public void setVisibleSlide(int position) {
        ArrayList<Integer> visibleSlides = new ArrayList<>();
        visibleSlides.add(position);

        ArrayList<Integer> currentlyVisibleSlides = new ArrayList<>();
        for (int i=0;i<this.visibleSlides.size();i++) {
            if(visibleSlides.contains(this.visibleSlides.get(i))) {
                currentlyVisibleSlides.add(this.visibleSlides.get(i));
            }
        }

        this.visibleSlides = currentlyVisibleSlides;
        setVisibleSlide(visibleSlides);
    }

    public void updateNumberOfVisibleSlidesCount(int count) {
        // An empty list means the next setVisibleSlide call marks its slide visible again. This is
        // also where the list is first created.
        visibleSlides = new ArrayList<>();
    }

    public ArrayList<Integer> visibleSlides;

    /**
     * Fraction of the pager's width that each page takes. getPageWidth returns it for every
     * position.
     */
    public float pageWidth = 1f;

    @Override
    public CASlide getItem(int position) {
        CommonHelpers.logDebugWithInt("getItem: ",position,"IntAd");
            // Called by the base adapter when it needs a fragment for a position, and by the
            // is*Slide checks.
            return slideLoader.getSlide(position);
    }

    /**
     * For each live slide whose index is requested, the inner loop over this.visibleSlides decides
     * whether to record it and call setVisibility(true). Every live slide that is not requested
     * gets setVisibility(false) on each call, even if it is already hidden.
     */
    public void setVisibleSlide(ArrayList<Integer> visibleSlides) {
        Log.d("HBST","setVisibleSlide: "+mSlides.length+" ; "+visibleSlides.size());
        for (int i=0;i<mSlides.length; i++) {
            CASlide slide = mSlides[i];
            if(slide != null) {
                boolean visible = false;
                for (int j=0;j<visibleSlides.size(); j++) {
                    if(i == visibleSlides.get(j)) {
                        boolean present = false;
                        for (int k=0;k<this.visibleSlides.size();k++) {
                            if(visibleSlides.get(j) == this.visibleSlides.get(k)) {
                                present = true;
                                break;
                            }
                        }

                        if(!present) {
                            Log.d("HBST","setVisibleSlide - tr");
                            this.visibleSlides.add(i);
                            slide.setVisibility(true);
                        }

                        visible = true;
                        break;
                    }
                }

                CommonHelpers.logDebugWithBoolean("setVisibleSlide val is ",visible,"HBST");
                if(!visible) {

                    Log.d("HBST","setVisibleSlide fa");
                    slide.setVisibility(false);
                }
            }
        }
    }
}
