/*
 * Screen that lists game types. The letters button opens LettersGrid and closes this screen, and
 * any other click, which includes the random button, only shows a "Not available right now!"
 * toast. onCreate applies the Patrick font to the header and both buttons, and the screen name is
 * sent to analytics when the window attaches.
 */
package com.SyleNex.helloenglish.practice.BubbleGame;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class GameTypes extends CAActivity implements View.OnClickListener{

        public Button lettersButton, randomButton;
        public TextView headerText;

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {

        // Compares view identity, so only the exact letters button instance opens the grid.
        if(v == lettersButton){
            Intent intent = new Intent(GameTypes.this, LettersGrid.class);
            overridePendingTransition(R.anim.left_in, R.anim.right_out);

            startActivity(intent);
            // Finishing removes this screen from the back stack, so pressing back in LettersGrid
            // does not return here.
            finish();
        }else{
            Toast.makeText(getApplicationContext(), "Not available right now!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gametypes);

        headerText = (TextView)findViewById(R.id.textView);
        lettersButton = (Button)findViewById(R.id.letters);
        randomButton = (Button)findViewById(R.id.random);
        Typeface patrickFont = CAUtility.getPatrickFont(getApplicationContext());
        headerText.setTypeface(patrickFont);
        lettersButton.setTypeface(patrickFont);
        randomButton.setTypeface(patrickFont);
        lettersButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
    }
}
