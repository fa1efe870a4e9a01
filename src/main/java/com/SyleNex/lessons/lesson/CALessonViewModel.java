/*
 * Holds decoded bitmaps for a lesson screen in a ViewModel, so they outlive configuration changes
 * and are freed when the ViewModel is cleared. There are two caches: a flat map keyed by string
 * and a map of such maps. onCleared recycles every non-null bitmap that is not yet recycled, then
 * nulls both fields, so the getters return null afterwards.
 */
package com.SyleNex.lessons.lesson;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import com.SyleNex.common.CAUtility;

import java.util.HashMap;
import java.util.Map;

public class CALessonViewModel extends ViewModel {

    public HashMap<String, Bitmap> bitmapHashMap;

    public HashMap<String,HashMap<String, Bitmap>> bitmapHashMapNew;
    public CALessonViewModel() {
        bitmapHashMap = new HashMap<>();

        bitmapHashMapNew = new HashMap<>();
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // An exception part way through stops the remaining recycling and is printed only in debug
        // mode.
        try {
            if(bitmapHashMap != null) {
                for (Map.Entry<String, Bitmap> entry : bitmapHashMap.entrySet()) {
                    Bitmap b = entry.getValue();
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
            }

        bitmapHashMap = null;

            for (HashMap<String, Bitmap> map : bitmapHashMapNew.values()) {

                if(map != null) {
                    for (Map.Entry<String, Bitmap> entry : map.entrySet()) {
                        Bitmap b = entry.getValue();
                        if (b != null && !b.isRecycled()) {
                            b.recycle();
                        }
                    }
                }
            }

            bitmapHashMapNew = null;
            // These calls only request a collection; the runtime may ignore them.
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

    }

    public HashMap<String,Bitmap> getBitmapHashMap() {
        return bitmapHashMap;
    }

    /**
     * Replacing the map does not recycle the bitmaps in the previous one.
     */
    public void setBitmapHashMap(HashMap<String,Bitmap> bitmapHashMap) {
        this.bitmapHashMap = bitmapHashMap;
    }


    public HashMap<String,HashMap<String, Bitmap>> getBitmapHashMapNew() {
        return bitmapHashMapNew;
    }

    public void setBitmapHashMapNew(HashMap<String,HashMap<String, Bitmap>> bitmapHashMapNew) {
        this.bitmapHashMapNew = bitmapHashMapNew;
    }

}
