/*
 * On click, opens the full-screen answer editor for the fragment's question, unless the forum
 * setting "answer" is "false". In that case the setting's "answerMessage" is shown as a toast.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.Forum.ForumAddAnswer_FullScreen;
import com.SyleNex.Forum.ForumQuestionDetailsFragment;
import com.helloenglish.kids.R;

import org.json.JSONException;

public class ForumAnswerButtonListener  implements View.OnClickListener
{
	public final ForumQuestionDetailsFragment fragment;
	
	public ForumAnswerButtonListener(ForumQuestionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	   
	    try
	    {
	      // The match ignores case, so "FALSE" also blocks. If either key is missing, the
	      // JSONException is logged and the editor opens anyway.
	      if (this.fragment.forumSettings.getString("answer").equalsIgnoreCase("false"))
	      {
	    	  ForumQuestionDetailsFragment.showStyledToast(this.fragment, this.fragment.forumSettings.getString("answerMessage"));
	        return;
	      }
	    }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	    }
	    
	    Intent intent = new Intent(this.fragment.activity, ForumAddAnswer_FullScreen.class); 
	    intent.putExtra("QuestionId", this.fragment.questionId);
	    // The question text is read from the fragment's emptyView label.
	    intent.putExtra("QuestionText", this.fragment.emptyView.getText().toString());
	    // Request code 10 lets the fragment tell this result apart in its result callback.
	    this.fragment.startActivityForResult(intent, 10);
	    this.fragment.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	  }
	}
