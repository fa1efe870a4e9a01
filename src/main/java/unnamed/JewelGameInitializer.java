package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.JewelGame.JewelGame;
import com.helloenglish.kids.R;

public class JewelGameInitializer implements Runnable
{
    public final JewelGame instance;

    public JewelGameInitializer(JewelGame mInstance) {
        instance = mInstance;
    }

    /**
     * Unlocks input, builds the board, then applies the font to the text views of the outer
     * container.
     */
    @Override
    public void run()
    {
        instance.touchEnabled = true;
        instance.resetJewels();
        CAUtility.setPatricFontToAllTextView(instance, instance.findViewById(R.id.outercontainer));
    }

}
