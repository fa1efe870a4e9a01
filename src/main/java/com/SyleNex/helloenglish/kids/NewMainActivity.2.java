package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.chat.support.ChooseHelplineType;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.ParentSectionActivity;
import com.SyleNex.helloenglish.parent.TaskListForParent;
import com.helloenglish.kids.R;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts launchDeepLinkingTask, a static router that needs no instance of this activity, only a
 * live Activity to start screens from.
 */
public class NewMainActivity extends CAFragmentActivity {

    /**
     * Routes a deep link, already split into tokens, to a screen. Only tokens from index 2 on are
     * read. Index 2 picks the area, index 3 usually names the item, and for games index 4 holds
     * the task id. Matching is case-insensitive throughout. taskArray is searched in order, and
     * the first matching entry is started. Every failure, including too few tokens, lands in the
     * catch at the end, so a bad link simply opens nothing.
     */
    public static void launchDeepLinkingTask(final Activity activity, JSONArray tokenArray, ArrayList<HashMap<String, String>> taskArray) {
        try {
            System.out.println("kidsdev launchDeepLinkingTask tokens:"+ tokenArray.toString());
            if(tokenArray.getString(2).equalsIgnoreCase("learn") || tokenArray.getString(2).equalsIgnoreCase("video")) {
                String token3 = tokenArray.getString(3);
                // A link whose token 3 is "game" is accepted and deliberately ignored.
                if(token3.equalsIgnoreCase("game")) {
                    // No action for game links.
                }
                else if(token3.equalsIgnoreCase("index")) {
                    // Both learn and video index links open the same section value, 2.
                    Intent myIntent = new Intent(activity, SubSectionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("section", 2);
                    myIntent.putExtras(bundle);
                    activity.startActivity(myIntent);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else if (token3.indexOf("level") > -1 ){

                    // Show the level from the link: pass on the tokens without the level token
                    JSONArray tokens = new JSONArray();
                    // Every token except index 3 is copied, so [a, b, learn, level5, x] becomes
                    // [a, b, learn, x]. The level travels separately as an int extra.
                    for (int i = 0; i < tokenArray.length(); i++){
                        if(i != 3)
                            tokens.put(tokenArray.getString(i));
                    }

                    try {
                        // Only the text left after removing "level" must be an integer. "level12"
                        // gives 12, but "mylevel3" leaves "my3", which fails to parse, and the
                        // inner catch drops the link without launching.
                        int levelID = Integer.parseInt(token3.replace("level",""));
                        Intent myIntent = new Intent(activity, TaskListForParent.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("deeplink", "true");
                        bundle.putString("token", tokens.toString());
                        bundle.putInt("level", levelID);
                        // With CLEAR_TOP, an existing TaskListForParent in the back stack is
                        // reused and the activities above it are closed, rather than a second copy
                        // being stacked.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.putExtras(bundle);
                        activity.startActivity(myIntent);
                        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                    }catch (Exception e){e.printStackTrace();}
                }else if(tokenArray.getString(2).equalsIgnoreCase("video")) {
                    for (int i = 0; i < taskArray.size(); i++) {
                        if(taskArray.get(i).containsKey("type")){
                            String type = taskArray.get(i).get("type");
                            // Entries without task_id compare as "-1", so they can only match a
                            // link whose id token is literally "-1".
                            String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                            if(type.equalsIgnoreCase("video") && task_id.equalsIgnoreCase(tokenArray.getString(3))){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                        }
                    }
                }
                else {
                    // This is read before the loop. A game link with fewer than five tokens
                    // therefore throws here, and nothing starts, whatever taskArray holds.
                    String token4 = tokenArray.getString(4);
                    System.out.println("kidsdev token5:"+ token4+"/token4="+token3+"/taskArray.size:"+taskArray.size());
                    for (int i = 0; i < taskArray.size(); i++) {
                        if(taskArray.get(i).containsKey("type")){
                            String type = taskArray.get(i).get("type");
                            String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                            JSONObject json = new JSONObject();
                            String gameName = "";
                            // gameName stays empty for non-game entries, and also when
                            // completeData does not parse or has no "game" key. An empty name
                            // matches none of the game branches below.
                            if(type.equalsIgnoreCase("game")) {
                                try {
                                    json = new JSONObject(taskArray.get(i).get("completeData"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    gameName = json.getString("game");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if(tokenArray.getString(2).equalsIgnoreCase("video") && task_id.equalsIgnoreCase(tokenArray.getString(3))){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("bubble") && gameName.equalsIgnoreCase("bubbleGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("egg") && gameName.equalsIgnoreCase("eggCracking") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray );
                                break;
                            }else if(token3.equalsIgnoreCase("reveal") && gameName.equalsIgnoreCase("revealLetter") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("tapnFind") && gameName.equalsIgnoreCase("tapAndFind") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("tapnLearn") && gameName.equalsIgnoreCase("MyBodyGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("dragndrop") && gameName.equalsIgnoreCase("dragAndDrop") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("drawing") && gameName.equalsIgnoreCase("Drawing") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("letterTracing") && gameName.equalsIgnoreCase("letterTracing") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("shapeTracing") && gameName.equalsIgnoreCase("shapeTracing") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("swipenLearn") && gameName.equalsIgnoreCase("animalGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("wordReader") && gameName.equalsIgnoreCase("endlessGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("wordReaderVisual") && gameName.equalsIgnoreCase("endlessGameVisual") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("wordReaderSentence") && gameName.equalsIgnoreCase("endlessGameWithSentence") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("magicalHatGame") && gameName.equalsIgnoreCase("hat_game") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("learnWithBallons") && gameName.equalsIgnoreCase("balloon_game") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                            else if(token3.equalsIgnoreCase("writingGame") && gameName.equalsIgnoreCase("writingGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                            else if(token3.equalsIgnoreCase("conversation") && gameName.equalsIgnoreCase("conversation") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("phonicBlending") && gameName.equalsIgnoreCase("phonic_blending") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("jewelGame") && gameName.equalsIgnoreCase("jewel_game") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("aeroplaneGame") && gameName.equalsIgnoreCase("aeroplaneGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("endlessGame") && gameName.equalsIgnoreCase("endlessGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("endlessGameWithSentence") && gameName.equalsIgnoreCase("endlessGameWithSentence") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("basketballGame") && gameName.equalsIgnoreCase("basketballGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("carnivalGame") && gameName.equalsIgnoreCase("carnivalGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("endlessGameVisual") && gameName.equalsIgnoreCase("endlessGameVisual") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("frogGame") && gameName.equalsIgnoreCase("frogGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("read_out") && gameName.equalsIgnoreCase("read_out") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("pounceGame") && gameName.equalsIgnoreCase("pounceGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("matchTheFollowing") && gameName.equalsIgnoreCase("matchTheFollowing") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("storyWithQuiz") && gameName.equalsIgnoreCase("storyWithQuiz") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("TransportGame") && gameName.equalsIgnoreCase("TransportGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("spellingBird") && gameName.equalsIgnoreCase("spellingBird") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("TapOnWord") && gameName.equalsIgnoreCase("TapOnWord") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("spellingBee") && gameName.equalsIgnoreCase("spellingBee") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("MemoryGame") && gameName.equalsIgnoreCase("MemoryGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("TwoImageOption") && gameName.equalsIgnoreCase("TwoImageOption") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("choppingGame") && gameName.equalsIgnoreCase("choppingGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("robotGame") && gameName.equalsIgnoreCase("robotGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("SandwichGame") && gameName.equalsIgnoreCase("SandwichGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("adaptive_revision") && gameName.equalsIgnoreCase("adaptive_revision") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("SkateBoardGame") && gameName.equalsIgnoreCase("SkateBoardGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("TrainGame") && gameName.equalsIgnoreCase("TrainGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("dragAndDropFreeStyle") && gameName.equalsIgnoreCase("dragAndDropFreeStyle") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("ClothesGame") && gameName.equalsIgnoreCase("ClothesGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("FeedAnimalGame") && gameName.equalsIgnoreCase("FeedAnimalGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("dragAndDropWithOption") && gameName.equalsIgnoreCase("dragAndDropWithOption") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("speakinggame") && gameName.equalsIgnoreCase("custom_conversation") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                        }
                    }
                }
            }else if(tokenArray.getString(2).equalsIgnoreCase("rhyme")){
                if(tokenArray.length() >= 4){
                    String rhymeId = tokenArray.getString(3);
                    if(rhymeId.equalsIgnoreCase("index")){
                        //Rhyme index
                        new Handler().postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have been finished during the one-second delay.
                                // In that case the link is dropped instead of starting a screen
                                // from a dead activity.
                                if(CAUtility.isActivityDestroyed(activity)){
                                    return;
                                }
                                Intent myIntent = new Intent(activity, SubSectionActivity.class);
                                Bundle bundle = new Bundle();
                                // The section number is passed as the "section" extra. Rhymes use
                                // 4 and stories use 5 below.
                                bundle.putInt("section", 4);
                                myIntent.putExtras(bundle);
                                activity.startActivity(myIntent);
                                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        }, 1000);
                    }else{
                        for (int i = 0; i < taskArray.size(); i++) {
                            // Entries are not checked for "type" here. One without it yields null,
                            // the comparison throws, and the outer catch ends the search with
                            // nothing started.
                            String type = taskArray.get(i).get("type");
                            String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                            if(task_id.equalsIgnoreCase(rhymeId) && type.equalsIgnoreCase("rhyme")){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                        }
                    }
                }else{
                    // Without an item token, this falls back to pressing the rhyme button on the
                    // current screen. That needs rhymeIcon in the activity's layout. If it is
                    // absent, findViewById returns null and the call throws into the outer catch.
                    activity.findViewById(R.id.rhymeIcon).callOnClick();
                }
            }else if(tokenArray.getString(2).equalsIgnoreCase("story")){
                if(tokenArray.length()>=4){
                    String storyId = tokenArray.getString(3);
                    if(storyId.equalsIgnoreCase("index")){
                        //story index
                        new Handler().postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                // Same guard as the rhyme index: skip if the activity went away
                                // during the delay.
                                if(CAUtility.isActivityDestroyed(activity)){
                                    return;
                                }
                                Intent myIntent = new Intent(activity, SubSectionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("section", 5);
                                myIntent.putExtras(bundle);
                                activity.startActivity(myIntent);
                                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        }, 1000);

                    }else{
                        for (int i = 0; i < taskArray.size(); i++) {
                            String type = taskArray.get(i).get("type");
                            String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                            if(task_id.equalsIgnoreCase(storyId) && type.equalsIgnoreCase("story")){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                        }
                    }
                }else{
                    // Same fallback as for rhymes, using the story button; it carries the same
                    // layout requirement.
                    activity.findViewById(R.id.storyIcon).callOnClick();
                }
            }else if(tokenArray.getString(2).equalsIgnoreCase("video")){
                if(tokenArray.length() >= 4){
                    String videoId = tokenArray.getString(3);
                    for (int i = 0; i < taskArray.size(); i++) {
                        String type = taskArray.get(i).get("type");
                        String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                        if(task_id.equalsIgnoreCase(videoId) && type.equalsIgnoreCase("video")){
                            startActivity(activity, i, taskArray);
                            break;
                        }
                    }
                }else{
                    activity.findViewById(R.id.storyIcon).callOnClick();
                }
            }else if(tokenArray.getString(2).equalsIgnoreCase("settings")){
                Intent settingsIntent = new Intent(activity, SettingActivity.class);
                activity.startActivity(settingsIntent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }else if(tokenArray.getString(2).equalsIgnoreCase("progress")){
                Intent intent = new Intent(activity, ParentSectionActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }else if(tokenArray.getString(2).equalsIgnoreCase("helpline")){
                Intent intent = new Intent(activity, ChooseHelplineType.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
            else if(tokenArray.getString(2).equalsIgnoreCase("chooseprofile")){
                Intent intent = new Intent(activity, ChooseKidActivity.class);
                activity.startActivity(intent);
                // Unlike the other screens, the profile chooser fades in instead of sliding.
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            } else if(tokenArray.getString(2).equalsIgnoreCase("revise")){
                startGameRevision(activity, 3, 1);
            }
            else if(tokenArray.getString(2).equalsIgnoreCase("taskList")){
                // Opened with no extras and no CLEAR_TOP, unlike the level link, so it stacks on
                // top of whatever is already open.
                Intent intent = new Intent(activity, TaskListForParent.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
