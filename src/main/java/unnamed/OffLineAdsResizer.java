/*
 * Runnable that caps the offline ad dialog's list height so the list, the buttons and a margin fit
 * the screen. It reads measured sizes, so it only has an effect after layout has run.
 */
package unnamed;

import android.util.Log;
import android.widget.LinearLayout;

import com.SyleNex.admobs.OffLineAds;

public class OffLineAdsResizer implements Runnable {
    public final OffLineAds ads;

    public OffLineAdsResizer(OffLineAds ads) {
        this.ads = ads;
    }

    public void run() {
        int h = ads.dialogContainer.getMeasuredHeight();
        int orientation = ads.buttonLayout.getOrientation();
        int bHeight;

        CommonHelpers.logDebugWithInt("orientation is ", orientation, "AdsResize");
        // Horizontal buttons reserve 60 dp and vertical buttons 150 dp; any other value falls back
        // to 60 dp.
        if (orientation == LinearLayout.HORIZONTAL) {
            Log.d("AdsResize", "orientation is hori ");
            bHeight = 60;
        } else if (orientation == LinearLayout.VERTICAL) {
            Log.d("AdsResize", "orientation is  verti");
            bHeight = 150;
        } else {
            bHeight = 60;
        }
        CommonHelpers.logDebugWithInt("bHeight i s", bHeight, "AdsResize");
        // The cap is screen height minus button space minus a 60 dp margin, converted to pixels by
        // density. For example, 640 dp at density 2 with vertical buttons gives (640-150-60)*2 =
        // 860 px.
        int maxH = (int) (ads.screenHeightDp * ads.density - bHeight * ads.density - 60 * ads.density);
        Log.d("AdsResize", "h is " + h + " maxH: " + maxH);
        // h is measured on dialogContainer, but only dialogListContainer is clamped, and only when
        // h exceeds the cap.
        if (h > maxH) {
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxH);
            ads.dialogListContainer.setLayoutParams(l);
        }
        // setMinimumHeight takes pixels, and this 300 px minimum is applied in every case.
        ads.dialogListContainer.setMinimumHeight(300);
    }
}
