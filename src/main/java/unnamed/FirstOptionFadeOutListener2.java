package unnamed;

import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

/**
 * The same end of the first option's fade-out as FirstOptionFadeOutListener, used when option 3
 * is right.
 */
public class FirstOptionFadeOutListener2 extends FirstOptionFadeOutListener {

    public FirstOptionFadeOutListener2(CarnivalGame game) {
        super(game);
    }
}
