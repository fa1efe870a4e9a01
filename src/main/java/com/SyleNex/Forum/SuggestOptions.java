/*
 * Shows server-suggested questions that resemble the one the user is about to ask. From there the
 * user can open a suggestion or send their own question back to the calling screen. onCreate reads
 * the question from the launching intent, wires the send button and starts a thread running
 * SuggestQuestionsTask with this activity. selectReject posts the question to the server action
 * selectreject and returns the raw response, and setupList binds QuestionListAdapter, which reads
 * its rows straight from the shared questions list. The static fetchSuggestions and
 * showSuggestions only forward to those two instance methods.
 */
package com.SyleNex.Forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.SuggestQuestionsTask;

/**
 * Activity that shows suggested questions for the question the user is asking.
 */
public class SuggestOptions extends CAActivity {

	public	ListView 				questionList;
	/**
	 * One map per row; the adapter reads the keys noQuestion, Answer_count, Score, Tags, Body and
	 * PostId. It stays null until onCreate runs, so the adapter must not be used before that.
	 */
	public 	ArrayList<HashMap<String, String>>	questions = null;
	public Button sendButton;
	/**
	 * Question text from the Question extra; it is sent as body in selectReject and returned
	 * unchanged to the caller when the send button is pressed.
	 */
	public String question;
	/**
	 * Read from the USER_EMAIL preference, falling back to the literal text NULL rather than a
	 * null reference, and sent as the helloCode parameter.
	 */
	public String userEmail;
	/**
	 * Overwritten by every getView call for a real suggestion, so it holds only the tag layout of
	 * the last such row bound.
	 */
	public		LinearLayout 			tagLayout;
	public		Typeface				boldTypeface;

	public SuggestOptions() {
		Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
		// Only the bold condensed typeface is kept; getView applies it to all four text fields of
		// a suggestion row.
		boldTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
	}

	/**
	 * Any exception from the server call passes straight through to the caller.
	 */
	public static String fetchSuggestions(SuggestOptions options) throws Exception {
		return options.selectReject();
	}

	public static void showSuggestions(SuggestOptions options) {
		options.setupList();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onAttachedToWindow()
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		CAAnalyticsUtility.sendScreenName(this);
	}
		
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The result is RESULT_OK with no data intent, so the caller sees no EXTRA_ADD flag,
		// unlike on the send button path.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	
	/** Called when the activity is first created.
	 * @see android.app.Activity#onCreate(Bundle savedInstanceState)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Request the progress window feature.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		// The progress feature is requested just before this because Android accepts window
		// features only before content is set.
		setContentView(R.layout.activity_suggest_options);
		
		// Find the views.
		questionList = (ListView) findViewById(R.id.lViewQuestions);
		sendButton =  (Button) findViewById(R.id.btn2);
		
		userEmail = Preferences.get(this, "USER_EMAIL", "NULL");
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the launching intent carries no extras, so this activity
		// must be started with a Question extra or this line throws.
		question = extras.getString("Question");
		
		// Sending shows a thank-you toast, returns RESULT_OK with EXTRA_ADD true and the question,
		// then closes this screen.
		sendButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// May be null, in which case the toast keeps its default font.
				Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
				
				Toast thanksToast = Toast.makeText(SuggestOptions.this, R.string.chat_send_feedback, Toast.LENGTH_SHORT);
				CAUtility.setToastStyling(thanksToast, getApplicationContext());
				if(typeface != null) {
					CAUtility.setFontToAllTextView(SuggestOptions.this, thanksToast.getView(), typeface);
				}
				thanksToast.show();
				Intent intent = new Intent();
				intent.putExtra("EXTRA_ADD", true);
				intent.putExtra("Question", question);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		// Created before the background thread starts, so the task is handed an activity whose
		// list already exists.
		questions = new ArrayList<HashMap<String, String>>();
		
		// Start a background thread to fetch the questions from server.
		(new Thread(new SuggestQuestionsTask(this))).start();
	}
	
	/**
	 * Builds six request parameters and calls the selectreject action synchronously, returning the
	 * response string unparsed; turning it into rows of questions happens elsewhere.
	 */
	public final String selectReject() throws Exception {
		ArrayList<CAServerParameter> params2 = new ArrayList<CAServerParameter>();
		params2.add(new CAServerParameter("suggest", "true"));
		params2.add(new CAServerParameter("yesno", "yes"));
		params2.add(new CAServerParameter("helloCode", userEmail));
		params2.add(new CAServerParameter("kidsapp", "true"));
		// The email parameter carries the user id from UserEarning, while the stored email already
		// went out as helloCode.
		params2.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
		params2.add(new CAServerParameter("body", question));
		
		String response = CAServerInterface.callPHPActionSync(SuggestOptions.this, "selectreject", params2);
		
		return response;
	}
	
	public final void setupList() {
		QuestionListAdapter adapter = new QuestionListAdapter();
		questionList.setAdapter(adapter);
		// The same adapter object is the item-click listener, so row taps reach
		// QuestionListAdapter.onItemClick.
		questionList.setOnItemClickListener(adapter);
		questionList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// delivers item clicks after the touched view is marked selected.
				v.setSelected(true);
				return false;
			}
		});
	}
	
	/**
	 * Custom adapter for displaying all questions
	 * 
	 */
	public class QuestionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	
		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			// Reads the shared questions list live, so the count follows whatever the list holds
			// when the list view asks.
			return questions.size();
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		public HashMap<String, String> getItem(int position) {
			return questions.get(position);
		}
	
		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// The id is the map's content hash, so two rows with equal keys and values get the
			// same id.
			return questions.get(position).hashCode();
		}
	
		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Create a new view if necessary.
			View view = convertView;
			// A recycled row is reused as it is; only newly inflated rows get the tablet font
			// sizing below.
			if(view == null) {
				LayoutInflater vi = getLayoutInflater();
				view = vi.inflate(R.layout.listview_question_selector_row, parent, false);
	    		if(CAUtility.isTablet(getApplicationContext())) {
	    			CAUtility.setFontSizeToAllTextView(getApplicationContext(), view);
	    		}
			}
			
			// Update the view contents.
    		TextView answerCount = (TextView) view.findViewById(R.id.text5);
    		TextView score = (TextView) view.findViewById(com.razorpay.R.id.text);
    		TextView tags = (TextView) view.findViewById(R.id.text6);
    		TextView body = (TextView) view.findViewById(R.id.text4);
    		// noQuestion equal to 0, ignoring case, marks a real suggestion; any other value shows
    		// the placeholder. A row without this key makes the next line throw
    		// NullPointerException.
    		String noQuestion = getItem(position).get("noQuestion");
    		if(noQuestion.equalsIgnoreCase("0")) {
    			answerCount.setText((CharSequence) getItem(position).get("Answer_count"));
    			score.setText((CharSequence) getItem(position).get("Score"));
    			tags.setText((CharSequence) getItem(position).get("Tags"));
    			body.setText((CharSequence) getItem(position).get("Body"));
    			
    			// If there are no tags to be shown, then hide the tag-layout.
    			tagLayout = (LinearLayout) view.findViewById(R.id.lltag);
    			// A Tags value equal to the text null hides the tag row; INVISIBLE keeps its space
    			// in the layout, unlike GONE.
    			if(getItem(position).get("Tags").equalsIgnoreCase("null")) {
    				tagLayout.setVisibility(View.INVISIBLE);
    			} else {
    				tagLayout.setVisibility(View.VISIBLE);
    			}
    			
    			tags.setTypeface(boldTypeface);
    			score.setTypeface(boldTypeface);
    			body.setTypeface(boldTypeface);
    			answerCount.setTypeface(boldTypeface);
    		} else {
    			// Placeholder row: the default text is shown and the inner container is removed
    			// from layout entirely.
    			TextView defaultText = (TextView) view.findViewById(R.id.defaultText);
    			defaultText.setVisibility(View.VISIBLE);
    			
    			View innerContainer = view.findViewById(R.id.innerContainer);
    			innerContainer.setVisibility(View.GONE);
    		}

    		// The arrow is hidden on every row, whichever branch ran.
    		view.findViewById(R.id.arrow).setVisibility(View.GONE);
    		
			Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
			if(typeface != null) {
				CAUtility.setFontToAllTextView(SuggestOptions.this, view, typeface);
			}
			return view;
 		}
	
		/*
		 * (non-Javadoc)
		 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Indicate that the current question has been selected and user was interested in it.
			view.setSelected(true);

			// Opens CAQuestionInfo for the tapped row with its PostId as the ID extra; this screen
			// stays on the back stack, unlike after sending.
			Bundle extras = new Bundle();
		    extras.putString("ID", questions.get(position).get("PostId"));
		    Intent intent = new Intent(SuggestOptions.this, CAQuestionInfo.class);
		    intent.putExtras(extras);
		    startActivity(intent);
		    overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}
}
