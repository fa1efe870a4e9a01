/*
 * Stand-in for the CMU PocketSphinx Android library (edu.cmu.pocketsphinx), which no registry
 * serves. A speech engine is a device: this stand-in hears nothing by itself. Only the members the
 * app calls are here.
 */
package edu.cmu.pocketsphinx;

import android.content.Context;
import java.io.IOException;

/** Checks that the device has a folder for the recognizer's model files. */
public class Assets {
    public Assets(Context context) throws IOException {
        java.io.File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            throw new IOException("cannot get external files dir, external storage state is " + android.os.Environment.getExternalStorageState());
        }
    }
}
