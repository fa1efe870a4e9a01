package com.SyleNex.landingpage;

/**
 * Reaches a {@link Lessons} fragment through the section and holder that show it, for
 * DelayedLessonsRefreshTask, which refreshes the fragment's "go to level" button later.
 */
public class LessonsRefreshHolder {
    public final Section outerSection;

    public LessonsRefreshHolder(Lessons lessons) {
        this.outerSection = new Section(new Holder(lessons));
    }

    /** The list section the refresh belongs to. */
    public static class Section {
        public final Holder outerHolder;

        public Section(Holder outerHolder) {
            this.outerHolder = outerHolder;
        }
    }

    /** The holder of the lessons fragment. */
    public static class Holder {
        public final Lessons lessons;

        public Holder(Lessons lessons) {
            this.lessons = lessons;
        }
    }
}
