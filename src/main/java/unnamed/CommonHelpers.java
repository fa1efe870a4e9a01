/*
 * Static helpers for arithmetic and random numbers, string and StringBuilder assembly, logging and
 * printing, analytics events, intents and bundles, database access, paints and canvases, and view
 * visibility and animation setup. The class has no fields, so no call depends on an earlier one;
 * each result comes from the arguments, the application object, the default locale, the clock or a
 * random source, or from an object made during the call. Many methods change an argument (a
 * builder, map, list, paint or view) and return something else, often a new object, so a caller
 * must know which of the two carries the work. Most methods after powerMultiply forward unchanged
 * to one earlier helper, so changing a base helper changes every name that forwards to it. Parsing
 * helpers let NumberFormatException reach the caller, and view helpers do the same with
 * NullPointerException.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.ColorFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.dashboard.GrammarSectionActivity;
import com.SyleNex.helloenglish.kids.ProgressDashboardActivity;
import com.SyleNex.lessons.slides.base.EndSlide;
import com.SyleNex.practice.speaknlearn.ConversationWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;

public class CommonHelpers {

    /**
     * Draws a value from [offset, offset + base). Math.random() lies in [0, 1), so base 10 with
     * offset 5 gives a value from 5 up to, but not including, 15. A negative base moves the range
     * below offset.
     */
    public static double randomDouble(double base, double offset) {
        return base * Math.random() + offset;
    }

    /**
     * Divides value by factor times the cosine of base, with base in radians. Base 0, factor 2 and
     * value 10 give 10 / (2 * 1) = 5. Near pi/2 the cosine is tiny but not exactly zero in double
     * arithmetic, so the result becomes very large instead of failing.
     */
    public static double divideByCosine(double base, double factor, double value) {
        return value / (factor * Math.cos(base));
    }

    /**
     * The three values are summed before the division, so a divisor of 3 gives the plain mean. For
     * example, 2, 4 and 9 with divisor 3 give 5.
     */
    public static double meanOfThree(double a, double b, double c, double divisor) {
        return (a + b + c) / divisor;
    }

    /**
     * The result lies in [addend, addend + range / divisor). Range 100, divisor 4 and addend 10
     * give a value from 10 up to 35.
     */
    public static double randomScaledOffset(double factor, double range, double divisor, double base, double addend) {
        return ((Math.random() * range) / divisor) + addend;
    }

    /**
     * Multiplies by the application's screen density, so 16 dp on a screen of density 2.0 gives 32
     * pixels.
     */
    public static float dpToPixels(float dp) {
        return dp * CAUtility.getDensity(CAApplication.getApplication());
    }

    /**
     * Computes (min - max) * inputMin + inputMax. With inputMin as a fraction from 0 to 1, the
     * result moves linearly from inputMax toward inputMax + (min - max). For example, 10, 2, 0.5
     * and 2 give 8 * 0.5 + 2 = 6.
     */
    public static float mapLinear(float min, float max, float inputMin, float inputMax) {
        return (min - max) * inputMin + inputMax;
    }

    /**
     * Each call makes a new Random. nextInt(range) gives 0 to range - 1, so range 6 with offset 1
     * gives 1 to 6. A range of zero or less makes nextInt throw IllegalArgumentException.
     */
    public static int randomIntWithOffset(int range, int offset) {
        return new Random().nextInt(range) + offset;
    }

    /**
     * Uses integer arithmetic throughout. For a 2, b 3, c 20 and d 4 the result is (20 - 6) / 4 =
     * 3, because the division truncates toward zero. A d of 0 throws ArithmeticException.
     */
    public static int subtractProductThenDivide(int a, int b, int c, int d) {
        return (c - (a * b)) / d;
    }

    /**
     * The text is parsed without trimming, so empty text, surrounding spaces or any non-digit
     * throws NumberFormatException to the caller.
     */
    public static int getEditTextInt(EditText editText) {
        return Integer.parseInt(editText.getText().toString());
    }

    /**
     * The lock-time minutes typed in box, or, when it holds no whole number, the seek bar's
     * minutes, which are then written into the box.
     */
    public static long getLockMinutes(EditText box, SeekBar seekBar) {
        try {
            // Trimming first lets " 15 " parse as 15. Empty text, letters, or a number beyond the
            // range of long all go to the catch.
            return Long.parseLong(box.getText().toString().trim());
        } catch (NumberFormatException e) {
            // The box is rewritten with the seek bar's value so that the number the user sees
            // matches the minutes returned.
            box.setText("" + seekBar.getProgress());
            return seekBar.getProgress();
        }
    }

    /**
     * Closes a download's file and network streams, either of which may be null, and disconnects
     * it; a failed close is ignored, so every one is tried.
     */
    public static void closeDownload(Closeable output, Closeable input, HttpURLConnection connection) {
        // The output stream is closed before the input stream. Each close has its own try, so an
        // IOException from the first does not prevent the second.
        for (Closeable stream : new Closeable[]{output, input}) {
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
            }
        }
        // The disconnect comes after both streams are closed, so the connection is released only
        // after its streams are done.
        if (connection != null)
            connection.disconnect();
    }

    /**
     * Releases the player, if there is one, and gives null for the field that held it.
     */
    public static MediaPlayer releasePlayer(MediaPlayer player) {
        if (player != null)
            player.release();
        return null;
    }

    /**
     * Sets the duration, then derives a stagger as divisor * (index % interval) + base. Index 7,
     * interval 3, divisor 100 and base 50 give 100 * 1 + 50 = 150, and the offsets repeat every
     * interval indices. An interval of 0 throws ArithmeticException, and a negative index gives a
     * negative remainder.
     */
    public static int setDurationAndComputeIndex(Animation anim, long duration, int index, int interval, int divisor, int base) {
        anim.setDuration(duration);
        return divisor * (index % interval) + base;
    }

    public static int lengthPlus(String s, int add) {
        // With a String argument, String.valueOf resolves to the Object overload, so a null s
        // counts as the four characters of "null". Null with add 1 gives 5.
        return String.valueOf(s).length() + add;
    }

    /**
     * The builder keeps what it already holds, and all of it is parsed. A builder holding "1",
     * with s "234", index 1 and appendStr "0", becomes "130" and gives 130. Any non-digit content,
     * or a value beyond int range, throws NumberFormatException after the builder has already been
     * changed.
     */
    public static int appendCharAndParse(String s, int index, StringBuilder sb, String appendStr) {
        sb.append(s.charAt(index));
        sb.append(appendStr);
        return Integer.parseInt(sb.toString());
    }

    /**
     * The int is stored under key in the caller's bundle, and the returned explicit intent for cls
     * gets no extras here. This method does not attach the bundle to the intent.
     */
    public static Intent createIntentWithIntExtra(Activity activity, Class cls, Bundle bundle, String key, int value) {
        Intent intent = new Intent(activity, cls);
        bundle.putInt(key, value);
        return intent;
    }

    /**
     * Builds an implicit intent, whose handler the system finds from the action and the MIME type;
     * the single string extra travels with it.
     */
    public static Intent createTypedIntentWithExtra(String action, String type, String extraKey, String extraValue) {
        Intent intent = new Intent(action);
        intent.setType(type);
        intent.putExtra(extraKey, extraValue);
        return intent;
    }

    /**
     * Works like the typed intent above, but setPackage limits resolution to components in
     * packageName.
     */
    public static Intent createPackagedTypedIntent(String action, String type, String packageName, String extraKey, String extraValue) {
        Intent intent = new Intent(action);
        intent.setType(type);
        intent.setPackage(packageName);
        intent.putExtra(extraKey, extraValue);
        return intent;
    }

    /**
     * Each call creates a new DatabaseInterface for the application and asks it for a readable
     * database.
     */
    public static SQLiteDatabase getReadableDatabase2(CAApplication application) {
        return new DatabaseInterface(application).getReadableDatabase();
    }

    /**
     * The color filter goes onto the caller's paint, and the returned canvas draws into bitmap.
     * The Canvas constructor needs a mutable bitmap and throws IllegalStateException for an
     * immutable one.
     */
    public static Canvas createFilteredCanvas(Paint paint, ColorFilter colorFilter, Bitmap bitmap) {
        paint.setColorFilter(colorFilter);
        return new Canvas(bitmap);
    }

    /**
     * The stroke width, strokeWidth times multiplier (3 and 2 give 6), is set on the caller's
     * paint. The returned Paint is new and has default settings, so the caller ends up with two
     * paints.
     */
    public static Paint createStrokePaint(float multiplier, float strokeWidth, Paint paint) {
        paint.setStrokeWidth(strokeWidth * multiplier);
        return new Paint();
    }

    /**
     * The style goes onto the caller's paint, and the returned Paint is new and has the default
     * style.
     */
    public static Paint createStyledPaint(Paint paint, Paint.Style style) {
        paint.setStyle(style);
        return new Paint();
    }

    public static Bundle createStringBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Changes the layout's visibility, then returns a Handler made with the no-argument
     * constructor. That Handler binds to the calling thread's Looper and throws if the thread has
     * none; on the main thread it posts to the UI queue.
     */
    public static Handler setLayoutVisibility(RelativeLayout relativeLayout, int visibility) {
        relativeLayout.setVisibility(visibility);
        return new Handler();
    }

    /**
     * Logs the cause under the "Ads" tag. It then returns, without throwing, a RemoteException
     * with no message or cause, which the caller throws.
     */
    public static RemoteException logAndCreateRemoteException(String message, Throwable e) {
        Log.e("Ads", message, e);
        return new RemoteException();
    }

    /**
     * getMetrics fills the new object in place with the display's size and density.
     */
    public static DisplayMetrics getDisplayMetrics(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * The inflater comes from source's context, so themed attributes resolve as they do for that
     * view. root supplies the layout params; with attachToRoot true the new view is added to root,
     * and root is what is returned.
     */
    public static View inflateLayout(ViewGroup source, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(source.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * Only the alpha range and the duration are set; repeat count and fill keep the Animation
     * defaults.
     */
    public static AlphaAnimation createFadeAnimation(float fromAlpha, float toAlpha, long duration) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * repeatCount counts extra runs, so 2 plays the fade three times. Animation.INFINITE (-1)
     * repeats without end.
     */
    public static AlphaAnimation createRepeatingFadeAnimation(float fromAlpha, float toAlpha, long duration, int repeatCount) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setRepeatCount(repeatCount);
        return animation;
    }

    /**
     * Applies the params to imageView, then returns a new fade with no duration set, which the
     * caller still has to time and start.
     */
    public static AlphaAnimation setLayoutParamsAndCreateFade(ImageView imageView, RelativeLayout.LayoutParams params, float fromAlpha, float toAlpha) {
        imageView.setLayoutParams(params);
        return new AlphaAnimation(fromAlpha, toAlpha);
    }

    /**
     * Changes the parent's visibility, then returns the animation set on the child with viewId, or
     * null if the child has none. If the id matches no child, findViewById gives null and the call
     * throws NullPointerException.
     */
    public static Animation setVisibilityAndGetAnimation(RelativeLayout parent, int visibility, int viewId) {
        parent.setVisibility(visibility);
        return parent.findViewById(viewId).getAnimation();
    }

    /**
     * With shared set to true, the set's interpolator applies to every child. startOffset delays
     * the whole set, and setting a duration on a set overrides the durations of its children.
     */
    public static AnimationSet createAnimationSet(boolean shared, long startOffset, long duration) {
        AnimationSet animationSet = new AnimationSet(shared);
        animationSet.setStartOffset(startOffset);
        animationSet.setDuration(duration);
        return animationSet;
    }

    /**
     * With fillAfter set to true, the views keep the set's final transform after it ends.
     */
    public static AnimationSet createFillingAnimationSet(boolean shared, boolean fillAfter) {
        AnimationSet animationSet = new AnimationSet(shared);
        animationSet.setFillAfter(fillAfter);
        return animationSet;
    }

    /**
     * The binder is read before the parcel is recycled. The parcel goes back to the pool here, so
     * the caller must not use it afterwards.
     */
    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * The char at index is boxed as a Character and passed to the Kotlin function, whose result is
     * returned as a plain Object.
     */
    public static Object applyCharFunction(CharSequence sequence, int index, Function1 function) {
        return function.invoke(Character.valueOf(sequence.charAt(index)));
    }

    /**
     * Parses intStr as a float, adds addend and stores the text of the sum under key1, so "12"
     * with 0.5 stores "12.5". It then returns the value under key2, which is that new text when
     * the two keys are equal. A non-numeric string throws NumberFormatException before the map
     * changes.
     */
    public static Object putOffsetAndGet(String intStr, float addend, HashMap map, String key1, String key2) {
        map.put(key1, String.valueOf(Float.parseFloat(intStr) + addend));
        return map.get(key2);
    }

    /**
     * The parsed float is added to the list first. The map is only read.
     */
    public static Object addFloatAndGet(String intStr, ArrayList list, HashMap map, String key) {
        list.add(Float.valueOf(Float.parseFloat(intStr)));
        return map.get(key);
    }

    public static String concatIntString(int prefix, String suffix) {
        return prefix + suffix;
    }

    /**
     * The capacity only sets the size of the initial buffer and does not limit the text. For
     * example, 16, "Level " and 3 give "Level 3".
     */
    public static String concatWithInt(int initialCapacity, String str1, int number) {
        return new StringBuilder(initialCapacity).append(str1).append(number).toString();
    }

    public static String concatWithIntAndSuffix(int capacity, String s1, int number, String s3) {
        return new StringBuilder(capacity).append(s1).append(number).append(s3).toString();
    }

    /**
     * Joins the parts in argument order; "w=", 3, ",h=", 4 gives "w=3,h=4".
     */
    public static String concatStringIntStringInt(int capacity, String p1, int v1, String p2, int v2) {
        return new StringBuilder(capacity).append(p1).append(v1).append(p2).append(v2).toString();
    }

    public static String concatWithLong(int initialCapacity, String str1, long number) {
        return new StringBuilder(initialCapacity).append(str1).append(number).toString();
    }

    public static String concatTwoStrings(int initialCapacity, String str1, String str2) {
        return new StringBuilder(initialCapacity).append(str1).append(str2).toString();
    }

    public static String concatThreeStrings(int capacity, String p1, String p2, String p3) {
        return new StringBuilder(capacity).append(p1).append(p2).append(p3).toString();
    }

    public static String concatFourStrings(int capacity, String p1, String p2, String p3, String p4) {
        return new StringBuilder(capacity).append(p1).append(p2).append(p3).append(p4).toString();
    }

    /**
     * appendPath percent-encodes the segment and changes the builder that was passed in, so
     * another call on the same builder adds another path segment.
     */
    public static String buildUriWithPath(Uri.Builder builder, String path) {
        return builder.appendPath(path).build().toString();
    }

    /**
     * The end index is exclusive, so "lesson" with 0 and 3 appends "les". The builder keeps its
     * earlier text, and its whole text is returned.
     */
    public static String appendSubstring(String s, int start, int end, StringBuilder sb) {
        sb.append(s.substring(start, end));
        return sb.toString();
    }

    public static String concatStringLong(String s, long value) {
        return s + value;
    }

    public static String concatStringUri(String s, Uri uri) {
        return s + uri;
    }

    /**
     * Lower-casing follows the rules of the given locale, such as the dotted and dotless i of
     * Turkish.
     */
    public static String appendLowerCase(String s, Locale locale, StringBuilder sb) {
        sb.append(s.toLowerCase(locale));
        return sb.toString();
    }

    /**
     * Appends the current wall-clock time as decimal milliseconds since the Unix epoch, then
     * returns the builder's whole text.
     */
    public static String appendCurrentTimeMillis(StringBuilder sb) {
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    public static String appendLongAndString(StringBuilder sb, long number, String s) {
        sb.append(number);
        sb.append(s);
        return sb.toString();
    }

    /**
     * The locale sets digits and separators, so "%.1f" with 2.5 gives "2.5" in an English locale
     * and "2,5" in a German one. Too few args for the format throws
     * MissingFormatArgumentException.
     */
    public static String appendFormatted(Locale locale, String format, Object[] args, StringBuilder sb) {
        sb.append(String.format(locale, format, args));
        return sb.toString();
    }

    /**
     * Changes the view's visibility and returns a new builder that already holds prefix.
     */
    public static StringBuilder setVisibilityAndStartBuilder(View view, int visibility, String prefix) {
        view.setVisibility(visibility);
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder buildMixedStringBuilder(String s1, int num1, String s2, int num2, String s3) {
        return new StringBuilder().append(s1).append(num1).append(s2).append(num2).append(s3);
    }

    /**
     * The four parts are printed as one line. The returned builder is new, empty and unrelated to
     * what was printed.
     */
    public static StringBuilder printAndCreateBuilder(String s1, String s2, String s3, String s4, PrintStream out) {
        out.println(s1 + s2 + s3 + s4);
        return new StringBuilder();
    }

    /**
     * The new empty list replaces any list already stored under key. The caller fills it through
     * the returned reference, and the map sees every change. When the key is already present, a
     * LinkedHashMap keeps it in its original insertion position.
     */
    public static ArrayList createListInLinkedMap(LinkedHashMap linkedHashMap, Object key) {
        ArrayList list = new ArrayList();
        linkedHashMap.put(key, list);
        return list;
    }

    /**
     * Same as the linked-map variant, for any Map. Iteration order then depends on the map's type.
     */
    public static ArrayList createListInMap(Map map, Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    /**
     * Both calls only request a collection, and the runtime may delay or ignore it.
     */
    public static void runGarbageCollection() {
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * The color is resolved through the application context, so a theme-dependent color follows
     * the application's theme, not an activity's.
     */
    public static void setTextColorFromResource(int colorId, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(CAApplication.getApplication(), colorId));
    }

    public static void setTextConcatenated(int num, String s, TextView textView) {
        textView.setText(num + s);
    }

    /**
     * Sends the same occurrence to two places: Firebase Analytics gets the event name and params,
     * and the app's own analytics utility gets category, action and label.
     */
    public static void logFirebaseAndAnalyticsEvent(Activity activity, String event, Bundle params, String category, String action, String label) {
        FirebaseAnalytics.getInstance(activity).logEvent(event, params);
        CAAnalyticsUtility.sendEvent(category, action, label);
    }

    /**
     * The tag's toString becomes the text. A view with no tag throws NullPointerException.
     */
    public static void copyTagToText(View source, TextView target) {
        target.setText(source.getTag().toString());
    }

    /**
     * The rotation is added before the new fade, which is created without a duration of its own.
     */
    public static void addRotateAndFadeAnimations(AnimationSet set, RotateAnimation rotate, float fromAlpha, float toAlpha) {
        set.addAnimation(rotate);
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
    }

    /**
     * A repeat count of -1 is Animation.INFINITE. mode takes Animation.RESTART or
     * Animation.REVERSE, and REVERSE plays every other run backwards.
     */
    public static void configureScaleAnimation(Animation scale, long duration, int infinite, int mode) {
        scale.setDuration(duration);
        scale.setRepeatCount(infinite);
        scale.setRepeatMode(mode);
    }

    /**
     * The OvershootInterpolator carries the view past its end point and then lets it settle back.
     * fillAfter keeps the view at the end position.
     */
    public static void configureTranslateAnimation(TranslateAnimation translate, long duration, boolean fillAfter) {
        translate.setDuration(duration);
        translate.setFillAfter(fillAfter);
        translate.setInterpolator(new OvershootInterpolator());
    }

    /**
     * ObjectAnimator finds the property by name and calls the matching setter on v with each
     * frame's value; "translationY", for example, calls setTranslationY. A single value in x
     * animates from the current value, and two or more values act as keyframes.
     */
    public static void animateFloatProperty(FrameLayout v, String s, float[] x, long duration) {
        ObjectAnimator y = ObjectAnimator.ofFloat(v, s, x);
        y.setDuration(duration);
        y.start();
    }

    /**
     * Writes source's text, the separator and the app string for appId into sb. target then shows
     * the builder's full contents, including anything it held before.
     */
    public static void appendTextAndAppString(TextView source, StringBuilder sb, String separator, int appId, TextView target) {
        sb.append((Object) source.getText());
        sb.append(separator);
        sb.append(CAUtility.getAppString(appId));
        target.setText(sb.toString());
    }

    /**
     * AccelerateDecelerateInterpolator starts slowly, speeds up through the middle and slows again
     * at the end.
     */
    public static void configureAccelerateAnimation(TranslateAnim anim, boolean fillAfter, long duration) {
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setFillAfter(fillAfter);
        anim.setDuration(duration);
    }

    /**
     * FirebaseAnalytics is given the application context, not the activity itself.
     */
    public static void logInitialScreenEvent(InitialScreenForInternationalTest initialScreenForInternationalTest, String eventName, Bundle bundle) {
        FirebaseAnalytics.getInstance(initialScreenForInternationalTest.getApplicationContext()).logEvent(eventName, bundle);
    }

    /**
     * The string is looked up through the fragment's resources and shown with the app's toast
     * helper.
     */
    public static void showFragmentStringToast(SettingFragment settingFragment, int resourceId) {
        CAUtility.showToast(settingFragment.getResources().getString(resourceId));
    }

    /**
     * Same as the fragment version, looking the string up through the pane's resources.
     */
    public static void showPaneStringToast(SettingPane settingPane, int resourceId) {
        CAUtility.showToast(settingPane.getResources().getString(resourceId));
    }

    public static void checkKidLevel(GrammarSectionActivity grammarSectionActivity, String level) {
        CAUtility.getCurrentKidLevel(grammarSectionActivity.getApplicationContext()).equalsIgnoreCase(level);
    }

    /**
     * The color is resolved with the slide's activity as the context.
     */
    public static void setSlideTextColor(EndSlide slide, int colorId, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(slide.getActivity(), colorId));
    }

    /**
     * Appends the files directory path and then folder, with nothing in between. File.toString has
     * no trailing separator, so folder needs its own leading one, such as "/audio".
     */
    public static void appendFilesDir(ConversationWrapper wrapper, StringBuilder sb, String folder) {
        sb.append(wrapper.getFilesDir());
        sb.append(folder);
    }

    /**
     * The stack trace goes to standard error. The exception's message, which may be null, is sent
     * as the event label.
     */
    public static void logExceptionEvent(Exception e, String category, String action) {
        e.printStackTrace();
        CAAnalyticsUtility.sendEvent(category, action, e.getMessage());
    }

    /**
     * Html.fromHtml removes tags and decodes entities, so "<b>caf&eacute;</b>" is spoken as
     * "café".
     */
    public static void speakHtmlWord(String htmlContent) {
        CATTSUtility.speakLearningLanguageWord(Html.fromHtml(htmlContent).toString());
    }

    /**
     * Works like putOffsetAndGet but returns nothing; "3" plus 1.5 stores "4.5" under key.
     */
    public static void putOffset(String intStr, float addend, HashMap map, String key) {
        map.put(key, String.valueOf(Float.parseFloat(intStr) + addend));
    }

    public static void printStringWithInt(String str1, int number, PrintStream out) {
        out.println(str1 + number);
    }

    /**
     * String.valueOf turns a null str1 into "null" before the number is appended.
     */
    public static void logDebugWithInt(CharSequence str1, int number, String tag) {
        Log.d(tag, String.valueOf(str1) + number);
    }

    public static void setTextConcatWithInt(String str1, int number, String str3, TextView textView) {
        textView.setText(str1 + number + str3);
    }

    public static void logVerboseFragment(String s, Fragment fragment, String tag) {
        Log.v(tag, s + fragment);
    }

    /**
     * The broadcast stays inside the app's process. Only receivers registered for action with this
     * LocalBroadcastManager receive it.
     */
    public static void sendBroadcastAction(String action, LocalBroadcastManager manager) {
        manager.sendBroadcast(new Intent(action));
    }

    public static void printTwoStrings(CharSequence str1, String str2, PrintStream out) {
        out.println(str1 + str2);
    }

    public static void logDebugTwoStrings(String str1, String str2, String tag) {
        Log.d(tag, str1 + str2);
    }

    /**
     * Wraps the pair in a CAServerParameter and adds it to the end of the list.
     */
    public static void addServerParameter(String name, String value, ArrayList list) {
        list.add(new CAServerParameter(name, value));
    }

    /**
     * Adds the two parameters in order, name before name2, so anything that reads the list in
     * order sees them that way.
     */
    public static void addTwoServerParameters(String name, String value, ArrayList list, String name2, String value2) {
        list.add(new CAServerParameter(name, value));
        list.add(new CAServerParameter(name2, value2));
    }

    /**
     * Float.parseFloat trims whitespace and accepts forms such as "1e3". Anything else throws
     * NumberFormatException and leaves the list unchanged.
     */
    public static void addFloatToList(String intStr, ArrayList list) {
        list.add(Float.valueOf(Float.parseFloat(intStr)));
    }

    public static void appendLowerCaseWithSuffix(String s, Locale locale, StringBuilder sb, String suffix) {
        sb.append(s.toLowerCase(locale));
        sb.append(suffix);
    }

    public static void printStringWithBoolean(String str1, boolean flag, PrintStream out) {
        out.println(str1 + flag);
    }

    public static void logDebugWithBoolean(CharSequence str1, boolean flag, String tag) {
        Log.d(tag, String.valueOf(str1) + flag);
    }

    /**
     * The value goes into the caller's builder and stays there after the call, so printing the
     * same builder again repeats the earlier text.
     */
    public static void printBuilderWithInt(StringBuilder sb, int value, PrintStream out) {
        sb.append(value);
        out.println(sb.toString());
    }

    /**
     * Logs at debug level the builder's whole text, which now ends with value.
     */
    public static void logBuilderWithInt(StringBuilder sb, int value, String tag) {
        sb.append(value);
        Log.d(tag, sb.toString());
    }

    /**
     * Appends num1, s1, num2 and s2 in that order, so 3, " of ", 10, " done" gives "3 of 10 done".
     */
    public static void appendTwoInts(StringBuilder sb, int num1, String s1, int num2, String s2) {
        sb.append(num1);
        sb.append(s1);
        sb.append(num2);
        sb.append(s2);
    }

    /**
     * target shows the builder's whole text after value and suffix are added.
     */
    public static void setTextFromBuilderInt(StringBuilder sb, int value, String suffix, TextView textView) {
        sb.append(value);
        sb.append(suffix);
        textView.setText(sb.toString());
    }

    public static void printBuilderWithString(StringBuilder sb, String str, PrintStream out) {
        sb.append(str);
        out.println(sb.toString());
    }

    public static void logBuilderWithString(StringBuilder sb, String str, String tag) {
        sb.append(str);
        Log.d(tag, sb.toString());
    }

    public static void appendThreeStrings(StringBuilder sb, String s1, String s2, String s3) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
    }

    public static void appendFourStrings(StringBuilder sb, String s1, String s2, String s3, String s4) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        sb.append(s4);
    }

    public static void printBuilderWithBoolean(StringBuilder sb, boolean value, PrintStream out) {
        sb.append(value);
        out.println(sb.toString());
    }

    public static void logBuilderWithBoolean(StringBuilder sb, boolean value, String tag) {
        sb.append(value);
        Log.d(tag, sb.toString());
    }

    /**
     * Appends the number of elements in the list, not its contents, and prints the builder's whole
     * text.
     */
    public static void printListSize(ArrayList list, StringBuilder sb, PrintStream out) {
        sb.append(list.size());
        out.println(sb.toString());
    }

    public static void appendFormattedWithSuffix(Locale locale, String format, Object[] args, StringBuilder sb, String suffix) {
        sb.append(String.format(locale, format, args));
        sb.append(suffix);
    }

    /**
     * JSONArray.toString gives compact JSON with no spaces, such as [1,"a"].
     */
    public static void printJsonArray(JSONArray json, StringBuilder sb, PrintStream out) {
        sb.append(json.toString());
        out.println(sb.toString());
    }

    /**
     * Only the EditText text is trimmed; str is compared as given, so a str with surrounding
     * spaces does not match.
     */
    public static boolean isEditTextEqualIgnoreCase(EditText editText, String str) {
        return editText.getText().toString().trim().equalsIgnoreCase(str);
    }

    /**
     * This check does not trim, so trailing spaces in the view's text make it unequal.
     */
    public static boolean isTextEqualIgnoreCase(TextView textView, String str) {
        return textView.getText().toString().equalsIgnoreCase(str);
    }

    /**
     * Reads the current kid level through the application context and compares it with level,
     * ignoring case.
     */
    public static boolean isProgressKidLevel(ProgressDashboardActivity activity, String level) {
        return CAUtility.getCurrentKidLevel(activity.getApplicationContext()).equalsIgnoreCase(level);
    }

    /**
     * Searches s3 for s1, num and s2 joined together. "lesson", 3 and "_" search for "lesson3_",
     * so "lesson3_done" matches and "lesson31_" does not.
     */
    public static boolean containsConcatenated(String s1, int num, String s2, String s3) {
        return s3.contains(s1 + num + s2);
    }

    /**
     * The line is printed before the check, whatever its result.
     */
    public static boolean printAndCheckValid(String s1, String s2, PrintStream out, String toCheck) {
        out.println(s1 + s2);
        return CAUtility.isValidString(toCheck);
    }

    /**
     * Computes sqrt(base - value^diff), so value 3, diff 2 and base 25 give sqrt(16) = 4. When
     * value^diff is greater than base, the square root of the negative number is NaN.
     */
    public static double sqrtOfDifferencePower(double value, double diff, double base) {
        return Math.sqrt(base - Math.pow(value, diff));
    }

    /**
     * Computes divisor / (a * b). A zero product gives Infinity or NaN under double arithmetic,
     * not an exception.
     */
    public static double divideByProduct(double a, double b, double c, double divisor) {
        return divisor / (a * b);
    }

    /**
     * Computes c * d + e, so 2, 3 and 1 give 7.
     */
    public static double addTerm(double a, double b, double c, double d, double e) {
        return (c * d) + e;
    }

    /**
     * Uses float arithmetic, so 2 * 3 * 4 / 8 gives 3.0 and a d of 0 gives Infinity.
     */
    public static float multiplyDivide(float a, float b, float c, float d) {
        return (a * b * c) / d;
    }

    /**
     * 3, 5, 2 and 1 give 15 / 2 = 7 (truncated), plus 1 = 8. The product a * b can overflow int
     * and wrap before the division.
     */
    public static int multiplyDivideAdd(int a, int b, int c, int d) {
        return ((a * b) / c) + d;
    }

    /**
     * Each call creates a new DatabaseInterface and asks it for a writable database.
     */
    public static SQLiteDatabase getWritableDatabase2(CAApplication application) {
        return new DatabaseInterface(application).getWritableDatabase();
    }

    /**
     * The two strings are stored in order; if key2 equals key1, value2 replaces value1.
     */
    public static Bundle createDoubleStringBundle(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    /**
     * No duration is set, so it stays at 0 unless the caller sets one. startOffset delays the
     * start.
     */
    public static AlphaAnimation createOffsetFadeAnimation(float fromAlpha, float toAlpha, long startOffset) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setStartOffset(startOffset);
        return animation;
    }

    public static String getTrimmedEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Joins s and value, so "score_" with 4 gives "score_4".
     */
    public static String keyOf(String s, int value) {
        return s + value;
    }

    public static String concatStringIntString(String s1, int value, String s2) {
        return s1 + value + s2;
    }

    /**
     * The fragment enters the text through its toString.
     */
    public static String concatStringFragmentString(String s1, Fragment fragment, String s2) {
        return s1 + fragment + s2;
    }

    public static String joinStrings(String s1, String s2) {
        return s1 + s2;
    }

    /**
     * Appends like appendLowerCaseWithSuffix but also returns the builder's whole text.
     */
    public static String appendLowerCaseAndReturn(String s, Locale locale, StringBuilder sb, String suffix) {
        sb.append(s.toLowerCase(locale));
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendTwoAndReturn(StringBuilder sb, String s1, String s2) {
        sb.append(s1);
        sb.append(s2);
        return sb.toString();
    }

    public static String appendFourAndReturn(StringBuilder sb, String s1, String s2, String s3, String s4) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        sb.append(s4);
        return sb.toString();
    }

    /**
     * Returns a builder, not a string, so the caller can keep appending.
     */
    public static StringBuilder buildIntString(int value, String s) {
        return new StringBuilder().append(value).append(s);
    }

    public static StringBuilder buildStringIntStringInt(int capacity, String str1, int int1, String str2, int int2) {
        return new StringBuilder(capacity).append(str1).append(int1).append(str2).append(int2);
    }

    public static StringBuilder buildFourStringsWithCapacity(int capacity, String str1, String str2, String str3, String str4) {
        return new StringBuilder(capacity).append(str1).append(str2).append(str3).append(str4);
    }

    public static StringBuilder buildFiveStrings(String str1, String str2, String str3, String str4, String str5) {
        return new StringBuilder().append(str1).append(str2).append(str3).append(str4).append(str5);
    }

    /**
     * "4" times 1.5 stores "6.0", because a whole float still prints with a decimal part.
     */
    public static void putScaled(String intStr, float multiplier, HashMap map, String key) {
        map.put(key, String.valueOf(Float.parseFloat(intStr) * multiplier));
    }

    public static void logInfoTwoStrings(String str1, String str2, String tag) {
        Log.i(tag, str1 + str2);
    }

    public static void logInfoBuilderWithInt(StringBuilder sb, int value, String tag) {
        sb.append(value);
        Log.i(tag, sb.toString());
    }

    /**
     * The event label is the builder's full text after str is appended.
     */
    public static void sendAnalyticsEvent(StringBuilder sb, String str, String category, String action) {
        sb.append(str);
        CAAnalyticsUtility.sendEvent(category, action, sb.toString());
    }

    public static void logInfoBuilderWithBoolean(StringBuilder sb, boolean value, String tag) {
        sb.append(value);
        Log.i(tag, sb.toString());
    }

    /**
     * The toast shows the builder's whole content, which ends with the formatted text and then the
     * suffix.
     */
    public static void showFormattedToast(Locale locale, String format, Object[] args, StringBuilder sb, String suffix) {
        sb.append(String.format(locale, format, args));
        sb.append(suffix);
        CAUtility.showToast(sb.toString());
    }

    public static boolean isGrammarKidLevel(GrammarSectionActivity activity, String level) {
        return CAUtility.getCurrentKidLevel(activity.getApplicationContext()).equalsIgnoreCase(level);
    }

    /**
     * Locale.toString gives forms such as "en_US", so the prefix "en" matches both "en_US" and
     * "en_GB", and "pt" matches "pt_BR".
     */
    public static boolean isLocaleStartingWith(String prefix) {
        return Locale.getDefault().toString().startsWith(prefix);
    }

    /**
     * Computes b * c + d, so b 2, c 3 and d 4 give 10.
     */
    public static double multiplyAddValue(double a, double b, double c, double d) {
        return (b * c) + d;
    }

    public static String joinThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    public static String joinFourStrings(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String appendIntAndReturn(StringBuilder sb, int value, String s) {
        sb.append(value);
        sb.append(s);
        return sb.toString();
    }

    public static String appendThreeAndReturn(StringBuilder sb, String s1, String s2, String s3) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        return sb.toString();
    }

    /**
     * Appends s1 and s2 to the caller's builder, then returns a separate new, empty builder
     * instead of the one it wrote to.
     */
    public static StringBuilder appendTwoReturnNew(StringBuilder sb, String s1, String s2) {
        sb.append(s1);
        sb.append(s2);
        return new StringBuilder();
    }

    public static String appendFormattedAndReturn(Locale locale, String format, Object[] args, StringBuilder sb, String suffix) {
        sb.append(String.format(locale, format, args));
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder buildStringIntStringBuilder(String s1, int value, String s2) {
        return new StringBuilder().append(s1).append(value).append(s2);
    }

    public static StringBuilder buildTwoStringBuilder(String s1, String s2) {
        return new StringBuilder().append(s1).append(s2);
    }

    /**
     * exists() is also true for a directory at that path.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Returns c * d.
     */
    public static double multiplyTwo(double a, double b, double c, double d) {
        return c * d;
    }

    public static StringBuilder createStringBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder createStringBuilderThreeStrings(String s1, String s2, String s3) {
        return new StringBuilder().append(s1).append(s2).append(s3);
    }

    /**
     * Returns c / d under double arithmetic, so a zero d gives Infinity or NaN.
     */
    public static double divideTwo(double a, double b, double c, double d) {
        return c / d;
    }

    /**
     * Computes a^b * c * d, so 0.5, 3, 3 and 1 give 0.125 * 3 = 0.375.
     */
    public static double powerMultiply(double a, double b, double c, double d) {
        return Math.pow(a, b) * c * d;
    }

    // The helpers below are the names the callers use for the ones above.

    public static double multiplyAdd(double a, double b, double c, double d) {
        return multiplyAddValue(a, b, c, d);
    }

    public static double mulAdd(double a, double b, double c, double d) {
        return multiplyAddValue(a, b, c, d);
    }

    public static double cubicWeight(double a, double b, double c, double d) {
        return powerMultiply(a, b, c, d);
    }

    public static double scaleTerm(double a, double b, double c, double d) {
        return multiplyTwo(a, b, c, d);
    }

    public static double multiplyByFactor(double a, double b, double c, double d) {
        return multiplyTwo(a, b, c, d);
    }

    /**
     * The int arguments widen to double before c is multiplied by factor, so c 40 with factor 1.5
     * gives 60.0.
     */
    public static double computeMargin(int a, int b, int c, double factor) {
        return multiplyTwo(a, b, c, factor);
    }

    public static double scaleThreshold(double a, double b, double c, double factor) {
        return multiplyTwo(a, b, c, factor);
    }

    public static double computeImageSize(double a, double b, double c, double factor) {
        return multiplyTwo(a, b, c, factor);
    }

    /**
     * The exponent of a half-life decay: elapsed / (halfLife * unit). Example: -86400 s with a
     * half-life of 1 day gives -1.
     */
    public static double decayExponent(double halfLife, double unit, double a, double elapsed) {
        return divideByProduct(halfLife, unit, a, elapsed);
    }

    /**
     * Gives value / total with total widened to double. 3 and 4 give 0.75, and a total of 0 gives
     * Infinity or NaN.
     */
    public static double newProgressPercentage(int a, int b, double value, int total) {
        return divideTwo(a, b, value, total);
    }

    /**
     * The int power widens to double, so x 3, power 2 and radiusSquared 25 give 4.
     */
    public static double circleHeight(float x, int power, double radiusSquared) {
        return sqrtOfDifferencePower(x, power, radiusSquared);
    }

    public static double circleOffset(float x, double power, double radiusSquared) {
        return sqrtOfDifferencePower(x, power, radiusSquared);
    }

    public static double circleY(float x, double power, double radiusSquared) {
        return sqrtOfDifferencePower(x, power, radiusSquared);
    }

    public static double arcOffset(float x, double power, double radiusSquared) {
        return sqrtOfDifferencePower(x, power, radiusSquared);
    }

    public static double sqrtOfDifference(float x, double power, double radiusSquared) {
        return sqrtOfDifferencePower(x, power, radiusSquared);
    }

    /**
     * end, start, fraction and base take mapLinear's four places, giving (end - start) * fraction
     * + base. For example, 100, 0, 0.25 and 0 give 25.
     */
    public static float interpolate(float end, float start, float fraction, float base) {
        return mapLinear(end, start, fraction, base);
    }

    /**
     * Returns a * b * c / d in float arithmetic.
     */
    public static float scaledThreshold(float a, float b, float c, float d) {
        return multiplyDivide(a, b, c, d);
    }

    /**
     * (x - sourceX) * dx + dySquared: with dx = x - sourceX this is the squared distance.
     */
    public static double squaredDistance(int x, float sourceX, float dx, float dySquared) {
        // For example, x 5, sourceX 2, dx 3 and dySquared 16 give 3 * 3 + 16 = 25.
        return (x - sourceX) * dx + dySquared;
    }

    public static double randomSpread(double factor, double range, double divisor, double base, double addend) {
        return randomScaledOffset(factor, range, divisor, base, addend);
    }

    /**
     * The int divisor widens to double, so range 60, divisor 3 and addend 5 give a value in [5,
     * 25).
     */
    public static double scatterDistance(float factor, float range, int divisor, float base, float addend) {
        return randomScaledOffset(factor, range, divisor, base, addend);
    }

    public static double randomInRange(double base, double offset) {
        return randomDouble(base, offset);
    }

    /**
     * Java picks this overload over the double one when both arguments are int. It gives a whole
     * number from offset to offset + range - 1.
     */
    public static int randomInRange(int range, int offset) {
        return randomIntWithOffset(range, offset);
    }

    public static double randomValue(double base, double offset) {
        return randomDouble(base, offset);
    }

    public static double randomDoubleWithOffset(double base, double offset) {
        return randomDouble(base, offset);
    }

    public static int randomInt(int range, int offset) {
        return randomIntWithOffset(range, offset);
    }

    /**
     * Forwards to setDurationAndComputeIndex, which accepts the TranslateAnim as an Animation; the
     * next three helpers do the same.
     */
    public static int computeStartOffset(TranslateAnim anim, long duration, int index, int interval, int divisor, int base) {
        return setDurationAndComputeIndex(anim, duration, index, interval, divisor, base);
    }

    public static int celebrationDelay(TranslateAnim anim, long duration, int index, int interval, int divisor, int base) {
        return setDurationAndComputeIndex(anim, duration, index, interval, divisor, base);
    }

    public static int startOffsetFor(TranslateAnim anim, long duration, int index, int interval, int divisor, int base) {
        return setDurationAndComputeIndex(anim, duration, index, interval, divisor, base);
    }

    public static int setDurationAndGetStartOffset(TranslateAnim anim, long duration, int index, int interval, int divisor, int base) {
        return setDurationAndComputeIndex(anim, duration, index, interval, divisor, base);
    }

    public static void addParsed(String intStr, ArrayList list) {
        addFloatToList(intStr, list);
    }

    public static Object addParsedAndGet(String intStr, ArrayList list, HashMap map, String key) {
        return addFloatAndGet(intStr, list, map, key);
    }

    public static Object offsetAndGet(String intStr, float addend, HashMap map, String key1, String key2) {
        return putOffsetAndGet(intStr, addend, map, key1, key2);
    }

    /**
     * Returns the new default Paint, not the one that was given the stroke width.
     */
    public static Paint finishStrokePaint(float multiplier, float strokeWidth, Paint paint) {
        return createStrokePaint(multiplier, strokeWidth, paint);
    }

    /**
     * Returns the new default Paint; the style goes onto the Paint passed in.
     */
    public static Paint finishStyledPaint(Paint paint, Paint.Style style) {
        return createStyledPaint(paint, style);
    }

    public static SQLiteDatabase getReadableDatabase(CAApplication application) {
        return getReadableDatabase2(application);
    }

    public static SQLiteDatabase getReadableDb(CAApplication application) {
        return getReadableDatabase2(application);
    }

    /**
     * Forwards to the writable-database helper, so each call creates a new DatabaseInterface.
     */
    public static SQLiteDatabase getDatabase(CAApplication application) {
        return getWritableDatabase2(application);
    }

    public static SQLiteDatabase getWritableDatabase(CAApplication application) {
        return getWritableDatabase2(application);
    }

    public static SQLiteDatabase getWritableDb(CAApplication application) {
        return getWritableDatabase2(application);
    }

    public static void setFillAndDuration(TranslateAnim anim, boolean fillAfter, long duration) {
        configureAccelerateAnimation(anim, fillAfter, duration);
    }

    public static void applyDurationAndFill(TranslateAnimation translate, long duration, boolean fillAfter) {
        configureTranslateAnimation(translate, duration, fillAfter);
    }

    public static void configureRepeat(ScaleAnimation scale, long duration, int repeatCount, int mode) {
        configureScaleAnimation(scale, duration, repeatCount, mode);
    }

    public static void setDurationAndRepeat(ScaleAnimation scale, long duration, int repeatCount, int mode) {
        configureScaleAnimation(scale, duration, repeatCount, mode);
    }

    public static void setupRepeatingAnimation(ScaleAnimation scale, long duration, int repeatCount, int mode) {
        configureScaleAnimation(scale, duration, repeatCount, mode);
    }

    public static AlphaAnimation createAlphaAnimation(float fromAlpha, float toAlpha, long duration, int repeatCount) {
        return createRepeatingFadeAnimation(fromAlpha, toAlpha, duration, repeatCount);
    }

    public static AlphaAnimation newAlphaAnimation(float fromAlpha, float toAlpha, long duration, int repeatCount) {
        return createRepeatingFadeAnimation(fromAlpha, toAlpha, duration, repeatCount);
    }

    public static AlphaAnimation repeatingFadeAnimation(float fromAlpha, float toAlpha, long duration, int repeatCount) {
        return createRepeatingFadeAnimation(fromAlpha, toAlpha, duration, repeatCount);
    }

    public static AlphaAnimation fadeAnimation(float fromAlpha, float toAlpha, long duration) {
        return createFadeAnimation(fromAlpha, toAlpha, duration);
    }

    public static AnimationSet newAnimationSet(boolean shared, boolean fillAfter) {
        return createFillingAnimationSet(shared, fillAfter);
    }

    public static AlphaAnimation applyLayoutParamsAndCreateFade(ImageView imageView, RelativeLayout.LayoutParams params, float fromAlpha, float toAlpha) {
        return setLayoutParamsAndCreateFade(imageView, params, fromAlpha, toAlpha);
    }

    public static AlphaAnimation applyParamsAndCreateAlpha(ImageView imageView, RelativeLayout.LayoutParams params, float fromAlpha, float toAlpha) {
        return setLayoutParamsAndCreateFade(imageView, params, fromAlpha, toAlpha);
    }

    public static AlphaAnimation setParamsAndCreateFade(ImageView imageView, RelativeLayout.LayoutParams params, float fromAlpha, float toAlpha) {
        return setLayoutParamsAndCreateFade(imageView, params, fromAlpha, toAlpha);
    }

    /**
     * Returns the Handler from setLayoutVisibility, which is bound to the calling thread's Looper.
     */
    public static Handler setVisibilityAndReturn(RelativeLayout layout, int visibility) {
        return setLayoutVisibility(layout, visibility);
    }

    public static Handler setVisibilityAndGetHandler(RelativeLayout layout, int visibility) {
        return setLayoutVisibility(layout, visibility);
    }

    /**
     * Returns the layout itself, so the caller can post to it once it is hidden.
     */
    public static RelativeLayout setVisibilityAndGet(RelativeLayout layout, int visibility) {
        layout.setVisibility(visibility);
        return layout;
    }

    /**
     * Forwards to setVisibilityAndGetAnimation, so a missing viewId child throws
     * NullPointerException; the next four helpers do the same.
     */
    public static Animation setVisibilityAndFind(RelativeLayout parent, int visibility, int viewId) {
        return setVisibilityAndGetAnimation(parent, visibility, viewId);
    }

    public static Animation setVisibilityAndFindView(RelativeLayout parent, int visibility, int viewId) {
        return setVisibilityAndGetAnimation(parent, visibility, viewId);
    }

    public static Animation showAndFindView(RelativeLayout parent, int visibility, int viewId) {
        return setVisibilityAndGetAnimation(parent, visibility, viewId);
    }

    public static Animation showAndGetAnimation(RelativeLayout parent, int visibility, int viewId) {
        return setVisibilityAndGetAnimation(parent, visibility, viewId);
    }

    public static Animation setVisibilityAndGetViewAnimation(RelativeLayout parent, int visibility, int viewId) {
        return setVisibilityAndGetAnimation(parent, visibility, viewId);
    }

    public static StringBuilder setVisibilityAndCreateBuilder(View view, int visibility, String prefix) {
        return setVisibilityAndStartBuilder(view, visibility, prefix);
    }

    public static StringBuilder setVisibilityAndNewBuilder(View view, int visibility, String prefix) {
        return setVisibilityAndStartBuilder(view, visibility, prefix);
    }

    /**
     * Returns the metrics that getMetrics filled, which include the display density.
     */
    public static DisplayMetrics collectScreenMetricsAndDensity(Display display) {
        return getDisplayMetrics(display);
    }

    public static View inflate(ViewGroup source, int layoutId, ViewGroup root, boolean attachToRoot) {
        return inflateLayout(source, layoutId, root, attachToRoot);
    }

    /**
     * Only a request for collection, as in runGarbageCollection.
     */
    public static void cleanUp() {
        runGarbageCollection();
    }

    /**
     * Has the same split as createIntentWithIntExtra: the int goes into bundle, and the intent
     * comes back without it.
     */
    public static Intent createIntent(Activity activity, Class cls, Bundle bundle, String key, int value) {
        return createIntentWithIntExtra(activity, cls, bundle, key, value);
    }

    public static Bundle bundleOf(String key, String value) {
        return createStringBundle(key, value);
    }

    public static Bundle bundleWithString(String key, String value) {
        return createStringBundle(key, value);
    }

    /**
     * Sends to both analytics places, as do logEvent and logFirebaseEvent below.
     */
    public static void logAnalyticsEvent(Activity activity, String event, Bundle params, String category, String action, String label) {
        logFirebaseAndAnalyticsEvent(activity, event, params, category, action, label);
    }

    public static void logEvent(Activity activity, String event, Bundle params, String category, String action, String label) {
        logFirebaseAndAnalyticsEvent(activity, event, params, category, action, label);
    }

    public static void logFirebaseEvent(Activity activity, String event, Bundle params, String category, String action, String label) {
        logFirebaseAndAnalyticsEvent(activity, event, params, category, action, label);
    }

    public static void sendLocalBroadcast(String action, LocalBroadcastManager manager) {
        sendBroadcastAction(action, manager);
    }

    public static void appendAndSendEvent(StringBuilder sb, String str, String category, String action) {
        sendAnalyticsEvent(sb, str, category, action);
    }

    public static void addParameter(String name, String value, ArrayList list) {
        addServerParameter(name, value, list);
    }

    /**
     * Adds two parameters in the given order; addParameters below does the same.
     */
    public static void addTwoParameters(String name, String value, ArrayList list, String name2, String value2) {
        addTwoServerParameters(name, value, list, name2, value2);
    }

    public static void addParameters(String name, String value, ArrayList list, String name2, String value2) {
        addTwoServerParameters(name, value, list, name2, value2);
    }

    public static boolean isDefaultLocaleStartingWith(String prefix) {
        return isLocaleStartingWith(prefix);
    }

    public static boolean isTextEqual(TextView textView, String str) {
        return isTextEqualIgnoreCase(textView, str);
    }

    public static void setTextFromTag(View source, TextView target) {
        copyTagToText(source, target);
    }

    public static String buildUriString(Uri.Builder builder, String path) {
        return buildUriWithPath(builder, path);
    }

    /**
     * Each of the five one-string builder helpers here returns a new builder holding s.
     */
    public static StringBuilder newBuilder(String s) {
        return createStringBuilder(s);
    }

    public static StringBuilder newStringBuilder(String s) {
        return createStringBuilder(s);
    }

    public static StringBuilder createBuilder(String s) {
        return createStringBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return createStringBuilder(s);
    }

    public static StringBuilder stringBuilderOf(String s) {
        return createStringBuilder(s);
    }

    /**
     * The two-string overload of newStringBuilder, picked by argument count.
     */
    public static StringBuilder newStringBuilder(String s1, String s2) {
        return buildTwoStringBuilder(s1, s2);
    }

    public static StringBuilder builderOf(String s1, String s2) {
        return buildTwoStringBuilder(s1, s2);
    }

    /**
     * The builderOf overloads take one string, two strings, or string-int-string, and Java chooses
     * one by argument types.
     */
    public static StringBuilder builderOf(String s1, int value, String s2) {
        return buildStringIntStringBuilder(s1, value, s2);
    }

    public static StringBuilder buildText(String s1, int value, String s2) {
        return buildStringIntStringBuilder(s1, value, s2);
    }

    public static StringBuilder newBuilder(String s1, String s2, String s3) {
        return createStringBuilderThreeStrings(s1, s2, s3);
    }

    public static StringBuilder concatToBuilder(String s1, String s2, String s3) {
        return createStringBuilderThreeStrings(s1, s2, s3);
    }

    public static StringBuilder builderOfParts(String s1, String s2, String s3, String s4, String s5) {
        return buildFiveStrings(s1, s2, s3, s4, s5);
    }

    public static StringBuilder appendAll(String s1, String s2, String s3, String s4, String s5) {
        return buildFiveStrings(s1, s2, s3, s4, s5);
    }

    public static StringBuilder createBuilderWithTwoInts(String s1, int num1, String s2, int num2, String s3) {
        return buildMixedStringBuilder(s1, num1, s2, num2, s3);
    }

    /**
     * Prints the four parts and returns an empty builder, as printConcatAndNewBuilder below also
     * does.
     */
    public static StringBuilder logAndCreateBuilder(String s1, String s2, String s3, String s4, PrintStream out) {
        return printAndCreateBuilder(s1, s2, s3, s4, out);
    }

    public static StringBuilder printConcatAndNewBuilder(String s1, String s2, String s3, String s4, PrintStream out) {
        return printAndCreateBuilder(s1, s2, s3, s4, out);
    }

    /**
     * The concat overloads are chosen by argument types: int then String, two Strings, or a
     * builder with two strings or an int and a string.
     */
    public static String concat(int prefix, String suffix) {
        return concatIntString(prefix, suffix);
    }

    public static String concat(String s1, String s2) {
        return joinStrings(s1, s2);
    }

    public static String concatNumber(String s, int value) {
        return keyOf(s, value);
    }

    /**
     * This concat overload appends to the caller's builder and returns the builder's whole text.
     */
    public static String concat(StringBuilder sb, String s1, String s2) {
        return appendTwoAndReturn(sb, s1, s2);
    }

    public static String appendAndBuild(StringBuilder sb, String s1, String s2) {
        return appendTwoAndReturn(sb, s1, s2);
    }

    public static String appendToString(StringBuilder sb, String s1, String s2) {
        return appendTwoAndReturn(sb, s1, s2);
    }

    public static String concat(StringBuilder sb, int value, String s) {
        return appendIntAndReturn(sb, value, s);
    }

    public static String concatToString(StringBuilder sb, int value, String s) {
        return appendIntAndReturn(sb, value, s);
    }

    public static String appendAndBuild(StringBuilder sb, int value, String s) {
        return appendIntAndReturn(sb, value, s);
    }

    public static String appendToString(StringBuilder sb, int value, String s) {
        return appendIntAndReturn(sb, value, s);
    }

    public static String appendAndToString(StringBuilder sb, int value, String s) {
        return appendIntAndReturn(sb, value, s);
    }

    public static String appendIntAndBuild(StringBuilder sb, int value, String s) {
        return appendIntAndReturn(sb, value, s);
    }

    /**
     * sb receives s1 and then s2, and the return value is a new, empty builder.
     */
    public static StringBuilder appendWithSeparator(StringBuilder sb, String s1, String s2) {
        return appendTwoReturnNew(sb, s1, s2);
    }

    public static void appendLanguagePart(String s, Locale locale, StringBuilder sb, String suffix) {
        appendLowerCaseWithSuffix(s, locale, sb, suffix);
    }

    /**
     * Appends s in lower case and returns the whole builder's text.
     */
    public static String appendLanguagePartAndBuild(String s, Locale locale, StringBuilder sb) {
        sb.append(s.toLowerCase(locale));
        return sb.toString();
    }

    public static void appendLineToText(TextView source, StringBuilder sb, String separator, int appId, TextView target) {
        appendTextAndAppString(source, sb, separator, appId, target);
    }

    public static void appendToText(StringBuilder sb, int value, String suffix, TextView textView) {
        setTextFromBuilderInt(sb, value, suffix, textView);
    }

    public static void setTextFromInt(int num, String s, TextView textView) {
        setTextConcatenated(num, s, textView);
    }

    /**
     * str stays in the builder after it is logged at debug level.
     */
    public static void appendAndLog(StringBuilder sb, String str, String tag) {
        logBuilderWithString(sb, str, tag);
    }

    public static void logDebugWithString(StringBuilder sb, String str, String tag) {
        logBuilderWithString(sb, str, tag);
    }

    /**
     * The two-string overload logs str1 followed by str2 at debug level.
     */
    public static void logDebugWithString(String s1, String s2, String tag) {
        logDebugTwoStrings(s1, s2, tag);
    }

    /**
     * Logs s with value appended, at debug level under tag.
     */
    public static void log(String s, int value, String tag) {
        logDebugWithInt(s, value, tag);
    }

    public static void logDebugWithCustomTag(String s, int value, String tag) {
        logDebugWithInt(s, value, tag);
    }

    public static void printConcat(String s1, String s2, PrintStream out) {
        printTwoStrings(s1, s2, out);
    }

    public static void printWithPrefix(String s1, String s2, PrintStream out) {
        printTwoStrings(s1, s2, out);
    }

    public static void printIntValue(String s, int value, PrintStream out) {
        printStringWithInt(s, value, out);
    }

    public static void printIntWithPrefix(String s, int value, PrintStream out) {
        printStringWithInt(s, value, out);
    }

    public static void printBooleanValue(String s, boolean value, PrintStream out) {
        printStringWithBoolean(s, value, out);
    }

    /**
     * value stays in the builder after it is printed.
     */
    public static void printWithBoolean(StringBuilder sb, boolean value, PrintStream out) {
        printBuilderWithBoolean(sb, value, out);
    }

    public static void printWithString(StringBuilder sb, String str, PrintStream out) {
        printBuilderWithString(sb, str, out);
    }

    public static void appendAndPrint(StringBuilder sb, String str, PrintStream out) {
        printBuilderWithString(sb, str, out);
    }

    public static void printWithInt(StringBuilder sb, int value, PrintStream out) {
        printBuilderWithInt(sb, value, out);
    }

    public static void printAppended(StringBuilder sb, boolean value, PrintStream out) {
        printBuilderWithBoolean(sb, value, out);
    }

    public static String buildString(StringBuilder sb) {
        return sb.toString();
    }

    /**
     * The two-boolean overload sets fill-after; the boolean, long, long overload sets start offset
     * and duration instead.
     */
    public static AnimationSet createAnimationSet(boolean shared, boolean fillAfter) {
        return createFillingAnimationSet(shared, fillAfter);
    }

    /**
     * The int overload of appendAndLog, which also leaves value in the builder.
     */
    public static void appendAndLog(StringBuilder sb, int value, String tag) {
        logBuilderWithInt(sb, value, tag);
    }

    /**
     * This overload of appendTwoReturnNew takes an int and returns the builder's text, while the
     * two-string version returns a new builder.
     */
    public static String appendTwoReturnNew(StringBuilder sb, int value, String s) {
        return appendIntAndReturn(sb, value, s);
    }

    /**
     * This overload appends to the caller's builder and returns a String, while the one that takes
     * s1 first returns a new StringBuilder.
     */
    public static String buildStringIntStringBuilder(StringBuilder sb, int value, String s) {
        return appendIntAndReturn(sb, value, s);
    }
}
