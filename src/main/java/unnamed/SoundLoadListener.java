/*
 * Plays each sound as soon as the player reports it loaded. The load status is not checked.
 */
package unnamed;

import com.SyleNex.chat.general.CAChatGeneralAdapter;
import com.SyleNex.common.CASoundPlayer;

public class SoundLoadListener implements CASoundPlayer.OnLoadCompleteListener {
    public SoundLoadListener(CAChatGeneralAdapter cAChatGeneralAdapter) {
    }

    @Override
    public void onLoadComplete(CASoundPlayer soundPool, int sampleId, int status) {
        // Plays the sample by the id that the load callback reported.
        soundPool.play(sampleId);
    }
}
