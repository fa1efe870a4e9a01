package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;

public class AnimalGameClickListener2 implements View.OnClickListener{
    public AnimalGameClickListener2(AnimalGameActivity animalGameActivity) {
    }

    @Override
    public void onClick(View v) {
    }
}
