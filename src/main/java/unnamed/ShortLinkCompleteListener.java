/*
 * Stores the short link from a finished dynamic-link build in the chat screen's static
 * dynamicShareLink field; a failed task leaves the previous value in place.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.SyleNex.chat.general.CAChatGeneral;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public final class ShortLinkCompleteListener implements OnCompleteListener<ShortDynamicLink> {
    @Override
    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
        if (task.isSuccessful()) {
            CAChatGeneral.dynamicShareLink = task.getResult().getShortLink().toString();
        }
    }
}
