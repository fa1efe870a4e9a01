/*
 * On click, speaks the text the given TextView shows in the learning language; the text is read at
 * click time, so any later change to the view is what gets spoken.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.chat.general.CAChatGeneralAdapter;
import com.SyleNex.common.tts.CATTSUtility;

public class SpeakWordClickListener implements View.OnClickListener {
    public final TextView textView;

    public SpeakWordClickListener(CAChatGeneralAdapter adapter, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        CATTSUtility.speakLearningLanguageWord(textView.getText().toString());
    }
}
