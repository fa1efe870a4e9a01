/*
 * Shows how well one word or letter is remembered, as three progress bars, and sets up a pager
 * that swipes through the related words from the launching intent. onCreate reads the "word",
 * "wordsData" and optional "index" extras, then loads the stored learning record for the current
 * kid. From that record it computes a decaying recall percentage for each skill. It then attaches
 * WordPagerAdapter, which builds one WordProgressFragment per entry of wordsArray and keeps the
 * next/prev buttons in step with the selected page.
 */
package com.SyleNex.helloenglish.kids;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.BackClickListener;
import unnamed.NextPageClickListener;
import unnamed.PreviousPageClickListener;
import unnamed.CommonHelpers;

public class WordProgressDetailActivity extends CAFragmentActivity {
	public ViewPager viewPager;
	public float density = 0;
	public float widthDp = 0;
	public String word = "";
	/**
	 * Filled from the "wordsData" extra before the adapter is built, so the adapter's size and
	 * fragment array follow its length; it stays empty if parsing fails.
	 */
	public JSONArray wordsArray = new JSONArray();

	@Override
	public void onAttachedToWindow() {
		CAAnalyticsUtility.sendScreenName(this);
		
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 as the enter animation leaves the screen below without one while this screen
		// fades out.
		overridePendingTransition(0, R.anim.fade_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_progress_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
		density = getResources().getDisplayMetrics().density;
		
		int height = metrics.heightPixels;
		widthDp = metrics.widthPixels/density;
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Dividing by density and multiplying back gives the width in pixels again, e.g. 1080 px
		// at density 3 is 360 dp and back to 1080, so the card's height matches the screen width.
		int cardViewWidth = (int) (widthDp * density);
		
        findViewById(R.id.cardView).getLayoutParams().height =  cardViewWidth;
        
		Bundle extras = getIntent().getExtras();
		if(extras.containsKey("word")){
			word = extras.getString("word");
		}else{
			// Without a word there is nothing to show, so the activity closes before any view or
			// adapter is set up.
			finish();
			return;
		}
		if(extras.containsKey("wordsData")){
			try {
				wordsArray = new JSONArray(extras.getString("wordsData"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		CommonHelpers.printJsonArray(wordsArray, CommonHelpers.stringBuilderOf("devlog mDataArray:"), System.out);
		CommonHelpers.printTwoStrings(CommonHelpers.stringBuilderOf("devlog word:"), word, System.out);
		try {
			// Any failure in this block, such as a missing record, is caught below, so the bars
			// keep their layout defaults but the pager is still set up.
			WordsLearnt data = WordsLearnt.get(word, CAUtility.getCurrentKidId(WordProgressDetailActivity.this));
			// Letters are scored on reading, speaking and listening; other words use object
			// identification in place of reading, and their reading row is hidden.
			if(data.type.equalsIgnoreCase("letter")){
				// Half-life in days is 2 raised to (right minus wrong answers minus the half-life
				// factor); e.g. 5 right, 2 wrong and a factor of 1 gives 2^2 = 4 days.
				double reading = Math.pow(2, (data.rightCount_reading - data.wrongCount_reading)-CAUtility.getKidWordHalfLifefactor());
				double speaking = Math.pow(2, (data.rightCount_speaking - data.wrongCount_speaking)-CAUtility.getKidWordHalfLifefactor());
				double listening = Math.pow(2, (data.rightCount_listening - data.wrongCount_listening)-CAUtility.getKidWordHalfLifefactor());
				// Seconds since the skill was last seen, negated so the next power is at most 1
				// for past times.
				double r = -(System.currentTimeMillis()/1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(data.lastSeen_reading));
				// Recall is 2^(-elapsed / half-life in seconds), so it halves every half-life;
				// with a 4 day half-life and 4 days elapsed, r = 0.5 and the bar shows 50%; a
				// future timestamp gives more than 1, which Math.min caps at 100.
				r = Math.pow(2,  r/(reading * 86400));
				double s = -(System.currentTimeMillis()/1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(data.lastSeen_speaking));
				s = Math.pow(2,  s/(speaking * 86400));
				double l = -(System.currentTimeMillis()/1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(data.lastSeen_listening));
				l = Math.pow(2,  l/(listening * 86400));

				System.out.println("devlog values:r="+reading+"/"+r+"/s="+speaking+"/"+s+"/l="+listening+"/"+l);

				((ProgressBar) findViewById(R.id.progressreading)).setProgress(Math.min(100,(int) (r*100)));
				((TextView) findViewById(R.id.progressPercentagereading)).setText(((ProgressBar) findViewById(R.id.progressreading)).getProgress() + "%");

				((ProgressBar) findViewById(R.id.progresslistening)).setProgress(Math.min(100,(int) (l*100)));
				((TextView) findViewById(R.id.progressPercentagelistening)).setText(((ProgressBar) findViewById(R.id.progresslistening)).getProgress() + "%");

				((ProgressBar) findViewById(R.id.progressspeaking)).setProgress(Math.min(100,(int) (s*100)));
				((TextView) findViewById(R.id.progressPercentagespeaking)).setText(((ProgressBar) findViewById(R.id.progressspeaking)).getProgress() + "%");

				// Letters show their text alone, with no object picture.
				findViewById(R.id.objectLayout).setVisibility(View.GONE);
				((TextView) findViewById(R.id.wordText)).setText(word);

				findViewById(R.id.wordText).setVisibility(View.VISIBLE);
				findViewById(R.id.assestImage).setVisibility(View.GONE);
			}else{
				double object = Math.pow(2, (data.rightCount_objectidentification - data.wrongCount_objectidentification)-CAUtility.getKidWordHalfLifefactor());
				double speaking = Math.pow(2, (data.rightCount_speaking - data.wrongCount_speaking)-CAUtility.getKidWordHalfLifefactor());
				double listening = Math.pow(2, (data.rightCount_listening - data.wrongCount_listening)-CAUtility.getKidWordHalfLifefactor());
				double r = -(System.currentTimeMillis()/1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(data.lastSeen_objectidentification));
				r = Math.pow(2,  r/(object * 86400));
				double s = -(System.currentTimeMillis()/1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(data.lastSeen_speaking));
				s = Math.pow(2,  s/(speaking * 86400));
				double l = -(System.currentTimeMillis()/1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(data.lastSeen_listening));
				l = Math.pow(2,  l/(listening * 86400));

				System.out.println("devlog values:o="+object+"/"+r+"/s="+speaking+"/"+s+"/l="+listening+"/"+l);

				((ProgressBar) findViewById(R.id.progressobject)).setProgress(Math.min(100,(int) (r*100)));
				((TextView) findViewById(R.id.progressPercentageobject)).setText(((ProgressBar) findViewById(R.id.progressobject)).getProgress() + "%");

				((ProgressBar) findViewById(R.id.progresslistening)).setProgress(Math.min(100,(int) (l*100)));
				((TextView) findViewById(R.id.progressPercentagelistening)).setText(((ProgressBar) findViewById(R.id.progresslistening)).getProgress() + "%");

				((ProgressBar) findViewById(R.id.progressspeaking)).setProgress(Math.min(100,(int) (s*100)));
				((TextView) findViewById(R.id.progressPercentagespeaking)).setText(((ProgressBar) findViewById(R.id.progressspeaking)).getProgress() + "%");

				findViewById(R.id.wordText).setVisibility(View.VISIBLE);
				findViewById(R.id.assestImage).setVisibility(View.VISIBLE);
				try{
					System.out.println("devlog word.toLowerCase():" + word.toLowerCase());
					// Failure to find or set the picture is caught here so the progress bars
					// filled above are kept.
					CAUtility.setDrawableResFile(word.toLowerCase(), ((ImageView) findViewById(R.id.assestImage)));
				}catch (Exception e){
					e.printStackTrace();
				}
				findViewById(R.id.readingLayout).setVisibility(View.GONE);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		WordPagerAdapter adapter = new WordPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(adapter);
		// The "index" extra chooses the first visible page; otherwise the pager opens on the first
		// word.
		if(getIntent().getExtras().containsKey("index")){
			viewPager.setCurrentItem(getIntent().getExtras().getInt("index"));
		}else{
			viewPager.setCurrentItem(0);
		}
		findViewById(R.id.backIcon).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.next).setOnClickListener(new NextPageClickListener(this));
		findViewById(R.id.prev).setOnClickListener(new PreviousPageClickListener(this));
	}
	
	
/**
 * Serves as both the pager's adapter and its page listener, so it can reach fragments it has
 * created when the selection changes.
 */
public class WordPagerAdapter extends FragmentStatePagerAdapter  implements ViewPager.OnPageChangeListener{
		
		/**
		 * Sized once, when the adapter is built in onCreate after wordsArray is parsed.
		 */
		public WordProgressFragment[] fragments= new WordProgressFragment[wordsArray.length()];
		public WordPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {

			return wordsArray.length();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its word and position through arguments, which the fragment reads in
			// onCreateView; a failed lookup leaves the arguments without them.
			Fragment fragment = (Fragment) new WordProgressFragment();
			Bundle args = new Bundle();
			try {
				args.putString("word", wordsArray.getString(position));
				args.putInt("index", position);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			fragment.setArguments(args);
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The state adapter may hand back a fragment restored from saved state rather than one
			// from getItem, so recording it here covers both paths.
			Object fragment = super.instantiateItem(container, position);
			try {
				fragments[position] = (WordProgressFragment)fragment;
			} catch (ClassCastException cce) {
				cce.printStackTrace();
			}
			return fragment;
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			CommonHelpers.printStringWithInt("devlog arg0:", arg0, System.out);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Next is hidden on the last page and prev on the first; with one word both are
			// hidden.
			if(position == wordsArray.length()-1){
				findViewById(R.id.next).setVisibility(View.GONE);
			}else{
				findViewById(R.id.next).setVisibility(View.VISIBLE);
			}
			if(position == 0){
				findViewById(R.id.prev).setVisibility(View.GONE);
			}else {
				findViewById(R.id.prev).setVisibility(View.VISIBLE);
			}
			
			try {
				// Each other created fragment is told it is hidden before the selected one is told
				// it is shown; slots never instantiated stay null and are skipped.
				for(int i = 0 ; i< fragments.length ; i++){
					if(fragments[i]!= null && i != position){
						fragments[i].setVisibility(false);
					}
				}
				// A selected page without a recorded fragment leaves a null slot, and the catch
				// below keeps that from ending the activity.
				fragments[position].setVisibility(true);
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

@Override
public void onResume() {
	super.onResume();
}

}
