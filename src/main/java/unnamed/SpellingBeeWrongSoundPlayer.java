/*
 * Plays the spelling game's wrong-answer sound, looking up its sound id by name in the game's
 * soundIds.
 */
package unnamed;

import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

public class SpellingBeeWrongSoundPlayer implements Runnable
{
    public final SpellingBee instance;

    public SpellingBeeWrongSoundPlayer(SpellingBee mInstance) {
        instance = mInstance;
    }

    @Override
    public void run() {
        instance.soundPlayer.play(instance.soundIds.getInt("quiz_wrong"));
    }

}
