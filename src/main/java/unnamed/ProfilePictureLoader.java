/*
 * Runnable that picks one source for the invite screen's user picture and shows it in userImage.
 * It tries, in order, a logged-in Facebook link, a logged-in Google link, a saved photo file, a
 * generated custom avatar and finally a named drawable. Directly decoded bitmaps are held in
 * avatarBitmap or a local and handed to the UI thread via runOnUiThread, while URL sources go
 * through ImageLoader.DisplayImage.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.imageurlloader.ImageLoader;
import com.SyleNex.referral.refer.InviteFriends;

public class ProfilePictureLoader implements Runnable {
    public final InviteFriends activity;

    public ProfilePictureLoader(InviteFriends activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean fromCustomAvatar = true;
        // Facebook needs all three: logged in, FROM_FACEBOOK set and a non-empty link; otherwise
        // the checks below continue.
        if (Preferences.get(this.activity, "USER_LOGGED_IN", false) && Preferences.get(this.activity, "FROM_FACEBOOK", false) && !Preferences.get(this.activity, "FACEBOOK_PICTURE_LINK", "").equals("")) {
            // Requests a square picture 60dp on a side in pixels, e.g. density 3 gives width=180
            // and height=180.
            String imagePath = CommonHelpers.newStringBuilder(Preferences.get(this.activity, "FACEBOOK_PICTURE_LINK", ""), "?type=large&redirect=true&width=").append((int) (this.activity.mDensity * 60.0f)).append("&height=").append((int) (60.0f * this.activity.mDensity)).toString();
            new ImageLoader(this.activity).DisplayImage(imagePath, 0, this.activity.userImage);
        } else if (Preferences.get(this.activity, "USER_LOGGED_IN", false) && Preferences.get(this.activity, "FROM_GOOGLEPLUS", false)) {
            String imagePath2 = Preferences.get(this.activity, "GOOGLEPLUS_PICTURE_LINK", "");
            // An empty Google link leaves the image unchanged, and no later source is tried.
            if (!imagePath2.equals("")) {
                new ImageLoader(this.activity).DisplayImage(imagePath2, 0, this.activity.userImage);
            }
        } else if (Preferences.get(this.activity, "FROM_PHOTOS", false)) {
            // A missing or unreadable file gives a null bitmap, and the image is then left as it
            // was.
            this.activity.avatarBitmap = BitmapFactory.decodeFile(this.activity.getFilesDir() + "/Profile Picture/images/profile_picture.png");
            if (this.activity.avatarBitmap != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProfilePictureLoader.this.activity.userImage.setImageBitmap(ProfilePictureLoader.this.activity.avatarBitmap);
                    }
                });
            }
        } else {
            // fromCustomAvatar starts true and is cleared only when FROM_CUSTOM_AVATAR reads
            // false.
            if (!Preferences.get(this.activity, "FROM_CUSTOM_AVATAR", false)) {
                fromCustomAvatar = false;
            }
            if (fromCustomAvatar) {
                this.activity.avatarBitmap = CAUtility.getCustomAvatar(this.activity.getApplicationContext(), (int) (this.activity.mDensity * 60.0f), (int) (60.0f * this.activity.mDensity));
                if (this.activity.avatarBitmap != null) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProfilePictureLoader.this.activity.userImage.setImageBitmap(ProfilePictureLoader.this.activity.avatarBitmap);
                        }
                    });
                }
            } else {
                String imageName = "avataar_profile";
                try {
                    // The catch keeps the default avataar_profile when reading FROM_AVATARS throws
                    // ClassCastException.
                    imageName = Preferences.get((Context) this.activity, "FROM_AVATARS", imageName);
                } catch (ClassCastException e) {
                }
                // The stored name is resolved as a drawable in the app's package; unlike the
                // branches above, the result is posted without a null check.
                final Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), this.activity.getResources().getIdentifier(imageName, "drawable", this.activity.getPackageName()));
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProfilePictureLoader.this.activity.userImage.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }
}
