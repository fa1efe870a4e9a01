/*
 * Static helpers that pass text, and in the overloads with an image path also an image, to one
 * outside app by building an ACTION_SEND intent pinned to that app's package and starting it with
 * a slide transition. Each method returns true once startActivity returns. If it throws
 * ActivityNotFoundException, the method shows a toast naming the missing client and returns false.
 * The two methods that post to com.twitter.android also query the package manager and, when a
 * known composer activity resolves, address it by class name. The SMS method picks its intent by
 * API level, the mail method uses a mailto SENDTO intent, and no state is kept between calls.
 */
package com.SyleNex.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.helloenglish.kids.R;

import java.io.File;
import java.util.List;

import unnamed.CommonHelpers;

public class CALinkShareUtility {


    /**
     * Sends actionUrl as plain text to the package set below. If that package is not installed or
     * has no activity for a text/plain ACTION_SEND, startActivity throws ActivityNotFoundException
     * and the method returns false after the toast.
     */
    public static boolean onShareViaFacebookClicked(Activity mActivity, String actionUrl, View rootView) {

        String message = actionUrl;
        Log.d("ArticleShareCopy","facebook: "+message);


            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.setPackage("com.facebook.katana");
            share.putExtra(Intent.EXTRA_TEXT, actionUrl);
            try {
                mActivity.startActivity(share);
                // Runs only after startActivity has returned, so the slide animation belongs to
                // the launch just made and is skipped when the start throws.
                mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } catch (ActivityNotFoundException ex) {
                CAUtility.showToast(mActivity.getString(R.string.no_facebook_client));
                return false;
            }

        return true;
    }

    /**
     * Sends the same plain-text share, but first looks for a known composer activity inside the
     * pinned package so the intent can name it by class.
     */
    public static boolean onShareViaTwitterClicked(Activity mActivity, String actionUrl, View rootView) {


        String message= actionUrl;
        Log.d("ArticleShareCopy","twitter: "+message);


        Intent share = new Intent(Intent.ACTION_SEND);
        String POST_ACTIVITY = "com.twitter.applib.PostActivity";
        final String COMPOSER_ACTIVITY = "com.twitter.android.composer.ComposerActivity";
        final String TEXT_FIRST_COMPOSER_ACTIVITY = "com.twitter.android.composer.TextFirstComposerActivity";
        String PostActivity="com.twitter.android.PostActivity";
        share.setType("text/plain");
        share.setPackage("com.twitter.android");
        share.putExtra(Intent.EXTRA_TEXT, actionUrl);
        PackageManager pm = mActivity.getPackageManager();
        // Lists every activity in the pinned package that accepts this text/plain ACTION_SEND. An
        // empty list skips the loop, and the intent then goes out with only its package set.
        List<ResolveInfo> lract = pm.queryIntentActivities(share, 0);
        final int lractSize = lract.size();
        for (int i=0; i<lractSize;i++) {

            ResolveInfo info = lract.get(i);
            // Stops at the first resolved activity whose name equals one of the four constants.
            // The ComposerActivity name is compared ignoring case and the other three exactly.
            if (POST_ACTIVITY.equals(info.activityInfo.name)
                    || PostActivity.equals(info.activityInfo.name)
                    || TEXT_FIRST_COMPOSER_ACTIVITY.equals(info.activityInfo.name)
                    || COMPOSER_ACTIVITY.equalsIgnoreCase(info.activityInfo.name))
            {
                // Rechecks the name in a fixed order so activityName ends up as the constant that
                // matched. For example, a resolved TextFirstComposerActivity selects that class,
                // and a name that fails the first three checks can only be the PostActivity
                // constant.
                String activityName = COMPOSER_ACTIVITY;
                if (TEXT_FIRST_COMPOSER_ACTIVITY.equals(info.activityInfo.name)) {
                    activityName = TEXT_FIRST_COMPOSER_ACTIVITY;
                } else if (COMPOSER_ACTIVITY.equalsIgnoreCase(info.activityInfo.name)) {
                    activityName = COMPOSER_ACTIVITY;
                }else if (POST_ACTIVITY.equals(info.activityInfo.name)) {
                    activityName = POST_ACTIVITY;
                }else
                    activityName =PostActivity;
                // setClassName makes the intent explicit, so startActivity goes to that one
                // activity, with the launcher category added beside it.
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                 share.setClassName("com.twitter.android", activityName);
                break;
            }



        }
        // Reached whether or not a class was chosen; with no match, the system resolves the intent
        // inside the pinned package alone.
        try
        {
            mActivity.startActivity(share);
            mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        catch (ActivityNotFoundException ex)
        {
            CAUtility.showToast(mActivity.getString(R.string.no_twitter_client));
            return false;
        }


        return true;
    }

    /**
     * Same flow as the first text share, pinned to a different package and showing its own
     * missing-client toast.
     */
    public static boolean onShareViaWhatsappClicked(Activity mActivity, String actionUrl, View rootView) {

        String message = actionUrl;
        Log.d("ArticleShareCopy","watsaap: "+message);


        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_TEXT, actionUrl);
        try {
            mActivity.startActivity(share);
            mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException ex) {
            CAUtility.showToast(mActivity.getString(R.string.no_whatsapp_client));
            return false;
        }


        return true;
    }

    /**
     * Same pattern again, with its own package and toast.
     */
    public static boolean onShareViaMessengerClicked(Activity mActivity, String actionUrl, LinearLayout shareContainer) {
        String message = actionUrl;
        Log.d("ArticleShareCopy","messenger: "+message);


        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage("com.facebook.orca");
        share.putExtra(Intent.EXTRA_TEXT, actionUrl);
        try {
            mActivity.startActivity(share);
            mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException ex) {
            CAUtility.showToast(mActivity.getString(R.string.no_messenger_client));
            return false;
        }
        return true;

    }

    /**
     * Chooses the intent by API level. From KitKat, the default SMS app is looked up and used as
     * the target of a text/plain ACTION_SEND. Earlier releases get an ACTION_VIEW with the MMS/SMS
     * directory type that carries the text in the sms_body extra. Both intents come from
     * CommonHelpers.createTypedIntentWithExtra, given the action, type, extra key and text.
     */
    public static boolean onShareViaSMSClicked(Activity mActivity, String actionUrl) {
        String message = actionUrl;
        CommonHelpers.logDebugTwoStrings("sms: ", message, "ArticleShareCopy");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getDefaultSmsPackage can return null when no default SMS app is set. The null check
            // then leaves the intent unpinned, so the system resolves it among every app that
            // accepts it.
            String smsPackage = Telephony.Sms.getDefaultSmsPackage(mActivity);
            Intent share = CommonHelpers.createTypedIntentWithExtra(Intent.ACTION_SEND, "text/plain", Intent.EXTRA_TEXT, actionUrl);
            if (smsPackage != null) {
                share.setPackage(smsPackage);
            }

            try {
                mActivity.startActivity(share);
                mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } catch (ActivityNotFoundException ex) {
                // Both branches reuse the messenger-client string for their failure toast.
                CAUtility.showToast(mActivity.getString(R.string.no_messenger_client));
                return false;
            }
        }
        else
        {
            Intent sendIntent = CommonHelpers.createTypedIntentWithExtra(Intent.ACTION_VIEW, "vnd.android-dir/mms-sms", "sms_body", actionUrl);
            try {
                mActivity.startActivity(sendIntent);
                mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } catch (ActivityNotFoundException ex) {
                CAUtility.showToast(mActivity.getString(R.string.no_messenger_client));
                return false;
            }
        }

        return true;
    }


    /**
     * Opens a mail compose screen in the pinned package with messageTitle as the subject and
     * actionUrl as the body. A null actionUrl throws NullPointerException at replaceAll, which
     * runs before the try, so only ActivityNotFoundException leads to the false return.
     */
    public static boolean onShareViaMailClicked(Activity mActivity,String actionUrl,String messageTitle) {

        String message = actionUrl;
        Log.d("ArticleShareCopy",",mail: "+message);
        // ACTION_SENDTO with a bare mailto: URI matches only activities that handle mail
        // addresses, and no recipient is filled in.
        Intent openGmailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

        openGmailIntent.putExtra(Intent.EXTRA_SUBJECT,
                messageTitle);
        // Line breaks become <br /> before Html.fromHtml so they survive as breaks in the styled
        // text; a \r\n pair counts as one break. For example, "a\nb" becomes "a<br />b" and then a
        // Spanned with a line break between a and b.
        openGmailIntent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(message.replaceAll("(\\r\\n|\\n)", "<br />")));

        openGmailIntent.setPackage("com.google.android.gm");

        try
        {
            // The pinned intent is started as it is: a chooser would open empty when the mail app
            // is missing, where a direct start throws ActivityNotFoundException.
            mActivity.startActivity(openGmailIntent);
            mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        catch (ActivityNotFoundException ex) {
            CAUtility.showToast(mActivity.getString(R.string.no_mail_client));
            return false;
        }
        return true;
    }


    public static boolean onShareViaFacebookClicked(Activity mActivity, String description, View rootView, String imagePath) {

        String message = description;
        Log.d("ArticleShareCopy","facebook: "+message);


        Intent share = new Intent(Intent.ACTION_SEND);
        if (CAUtility.isValidString(imagePath))
        {
            File imageFile = new File(imagePath);
            // The FileProvider authority is the app's own package name, so a provider with that
            // authority must be declared and its paths must cover imagePath. getUriForFile throws
            // IllegalArgumentException for a file outside those paths, and nothing here catches
            // it.
            Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName(), imageFile);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.setType("image/*");

        }
        else {
            share.setType("text/plain");
        }
        share.setPackage("com.facebook.katana");
        share.putExtra(Intent.EXTRA_TEXT, description);

        try {
            mActivity.startActivity(share);
            mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException ex) {
            CAUtility.showToast(mActivity.getString(R.string.no_facebook_client));
            return false;
        }

        return true;
    }

    /**
     * Image-capable form of the composer lookup above. The intent receives its type, and any
     * stream, before the package manager is queried.
     */
    public static boolean onShareViaTwitterClicked(Activity mActivity, String description, View rootView, String imagePath) {


        String message= description;
        Log.d("ArticleShareCopy","twitter: "+message);


        Intent share = new Intent(Intent.ACTION_SEND);
        if (CAUtility.isValidString(imagePath))
        {
            File imageFile = new File(imagePath);
            Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName(), imageFile);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.setType("image/*");

        }
        else {
            share.setType("text/plain");
        }
        String POST_ACTIVITY = "com.twitter.applib.PostActivity";
        final String COMPOSER_ACTIVITY = "com.twitter.android.composer.ComposerActivity";
        final String TEXT_FIRST_COMPOSER_ACTIVITY = "com.twitter.android.composer.TextFirstComposerActivity";
        String PostActivity="com.twitter.android.PostActivity";
        share.setPackage("com.twitter.android");
        share.putExtra(Intent.EXTRA_TEXT, description);
        PackageManager pm = mActivity.getPackageManager();
        List<ResolveInfo> lract = pm.queryIntentActivities(share, 0);
        final int lractSize = lract.size();
        for (int i=0; i<lractSize;i++) {

            ResolveInfo info = lract.get(i);
            if (POST_ACTIVITY.equals(info.activityInfo.name)
                    || PostActivity.equals(info.activityInfo.name)
                    || TEXT_FIRST_COMPOSER_ACTIVITY.equals(info.activityInfo.name)
                    || COMPOSER_ACTIVITY.equalsIgnoreCase(info.activityInfo.name))
            {
                String activityName = COMPOSER_ACTIVITY;
                if (TEXT_FIRST_COMPOSER_ACTIVITY.equals(info.activityInfo.name)) {
                    activityName = TEXT_FIRST_COMPOSER_ACTIVITY;
                } else if (COMPOSER_ACTIVITY.equalsIgnoreCase(info.activityInfo.name)) {
                    activityName = COMPOSER_ACTIVITY;
                }else if (POST_ACTIVITY.equals(info.activityInfo.name)) {
                    activityName = POST_ACTIVITY;
                }else
                    activityName =PostActivity;
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setClassName("com.twitter.android", activityName);
                break;
            }



        }
        try
        {
            mActivity.startActivity(share);
            mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        catch (ActivityNotFoundException ex)
        {
            CAUtility.showToast(mActivity.getString(R.string.no_twitter_client));
            return false;
        }


        return true;
    }


    /**
     * Same attach-or-text choice as the other image overloads, pinned to its own package, and it
     * writes no debug log.
     */
    public static boolean onShareViaWhatsappClicked(Activity mActivity, String description, View rootView, String imagePath) {

        Intent share = new Intent(Intent.ACTION_SEND);
        if (CAUtility.isValidString(imagePath))
        {
            File imageFile = new File(imagePath);
            Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName(), imageFile);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.setType("image/*");

        }
        else {
            share.setType("text/plain");
        }
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_TEXT, description);

        try {
            mActivity.startActivity(share);
            mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException ex) {
            CAUtility.showToast(mActivity.getString(R.string.no_whatsapp_client));
            return false;
        }
        return true;
    }

    /**
     * Same attach-or-text choice and failure handling as the other image overloads, with its own
     * package and toast.
     */
    public static boolean onShareViaMessengerClicked(Activity mActivity, String description, LinearLayout rootView, String imagePath) {
        String message = description;
        Log.d("ArticleShareCopy","messenger: "+message);


        Intent share = new Intent(Intent.ACTION_SEND);
        if (CAUtility.isValidString(imagePath))
        {
            File imageFile = new File(imagePath);
            Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName(), imageFile);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.setType("image/*");

        }
        else {
            share.setType("text/plain");
        }
        share.setPackage("com.facebook.orca");
        share.putExtra(Intent.EXTRA_TEXT, description);
        try {
            mActivity.startActivity(share);
            mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (ActivityNotFoundException ex) {
            CAUtility.showToast(mActivity.getString(R.string.no_messenger_client));
            return false;
        }
        return true;

    }


}
