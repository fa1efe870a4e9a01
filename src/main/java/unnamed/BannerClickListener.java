/*
 * Handles a tap on an in-game bottom banner ad. Both branches log the same click analytics, keyed
 * by the activity's VideoID: a saved link click, an Ads event and a Conversation_ad_clicked event.
 * They then open the ad's URL with a right-in, left-out transition. URLs containing
 * learningapp.example go to the in-app deep link activity, and any other URL goes to the system as
 * a VIEW intent. Failures are swallowed and only printed in debug mode.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;
import com.helloenglish.kids.R;

import java.util.HashMap;

public class BannerClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNewTemp.BannerHolder.AdItem.InGameBannerContext bannerContext;

    public BannerClickListener(ConversationGameAvatarNewTemp.BannerHolder.AdItem.InGameBannerContext inGameBannerContext) {
        this.bannerContext = inGameBannerContext;
    }

    @Override
    public void onClick(View view) {
        // This is a plain substring test, so any URL with this text anywhere in it takes the
        // in-app route, not only URLs whose host matches.
        if (this.bannerContext.adItem.url.contains("learningapp.example")) {
            try {
                CAAnalyticsUtility.saveActivityLinkClickAnalytics(this.bannerContext.adItem.holder.activity.getApplicationContext(),
                        "Conversation",
                        this.bannerContext.adItem.holder.activity.VideoID + "",
                        "inGameBottomBanner");
                // The id is the VideoID as a string, and location names the banner slot. This map
                // goes only to CAUtility.event, while sendEvent gets the id inline as
                // id:<VideoID>.
                HashMap hashMap = new HashMap();
                hashMap.put("id", this.bannerContext.adItem.holder.activity.VideoID + "");
                hashMap.put("location", "inGameBottomBanner");
                CAAnalyticsUtility.sendEvent(
                        "Ads",
                        "Conversation_inGameBottomBanner_clicked",
                        "id:" + this.bannerContext.adItem.holder.activity.VideoID);
                CAUtility.event(this.bannerContext.adItem.holder.activity.getApplicationContext(),
                        "Conversation_ad_clicked", hashMap);
                // The deep link activity receives the raw URL and the string flag "true", which
                // marks the call as coming from inside the app.
                Intent intent = new Intent(this.bannerContext.adItem.holder.activity, NewDeeplinkUtility.class);
                intent.putExtra("isCalledFromApp", "true");
                intent.putExtra("url", this.bannerContext.adItem.url);
                this.bannerContext.adItem.holder.activity.startActivity(intent);
                this.bannerContext.adItem.holder.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                CAAnalyticsUtility.saveActivityLinkClickAnalytics(this.bannerContext.adItem.holder.activity.getApplicationContext(),
                        "Conversation",
                        this.bannerContext.adItem.holder.activity.VideoID + "",
                        "inGameBottomBanner");
                HashMap hashMap2 = new HashMap();
                hashMap2.put("id", this.bannerContext.adItem.holder.activity.VideoID + "");
                hashMap2.put("location", "inGameBottomBanner");
                CAAnalyticsUtility.sendEvent(
                        "Ads",
                        "Conversation_inGameBottomBanner_clicked",
                        "id:" + this.bannerContext.adItem.holder.activity.VideoID);
                CAUtility.event(this.bannerContext.adItem.holder.activity.getApplicationContext(),
                        "Conversation_ad_clicked", hashMap2);
                // Lets the system choose a handler for the URL. If no installed app can handle it,
                // startActivity throws ActivityNotFoundException and the transition is skipped.
                this.bannerContext.adItem.holder.activity.startActivity(
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(this.bannerContext.adItem.url)));
                this.bannerContext.adItem.holder.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } catch (ActivityNotFoundException e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
    }
}
