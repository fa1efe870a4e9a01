/*
 * Shows one FAQ question and its answer, both passed in as intent extras under EXTRA_QUESTION and
 * EXTRA_ANSWER, and offers two ways out with the same slide-out animation. The back button returns
 * to the main screen, while the back icon behaves like the system back key.
 */
package com.SyleNex.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

public class FAQAnswer extends CAActivity {

    public TextView questionView;
    public TextView answerView;
    public Button backButton;

    public static final String EXTRA_QUESTION = "QUESTION";
    public static final String EXTRA_ANSWER = "ANSWER";

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports the screen name once the window is attached, so each display of this screen is
        // logged once.
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqanswer);

        // Callers must supply the extras; the text views are filled from this bundle, and a
        // missing key yields null text.
        Bundle bundle = getIntent().getExtras();

        questionView = findViewById(R.id.question);
        answerView = findViewById(R.id.answer);
        backButton = findViewById(R.id.backButton);

        questionView.setText(bundle.getString(EXTRA_QUESTION));
        answerView.setText(bundle.getString(EXTRA_ANSWER));

        // Back button implementation
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing NewMainActivity in the task and
                // finishes the activities above it, including this one, rather than stacking a new
                // copy.
                Intent intent = new Intent(FAQAnswer.this, NewMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the icon gets the same finish-and-animate path as
                // the hardware back key.
                onBackPressed();
            }
        });
    }
}
