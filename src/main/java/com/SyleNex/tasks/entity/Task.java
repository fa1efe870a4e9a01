/*
 * Task holds one task's type code, name value, image id and completion flag, and travels through a
 * Parcel on its own or inside a Level's task array. The TASK_TYPE constants are the codes stored
 * in taskType. writeToParcel writes type, name and image id as three ints, then the completion
 * flag in a one-element boolean array, and the Parcel constructor reads them back in exactly that
 * order. A field added to one of them must be added at the same position in the other.
 */
package com.SyleNex.tasks.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * Entity class for Kids app's task data
 *
 */
public class Task implements Parcelable{
    /**
     * A negative sentinel, kept apart from the non-negative type codes below.
     */
    public static final int TASK_TYPE_UNKNOWN = -999;
    public static final int TASK_TYPE_LESSON = 0;

    /**
     * The codes are not contiguous: 5, 7 and 32 to 34 have no constant here, and 35 to 37 are
     * declared after 44, so a new code must be checked against the whole list for clashes.
     */
    public static final int TASK_TYPE_SANGRIA = 1;
    public static final int TASK_TYPE_TACO = 2;
    public static final int TASK_TYPE_CONVERSATION = 3;
    public static final int TASK_TYPE_NONPREMIUM_ARTICLES = 4;
    public static final int TASK_TYPE_NEWS_ARTICLE = 6;
    public static final int TASK_TYPE_VIDEO = 8;
    public static final int TASK_TYPE_AUDIO = 9;
    public static final int TASK_TYPE_FLIP_GAME = 10;
    public static final int TASK_TYPE_SWF = 11;
    public static final int TASK_TYPE_B2BCONVERSATION = 12;
    public static final int TASK_TYPE_SUCCINCT = 13;
    public static final int TASK_TYPE_PRONUNCIATION_GAME = 14;
    public static final int TASK_TYPE_RESUME_FEEDBACK = 15;
    public static final int TASK_TYPE_COVER_LETTER = 16;
    public static final int TASK_TYPE_RECORD_REVIEW = 17;
    public static final int TASK_TYPE_PHONE_CALL = 18;
    public static final int TASK_TYPE_RESUME_SAMPLE = 19;
    public static final int TASK_TYPE_ARTICLE = 20;
    public static final int TASK_TYPE_CUSTOM_CONVERSATION = 21;
    public static final int TASK_TYPE_FAST_READING = 22;
    public static final int TASK_TYPE_SYNONYM_GAME = 23;
    public static final int TASK_TYPE_MULTI_NEWS = 24;
    public static final int TASK_TYPE_DESCRIPTION_GAME = 25;
    public static final int TASK_TYPE_READNREPEAT = 26;
    public static final int TASK_TYPE_LISTENNREPEAT = 27;
    public static final int TASK_TYPE_EBOOK = 28;
    public static final int TASK_TYPE_FORUM_QUESTIONS = 29;
    public static final int TASK_TYPE_VOCABULORY_GAME = 30;
    public static final int TASK_TYPE_EMPHASIS_GAME = 31;

    public static final int TASK_TYPE_DUBBING_GAME = 38;

    public static final int TASK_TYPE_COURSE_TEST = 39;

    public static final int TASK_TYPE_WORD_MEME_GAME = 40;
    public static final int TASK_TYPE_SPEED_GAME = 41;
    public static final int TASK_TYPE_INTELLIGENT_THIRD_TASK = 42;
    /**
     * Shares the numbering of the TASK_TYPE codes, taking 43 between 42 and 44.
     */
    public static final int PRACTICE_CONVERSATION_ADVANCED_CHAT =43;
    public static final int TASK_TYPE_HELLO_ENGLISH_PLUS = 44;
    public static final int TASK_TYPE_GAME_AS_PER_LEVEL_NEW = 35;
    public static final int TASK_TYPE_TRIVIA_GAME = 36;
    public static final int TASK_TYPE_VIDEO_HTML = 37;
    public static final int TASK_TYPE_QUIZATHON = 45;
    public static final int TASK_TYPE_SPELLATHON = 46;


    /**
     * One of the TASK_TYPE codes; Level.toString emits it as "TaskType".
     */
    public int taskType;
    public int taskImageId;
    /**
     * Stored as an int, not as text; Level.toString writes it under "TaskName" as a number.
     */
    public int taskName;
    /**
     * Written as "isCompleted" by Level.toString and carried through the Parcel as a one-element
     * boolean array.
     */
    public boolean completed;

    public Task(int taskType, int taskName, int taskImageId, boolean completed)
    {

        this.taskType = taskType;
        this.taskName = taskName;
        this.taskImageId = taskImageId;
        this.completed = completed;

    }

    public final int getTaskImageId()
    {
        return taskImageId;
    }

    public final int getTaskName()
    {
        return taskName;
    }

    public final int getTaskType()
    {
        return taskType;
    }

    public final boolean isCompleted()
    {
        return completed;
    }

    public final void setIsCompleted(boolean isCompleted)
    {
        this.completed = isCompleted;
    }

    public final void setTaskImageId(int taskImageId)
    {
        this.taskImageId = taskImageId;
    }

    public final void setTaskName(int taskName)
    {
        this.taskName = taskName;
    }

    public final void setTaskType(int taskType)
    {
        this.taskType = taskType;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled by
     *         this Parcelable object instance.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest
     *            - The Parcel in which the object should be written.
     * @param flags
     *            - Additional flags about how the object should be written. May
     *            be 0 or PARCELABLE_WRITE_RETURN_VALUE
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(taskType);
        dest.writeInt(taskName);
        dest.writeInt(taskImageId);

        // Wrapped in an array to match the readBooleanArray call in the Parcel constructor, which
        // expects exactly one element.
        boolean[] arrayOfBool = {completed};
        dest.writeBooleanArray(arrayOfBool);

    }

    /**
     * Level's Parcel constructor reaches this creator through the Task class loader to rebuild
     * each element of the task array.
     */
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel parcel)
        {
            return new Task(parcel);
        }

        @Override
        public Object[] newArray(int i)
        {
            return new Task[i];
        }

    };

    public Task(Parcel parcel)
    {

        // The read order must mirror writeToParcel: type, name, image id, then the flag array.
        taskType = parcel.readInt();
        taskName = parcel.readInt();
        taskImageId = parcel.readInt();

        // Length 1 matches the single flag written; a mismatched length makes readBooleanArray
        // fail.
        boolean[] booleanArray = new boolean [1];
        parcel.readBooleanArray(booleanArray);

        completed = booleanArray [0];

    }

}
