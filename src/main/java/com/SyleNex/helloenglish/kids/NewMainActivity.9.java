package com.SyleNex.helloenglish.kids;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.helloenglish.kids.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity  extends CAFragmentActivity {
    public static Context mContext;
    public static ArrayList<HashMap<String,String>> mTaskArray = new ArrayList<HashMap<String,String>>();

    public static ArrayList<HashMap<String,String>> mLearningTaskArray = new ArrayList<HashMap<String,String>>();
    public static ArrayList<HashMap<String,String>> mHomeWorkTaskArray = new ArrayList<HashMap<String,String>>();
    public static ArrayList<HashMap<String,String>> mEntertainmentTaskArray = new ArrayList<HashMap<String,String>>();
    public static ArrayList<HashMap<String,String>> mRhymeTaskArray = new ArrayList<HashMap<String,String>>();
    public static ArrayList<HashMap<String,String>> mStoryTaskArray = new ArrayList<HashMap<String,String>>();
    public static ArrayList<HashMap<String,String>> mFullListTaskArray = new ArrayList<HashMap<String,String>>();
    public LinearLayout controlsLayout;
    public Timer refreshTimer;
    public TaskAdapter taskAdapter;
    public RelativeLayout contentRelativeLayout;
    public LinearLayout buyProIcon;
    public LinearLayout bottomBarLayout;
    public LinearLayout languageIcon;
    public LinearLayout categoryLayout;
    public LinearLayout lastIconBox;
    public float startX = 0;
    public float density = 0;
    public float startY = 0;
    public JSONArray completedTasks = new JSONArray();
    public ArrayList<HashMap<String,String>> kidLevelList = new ArrayList<HashMap<String,String>>();

    /**
     * Slides the home controls with a 100 ms stagger: lastIconBox starts at 0 ms and buyProIcon at
     * 500 ms. Each slide lasts 300 ms, so the sequence ends at 800 ms. Every view moves by the
     * same startX*density.
     */
    public final void animateIntro() {

        TranslateAnimation animProPack = new TranslateAnim(0, 0, 0, startX*density);
        animProPack.setDuration(300);
        animProPack.setStartOffset(500);
        animProPack.setInterpolator(new LinearInterpolator());
        buyProIcon.startAnimation(animProPack);

        TranslateAnimation animCategory;
        animCategory = new TranslateAnim(0, 0, 0, startX*density);
        animCategory.setDuration(300);
        animCategory.setStartOffset(400);
        animCategory.setInterpolator(new LinearInterpolator());
        categoryLayout.startAnimation(animCategory);

        TranslateAnimation animLanguage;
        animLanguage = new TranslateAnim(0, 0, 0, startX*density);
        animLanguage.setDuration(300);
        animLanguage.setStartOffset(300);
        animLanguage.setInterpolator(new LinearInterpolator());
        languageIcon.startAnimation(animLanguage);

        TranslateAnimation animBottomBar;
        animBottomBar = new TranslateAnim(0, 0, 0, startX*density);
        animBottomBar.setDuration(300);
        animBottomBar.setStartOffset(200);
        animBottomBar.setInterpolator(new LinearInterpolator());
        bottomBarLayout.startAnimation(animBottomBar);

        TranslateAnimation animControlsLayout;
        animControlsLayout = new TranslateAnim(0, 0, 0, startX*density);
        animControlsLayout.setDuration(300);
        animControlsLayout.setStartOffset(100);
        animControlsLayout.setInterpolator(new LinearInterpolator());
        controlsLayout.startAnimation(animControlsLayout);

        TranslateAnimation animLastIconBox;
        animLastIconBox = new TranslateAnim(0, 0, 0, startX*density);
        animLastIconBox.setDuration(300);
        animLastIconBox.setInterpolator(new LinearInterpolator());
        lastIconBox.startAnimation(animLastIconBox);


        // The content fades out between 400 and 500 ms, while the icons are still sliding.
        AlphaAnimation animContentRelativeLayout;
        animContentRelativeLayout = new AlphaAnimation(1, 0);
        animContentRelativeLayout.setDuration(100);
        animContentRelativeLayout.setStartOffset(400);
        animContentRelativeLayout.setAnimationListener(new CAAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter the view returns to full alpha when the animation ends. It is
                // cleared and set to GONE in the same callback so it does not reappear.
                contentRelativeLayout.clearAnimation();
                contentRelativeLayout.setVisibility(View.GONE);
                findViewById(R.id.lockIcon).setVisibility(View.VISIBLE);
            }
        });
        contentRelativeLayout.startAnimation(animContentRelativeLayout);

    }


    /**
     * Rebuilds every static task list from the current level JSON and rebinds the adapter. A call
     * from tab selection is skipped when tasks are already loaded, so switching tabs does not
     * reload.
     */
    public final void loadTasks(boolean isCalledFromSelectTab) {

        if(mTaskArray != null && isCalledFromSelectTab && mTaskArray.size()>0)
        {
            return ;
        }
        // Clear the previous task list before reloading
        if(mTaskArray != null && !mTaskArray.isEmpty())
        {
            mTaskArray.clear();
            setupTaskAdapter();
        }



        JSONArray levelArray;
        String selectedLevel;
        try {
            selectedLevel = CAUtility.getCurrentLevelDataFromKidHomeJSON(mContext);
            levelArray = new JSONObject(selectedLevel).getJSONArray("success");

            // Each list gets a new instance, so a JSONException part way through leaves whatever
            // lists were already replaced empty or partly filled.
            mHomeWorkTaskArray = new ArrayList<HashMap<String,String>>();
            mTaskArray = new ArrayList<HashMap<String,String>>();
            mLearningTaskArray = new ArrayList<HashMap<String,String>>();
            mEntertainmentTaskArray = new ArrayList<HashMap<String,String>>();
            mFullListTaskArray = new ArrayList<>();
            mRhymeTaskArray = new ArrayList<HashMap<String, String>>();
            mStoryTaskArray = new ArrayList<HashMap<String, String>>();

            // position counts every item across all categories, rhymes and stories included. For
            // learning items it is replaced further down by their index in mLearningTaskArray.
            int position = 0;
            int rhymePosition = 0;
            int storyPosition = 0;
            int nicePositionCounter = 0;
            for(int i = 0; i<levelArray.length(); i++){
                JSONObject levelObject = levelArray.getJSONObject(i);

                String categoryName = levelObject.getString("name");
                JSONArray itemsArray = levelObject.getJSONArray("items");
                for(int j = 0; j<itemsArray.length(); j++){
                    JSONObject itemObject = itemsArray.getJSONObject(j);
                    // Copies the category name into the item JSON so that completeData carries it
                    // too.
                    itemObject.put("name", categoryName);

                    HashMap<String,String> dataHashmap = new HashMap<>();
                    dataHashmap.put("name",categoryName);
                    dataHashmap.put("id", itemObject.getString("id"));
                    dataHashmap.put("image", itemObject.getString("image"));
                    dataHashmap.put("title", itemObject.getString("title"));
                    dataHashmap.put("type", itemObject.getString("type"));
                    dataHashmap.put("task_id", itemObject.optString("task_id","-1"));
                    dataHashmap.put("completeData", itemObject.toString());
                    dataHashmap.put("mainActivityPosition", String.valueOf(position));
                    // j restarts at 0 for each category, so the first ACTIVITIES_UNLOCKED items of
                    // every category are open. Pro users, or a disabled lock, get everything open.
                    if(j < CAUtility.ACTIVITIES_UNLOCKED || CAUtility.isProVersion() || !CAUtility.isLockActivityEnable())
                    {
                        dataHashmap.put("islocked","false");
                    }
                    else
                    {
                        dataHashmap.put("islocked","true");
                    }
                    position++;

                    if(itemObject.getString("type").equalsIgnoreCase("rhyme"))
                    {

                        // The copy is taken before the rhyme-specific lock is written, so the
                        // entry added to mRhymeTaskArray keeps the lock value set above.
                        HashMap<String,String> nicerDataHashmap = new HashMap<String,String>(dataHashmap);
                        if(rhymePosition < CAUtility.RHYMES_UNLOCKED || CAUtility.isProVersion() || !CAUtility.isLockActivityEnable())
                        {
                            dataHashmap.put("islocked","false");
                        }
                        else
                        {
                            dataHashmap.put("islocked","true");
                        }

                        nicerDataHashmap.put("name", "Rhyme");
                        rhymePosition = rhymePosition +1;
                        // 1-based number among rhymes only. For example, the third rhyme seen gets
                        // "3".
                        nicerDataHashmap.put("rhymingCounter", rhymePosition+"");
                        mRhymeTaskArray.add(nicerDataHashmap);

                    }
                    else if(itemObject.getString("type").equalsIgnoreCase("story"))
                    {
                        HashMap<String,String> nicerDataHashmap = new HashMap<String,String>(dataHashmap);
                        if(storyPosition < CAUtility.STORY_UNLOCKED || CAUtility.isProVersion() || !CAUtility.isLockActivityEnable())
                        {
                            dataHashmap.put("islocked","false");
                        }
                        else
                        {
                            dataHashmap.put("islocked","true");
                        }

                        storyPosition = storyPosition +1;
                        nicerDataHashmap.put("storyCounter", storyPosition+"");
                        dataHashmap.put("islocked","false");
                        nicerDataHashmap.put("name", "Story");
                        mStoryTaskArray.add(nicerDataHashmap);

                    }
                    else
                    {
                        // 1-based number among items that are neither rhyme nor story. For
                        // example, game, rhyme, game gives the two games "1" and "2".
                        nicePositionCounter = nicePositionCounter + 1;
                        dataHashmap.put("taskCounter", nicePositionCounter+"");

                        if(itemObject.getString("type").equalsIgnoreCase("game") && itemObject.getString("game").equalsIgnoreCase("RevisionGame"))
                        {
                            dataHashmap.put("revision", "true");
                        }
                        mLearningTaskArray.add(dataHashmap);

                        if(itemObject.getString("type").equalsIgnoreCase("game") && itemObject.getString("game").equalsIgnoreCase("letterTracing"))
                        {
                            String params = dataHashmap.get("islocked");
                            HashMap<String,String> nicerDataHashmap = new HashMap<String,String>();
                            nicerDataHashmap.put("title","Revision");
                            nicerDataHashmap.put("revision", "true");
                            nicerDataHashmap.put("islocked", params);
                            nicerDataHashmap.put("completeData", itemObject.toString());
                            nicerDataHashmap.put("game_letter",itemObject.getString("game_letter"));
                        }

                    }
                }
            }

            // With no rhymes or stories in this level, their shortcut icons are hidden. They are
            // never shown again here, only hidden.
            if(mRhymeTaskArray.size() == 0 ) {
                findViewById(R.id.rhymeIconBox).setVisibility(View.GONE);
            }
            if(mStoryTaskArray.size() == 0 ) {
                findViewById(R.id.storyIconBox).setVisibility(View.GONE);
            }

            ArrayList<HashMap<String,String>> mLearningTaskArrayTemp = new ArrayList<HashMap<String,String>>();


            mTaskArray = new ArrayList<HashMap<String,String>>();
            int k = 0;
            ArrayList<HashMap<String,String>> mWordListArray =  WordsLearnt.getAllByKidIdWithProbability(CAUtility.getCurrentKidId(this));
            // This loop runs at most twice. At k == 0 it moves only item 0 into the temp list. At
            // k == 1 it moves items 1 to the end and then stops. The result is every learning item
            // in order, renamed "Learning". The completion check runs only for items 0 and 1.
            while (k<mLearningTaskArray.size()){

                // Each item has its own try, so a malformed entry is logged and the loop carries
                // on with the next one.
                try {

                    final JSONObject tmpJson = new JSONObject(mLearningTaskArray.get(k).get("completeData"));

                    if(tmpJson.getString("type").equalsIgnoreCase("game") &&
                            (tmpJson.getString("game").equalsIgnoreCase("revealLetter") ||
                                    tmpJson.getString("game").equalsIgnoreCase("bubbleGame") ||
                                    tmpJson.getString("game").equalsIgnoreCase("eggCracking") ||
                                    tmpJson.getString("game").equalsIgnoreCase("letterTracing"))){

                        for(int kk=0 ;kk<mWordListArray.size() ;kk++){
                            // A letter counts as known only at probability 0.5 or more. The word
                            // match ignores case.
                            if( (Double.parseDouble(mWordListArray.get(kk).get("probability")) >=0.5) && mWordListArray.get(kk).get("word").equalsIgnoreCase(tmpJson.getString("game_letter")) ){
                                System.out.println("marcus mWordListArray probability:"+mWordListArray.get(kk).get("probability")+"/"+mWordListArray.get(kk).get("word") );
                                break;
                            }
                        }

                    }else if (tmpJson.getString("type").equalsIgnoreCase("game") && (tmpJson.getString("game").equalsIgnoreCase("animalGame") || tmpJson.getString("game").equalsIgnoreCase("dragAndDrop") || tmpJson.getString("game").equalsIgnoreCase("MyBodyGame") || tmpJson.getString("game").equalsIgnoreCase("tapAndFind"))) {

                        // The branch condition limits "game" to these four values, so the trailing
                        // empty string is never chosen.
                        final String hloenglish = tmpJson.getString("game").equalsIgnoreCase("animalGame") ?
                                Utils.loadJSON("animal_game.json",getApplicationContext()) :
                                tmpJson.getString("game").equalsIgnoreCase("dragAndDrop") ?
                                        Utils.loadJSON("drag_n_drop.json",getApplicationContext()) :
                                        tmpJson.getString("game").equalsIgnoreCase("MyBodyGame") ?
                                                Utils.loadJSON("my_body_json.json",getApplicationContext()) :
                                                tmpJson.getString("game").equalsIgnoreCase("tapAndFind") ?
                                                        Utils.loadJSON("picture_identification.json",getApplicationContext()) :
                                                        "";
                        // task_id must be a key in the chosen game file. If it is missing, a
                        // JSONException is thrown and caught below.
                        JSONObject details = new JSONObject(hloenglish).getJSONObject( tmpJson.getString("task_id") );

                        String prefix = "";
                        JSONArray detailsArr = details.getJSONArray("Question");
                        if(details.has("image_prefix"))
                            prefix = details.getString("image_prefix");

                        JSONArray ImageJsonArr = new JSONArray();
                        for (int j=0;j<detailsArr.length();j++){
                            JSONObject quizzObject = detailsArr.getJSONObject(j);
                            String quizzImage = quizzObject.getString("image");
                            // Background images are left out, and the prefix is stripped so the
                            // name can match a learnt word. The list stops at
                            // GameEndQuiz.OBJECT_GAME_LIMIT entries.
                            if (!quizzImage.contains("background"))
                                ImageJsonArr.put(detailsArr.getJSONObject(j).getString("image").replace(prefix,"").trim());

                            if(ImageJsonArr.length()>= GameEndQuiz.OBJECT_GAME_LIMIT)
                                break;
                        }

                        double totalProb=0.0, pAvg;
                        for( int kk=0;kk<ImageJsonArr.length();kk++){

                            for(int kkk=0 ;kkk<mWordListArray.size() ;kkk++){
                                if( mWordListArray.get(kkk).get("word").equalsIgnoreCase(ImageJsonArr.getString(kk)) ){
                                    totalProb = totalProb+ Double.parseDouble(mWordListArray.get(kkk).get("probability"));
                                    continue;
                                }
                            }
                        }
                        // Floating-point division: an empty image list gives NaN, not an
                        // exception. For example, probabilities 0.4 and 0.8 over 3 images give
                        // 0.4.
                        pAvg = totalProb/((double )ImageJsonArr.length());

                        System.out.println("marcus pAvg:"+pAvg );

                    }

                }catch (Exception r){
                    r.printStackTrace();

                }


                checkIfTaskIsCompleted(mLearningTaskArray.get(k), completedTasks);

                if(k>0)
                {
                    mLearningTaskArray.get(k).containsKey("revision");
                }


                for(int j = k; j<mLearningTaskArray.size();j++){
                    HashMap<String,String> dataHashMap = mLearningTaskArray.get(j);
                    dataHashMap.put("name","Learning");
                    mLearningTaskArrayTemp.add(dataHashMap);
                    if(k == 0)
                        break;

                }

                if(k>0)
                {
                    break;
                }
                k++;
            }

            for(int k1 = 0; k1<mLearningTaskArrayTemp.size(); k1++)
            {
                mTaskArray.add(mLearningTaskArrayTemp.get(k1));
            }

            // Rewrites mainActivityPosition to the index in mLearningTaskArray. A learning item
            // that came after a rhyme in the JSON moves from position 1 to 0.
            for(int k1 = 0; k1<mLearningTaskArray.size(); k1++)
            {
                mLearningTaskArray.get(k1).put("mainActivityPosition", String.valueOf(k1));
                mFullListTaskArray.add(mLearningTaskArray.get(k1));
            }

            setupTaskAdapter();
            if(isCalledFromSelectTab )
            {
                // Scroll to first incomplete task
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // The runnable can fire after the activity has been finished. Touching
                        // views then would act on a dead activity.
                        if (CAUtility.isActivityDestroyed(NewMainActivity.this)) {
                            return;
                        }

                        if (mTaskArray != null) {
                            selectTab(2);
                            scrollToFirstIncompleteTask2();
                        }
                    }
                }, 1000);
            }

        } catch (JSONException jsonException ) {
            jsonException.printStackTrace();
        }
        catch (OutOfMemoryError outOfMemoryError){
            CAUtility.restartApp(getApplicationContext());
            return;
        }
    }

    /**
     * Loads a GIF resource into view. Any loopCount above zero plays it exactly once. Zero or less
     * leaves Glide's default looping.
     */
    public final void loadGifInto(ImageView view, int resId, final int loopCount) {
        // Glide refuses to start a load for a destroyed activity, so the call is skipped in that
        // case.
        if (!CAUtility.isActivityDestroyed(this)) {
            Glide.with(this)
                    .asGif()
                    .load(resId)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {

                            // Returning false lets Glide go on with its normal failure and success
                            // handling on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            if(loopCount > 0) {
                                gifDrawable.setLoopCount(1);
                            }

                            return false;
                        }
                    })
                    .into(view);
        }
    }

    public void setIsUnzipping(boolean x) {
    }

    /**
     * Lists the kid levels. Choosing one by radio button, title tap or row click saves the level,
     * marks it unsynced and recreates the activity.
     */
    public class KidLevelListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return kidLevelList.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return kidLevelList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The map's hash code serves as the id, so two maps with equal contents share an id.
            return kidLevelList.get(i).hashCode();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View currentView = view;
            if (currentView == null) {
                currentView = getLayoutInflater().inflate(R.layout.listview_kid_level_row, viewGroup, false);
            }

            final RadioButton radioButton = (AppCompatRadioButton)currentView.findViewById(R.id.radioButton);
            TextView textViewTitle = (TextView)currentView.findViewById(R.id.word);
            textViewTitle.setText(getItem(position).get("title"));

            // The old listener is removed before setting the checked state. Otherwise a recycled
            // row would fire its previous listener and recreate the activity while binding.
            radioButton.setOnCheckedChangeListener(null);
            // Every item needs a non-null "selected" value. Only "true", in any case, shows as
            // checked.
            if(getItem(position).get("selected").equalsIgnoreCase("true"))
                radioButton.setChecked(true);
            else
                radioButton.setChecked(false);

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                    Preferences.put(outerActivity(), "KIDS_SELECTED_KID_LEVEL", getItem(position).get("level"));
                    // Marking the level unsynced before recreate() means the new choice is pending
                    // a sync when the screen reloads.
                    Preferences.put(mContext, "KIDS_LEVEL_SYNCED", false);
                    recreate();
                }
            });

            textViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                    Preferences.put(outerActivity(), "KIDS_SELECTED_KID_LEVEL", getItem(position).get("level"));
                    Preferences.put(mContext, "KIDS_LEVEL_SYNCED", false);
                    recreate();
                }
            });
            return currentView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
            Preferences.put(NewMainActivity.this, "KIDS_SELECTED_KID_LEVEL", getItem(i).get("level"));
            Preferences.put(mContext, "KIDS_LEVEL_SYNCED", false);
            recreate();
        }

        /**
         * Gives the anonymous listeners inside getView a way to reach the activity, since their
         * own this is the listener.
         */
        final NewMainActivity outerActivity() {
            return NewMainActivity.this;
        }
    }
}
