package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

/**
 * Gender spinner of the add-kid form. Nothing is done on selection: the chosen item is read from
 * the spinner when the kid is saved.
 */
public class InternationalTestGenderSelectedListener implements AdapterView.OnItemSelectedListener {
    public final InitialScreenForInternationalTest screen;

    public InternationalTestGenderSelectedListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
