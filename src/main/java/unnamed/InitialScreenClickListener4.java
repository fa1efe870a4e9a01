package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class InitialScreenClickListener4 implements View.OnClickListener {
    public final InitialScreenForInternational screen;
    public InitialScreenClickListener4(InitialScreenForInternational initialScreenForInternational) {
        this.screen=initialScreenForInternational;
    }

    @Override
    public void onClick(View view) {
        // Plays the tap sound first, then moves on from methodScreen to helpScreen.
        InitialScreenForInternational.playTapSound(screen);
        screen.showNextSlide(screen.methodScreen, screen.helpScreen);
    }
}
