package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.SyleNex.helloenglish.kids.ChooseKidActivity;

/**
 * The chosen gender is read from the spinner when the kid is added, so a selection needs no
 * action here.
 */
public class GenderSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ChooseKidActivity activity;

    public GenderSelectionListener(ChooseKidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
