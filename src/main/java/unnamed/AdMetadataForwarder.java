/*
 * Relays metadata-change callbacks to the adapter by handing the adapter's interstitial ad
 * metadata bundle to its f field through zzb.
 */
package unnamed;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.AdMetadataListener;

public final class AdMetadataForwarder extends AdMetadataListener {
    public final AbstractAdViewAdapter adapter;

    public AdMetadataForwarder(AbstractAdViewAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public final void onAdMetadataChanged() {
        InterstitialAd interstitialAd = this.adapter.e;
        // The bundle is passed on only when both the ad and f are set; otherwise the change is
        // dropped.
        if (interstitialAd != null && this.adapter.f != null) {
            Bundle adMetadata = interstitialAd.getAdMetadata();
            this.adapter.f.zzb(adMetadata);
        }
    }
}
