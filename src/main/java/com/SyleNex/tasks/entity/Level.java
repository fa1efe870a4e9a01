/*
 * Level holds a level's number, name, lock and download flags and its Task array, and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order: level number, name, a two-element boolean array, then
 * the tasks as a Parcelable array whose elements are rebuilt through Task.CREATOR. toString
 * renders a JSON summary that lists each task's type, name, image id and completion flag.
 */
package com.SyleNex.tasks.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAUtility;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Entity class for level data of kids app
 *
 */
public class Level implements Parcelable{

	public String levelName;
	public int levelNumber;
	public boolean locked;
	public boolean neededToBeDownloaded;
	/**
	 * May be null; toString then leaves out the task list, and a Parcel round trip leaves it null
	 * again.
	 */
	public Task[] tasks;

	public Level(int levelNumber, String levelName, Task[] tasks, boolean isLocked, boolean isNeededToBeDownloaded) {

		this.levelNumber = levelNumber;
		this.levelName = levelName;
		this.locked = isLocked;
		this.neededToBeDownloaded = isNeededToBeDownloaded;
		this.tasks = tasks;

	}

	public final String getLevelName()
	{
		return levelName;
	}

	public final int getLevelNumber()
	{
		return levelNumber;
	}

	public final Task[] getTasks()
	{
		return tasks;
	}

	public final boolean isLocked()
	{
		return locked;
	}

	public final boolean isNeededToBeDownloaded()
	{
		return neededToBeDownloaded;
	}

	public final void setIsLocked(boolean locked)
	{
		this.locked = locked;
	}

	public final void setIsNeededToBeDownloaded(boolean isNeededToBeDownloaded)
	{
		this.neededToBeDownloaded = isNeededToBeDownloaded;
	}

	public final void setLevelNumber(int levelNumber)
	{
		this.levelNumber = levelNumber;
	}

	public final void setTasks(Task[] tasks)
	{
		this.tasks = tasks;
	}

	public final void setlevelName(String levelName)
	{
		this.levelName = levelName;
	}

	@Override
	public String toString()
	{

		// Any failure while filling the object is caught below, so the returned string holds
		// whatever keys were put before the failure.
		JSONObject jsonObject = new JSONObject();

		try
		{

			jsonObject.put("LevelNumber", this.levelNumber);
			jsonObject.put("LevelName", this.levelName);
			jsonObject.put("isLocked", this.locked);
			if (this.tasks != null) {
				JSONArray taskArray = new JSONArray();
				// Null elements become JSON null, so the array keeps one slot per task, in order.
				for (Task task : this.tasks)
					taskArray.put(task == null ? JSONObject.NULL : new JSONObject().put("TaskType", task.taskType).put("TaskName", task.taskName)
							.put("TaskImageId", task.taskImageId).put("isCompleted", task.completed));
				jsonObject.put("LevelTaks", taskArray);
			}

		}
		catch (Throwable e)
		{
			if(CAUtility.isDebugModeOn)
				CAUtility.printStackTrace(e);
		}

		return jsonObject.toString();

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

		dest.writeInt(levelNumber);
		dest.writeString(levelName);

		// Both flags travel in one boolean array; the Parcel constructor unpacks index 0 as locked
		// and index 1 as neededToBeDownloaded.
		boolean [] arrayOfBool = {locked,neededToBeDownloaded};
		dest.writeBooleanArray(arrayOfBool);

		dest.writeParcelableArray(tasks, 0);

	}

	/**
	 * Android uses this creator to rebuild Level objects and Level arrays from a Parcel;
	 * createFromParcel hands the Parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Level> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel parcel)
		{
			return new Level(parcel);
		}

		@Override
		public Object[] newArray(int i)
		{
			return new Level[i];
		}

	};

	public Level(Parcel parcel)
	{
		levelNumber = parcel.readInt();
		levelName = parcel.readString();

        // The length must be 2 to match the array written in writeToParcel; a different length
        // makes readBooleanArray fail.
        boolean[] booleanArray = new boolean [2];
        parcel.readBooleanArray(booleanArray);
        
        locked = booleanArray [0];
        neededToBeDownloaded = booleanArray [1];
        
		// readParcelableArray returns Parcelable[], which cannot be cast to Task[], so the
		// elements are copied into a new Task[] of the same length; the Task class loader lets
		// each element be rebuilt as a Task.
		Parcelable[] parcelees = parcel.readParcelableArray(Task.class.getClassLoader());
		if (parcelees != null) {
			tasks = Arrays.copyOf(parcelees, parcelees.length, Task[].class);
		}
	}

}
