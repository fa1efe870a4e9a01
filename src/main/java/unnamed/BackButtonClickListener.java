/*
 * Click listener that sends every click to the held question screen's onBackPressed and ignores
 * the clicked view.
 */
package unnamed;

import android.view.View;

import com.SyleNex.Forum.CAQuestionInfo;

public class BackButtonClickListener implements View.OnClickListener {

    public final CAQuestionInfo questionInfo;

    public BackButtonClickListener(CAQuestionInfo questionInfo2) {

        this.questionInfo = questionInfo2;
    }

    @Override
    public void onClick(View _view) {
        this.questionInfo.onBackPressed();
    }
}
