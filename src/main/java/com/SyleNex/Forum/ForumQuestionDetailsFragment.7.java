package com.SyleNex.Forum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TextViewClickMovement;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Question details screen of the forum. Its list adapter builds the question, answer,
// no-answer and related-question rows, and handles voting, sharing, commenting and the
// answer options.
public class ForumQuestionDetailsFragment extends Fragment {

	public TextView questionTextView;
	public LinearLayout questionDetailsLayout;
	public TextView questionDetailsMiscInfo;
	public String userHelloCode;

	public Activity activity;
	public float screenHeightDp;
	public float density;
	public ScrollView scrollView;

	public RelativeLayout topLayout;
	public LinearLayout questionHolderLayout;
	public ImageView listSeparator;
	public RelativeLayout spinnerLayout;
	public RelativeLayout overflowMenuPopUp;
	public RelativeLayout overFlowOverlayLayout;
	public LinearLayout answerBeingSharedLayout;
	public LinearLayout commentOption;
	public LinearLayout deleteOption;
	public LinearLayout shareOption;
	public LinearLayout deleteOptionForRadio;
	public LinearLayout deleteMenuPopUp;
	public String questionId;
	public String answerId;
	public boolean isSharingQuestion = false;
	/**
	 * Rows backing the adapter. The keys in each map choose the row type and hold its fields as
	 * strings.
	 */
	public ArrayList<HashMap<String, String>> al_ArticleList = new ArrayList<>();
	/**
	 * Maps an options-menu index to whether that option is shown. It is refilled each time the
	 * answer options are opened.
	 */
	public HashMap<Integer, Boolean> optionVisibility;

	/**
	 * Holds action permissions as strings. A value of "false" blocks the action and shows the
	 * matching "...Message" entry.
	 */
	public JSONObject forumPermissions;

	public String answerBody;

	/**
	 * When true and there is more than one row, the last row is the explore item.
	 */
	public boolean showExploreItem;

	public class ArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public HashMap<String,String> getItem(int position) {
			// When showExploreItem is set and there is more than one row, the last position is the
			// explore row and has no data, so this returns null there. Every caller must rule that
			// case out before reading keys, as getView does by testing the same condition first.
			if (showExploreItem && getCount() > 1 && position == getCount() - 1) {
				return null;
			}
			else
				return al_ArticleList.get(position);
		}

		/**
		 * Row taps do nothing here; each row's views carry their own click listeners.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is never reused and every row is inflated fresh. That is why the
			// related-question container can be appended to without being cleared first.
			View vi;
			final int pos = position;
			Log.d("GetView","Inside getView");

			// This test has to stay ahead of the getItem checks below, because getItem returns
			// null for the explore row.
			if (showExploreItem && getCount() > 1 && position == getCount() - 1) {
				vi = activity.getLayoutInflater().inflate(R.layout.forum_explore_item, parent, false);
			} else if(getItem(position).get("quesBody") != null) {
				Log.d("GetView","Inside getView-- pos 0");
				vi = activity.getLayoutInflater().inflate(R.layout.listitem_forum_question_details, parent, false);

				questionDetailsLayout = (LinearLayout) vi;
			}
			else if (getItem(position).get("noAnswer") != null) {
				vi = activity.getLayoutInflater().inflate(R.layout.listitem_forum_no_answers, parent, false);

			}
			else if (getItem(position).get("relatedQuestion") != null) {
				vi = activity.getLayoutInflater().inflate(R.layout.listitem_forum_related_question, parent, false);

			}
			else {
				Log.d("GetView","Inside getView-- pos!=0");
				vi = activity.getLayoutInflater().inflate(R.layout.listitem_forum_answers, parent, false);
			}

			if (showExploreItem && getCount() > 1 && position == getCount() - 1) {
				vi.findViewById(R.id.settingButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The explore row opens the question list and closes this screen, using
						// the backward slide transition.
						startActivity(new Intent(activity, ForumQuestionList.class));
						activity.finish();
						activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
					}
				});
			} else if(getItem(position).get("quesBody") != null) {
				LinearLayout questionLayout = (LinearLayout) vi.findViewById(R.id.question);
				TextView questionText = (TextView) vi.findViewById(R.id.questionText);
				TextView activityType = (TextView) vi.findViewById(R.id.activityType);
				questionTextView = questionText;
				TextView questionTime = (TextView) vi.findViewById(R.id.questionTime);
				TextView userName = (TextView) vi.findViewById(R.id.userName);
				TextView upVotesCount = (TextView) vi.findViewById(R.id.questionUpVoteCount);
				TextView downVotesCount = (TextView) vi.findViewById(R.id.questionDownVoteCount);
				ImageView downVote = (ImageView) vi.findViewById(R.id.questionDownvoteButton);
				ImageView upVote = (ImageView) vi.findViewById(R.id.questionUpvoteButton);

				questionText.setText(getItem(position).get("quesBody").trim());
				questionDetailsMiscInfo.setText(getItem(position).get("quesBody").trim());

				vi.findViewById(R.id.question);
				questionTime.setText(getItem(position).get("questionCreationDate"));

				questionText.setText(getItem(position).get("quesBody").trim());
				userName.setText(toTitleCase((getItem(position).get("userName"))));

				//activity type

				if(getItem(position).containsKey("activityType")){
					String activityTypeValue = getItem(position).get("activityType");
					TextView activityTypeTV= activityType;
					try {
						// For a "lesson" activity, only the part of activityId after the first "-"
						// is shown; for example "x-12" shows "12". If there is no "-", the split
						// throws, the catch absorbs it, and the label keeps its layout visibility.
						activityTypeTV.setText("Posted On : "+toTitleCase(getItem(position).get("nativeLanguage"))+" "+
						toTitleCase(activityTypeValue)+" "+("lesson".equalsIgnoreCase(activityTypeValue)?getItem(position).get("activityId").split("-")[1]:getItem(position).get("activityId")));

						activityTypeTV.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					activityType.setVisibility(View.GONE);
				}


				// The font shrinks as the question gets longer. Up to 20 characters is 45dp, 21 to
				// 30 is 35dp, 31 to 49 is 25dp, and 50 or more is 17dp. A 25-character question
				// gets 35dp.
				int quesTextLength = questionText.getText().length();
				if (quesTextLength <= 20) {
					questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
				} else if (quesTextLength > 20 && quesTextLength <= 30) {
					questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
				} else if (quesTextLength > 30 && quesTextLength < 50) {
					questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				} else {
					questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				}

				View addAnswer  = vi.findViewById(R.id.addAnswerLayout);
				addAnswer.setVisibility(View.VISIBLE);

				LinearLayout moreResponses  = (LinearLayout) vi.findViewById(R.id.moreResponses);
				moreResponses.setVisibility(View.GONE);

				// A closed question ("1") swaps the add-answer entry for the more-responses view.
				if("1".equalsIgnoreCase(getItem(position).get("isClosed"))) {
					moreResponses.setVisibility(View.VISIBLE);
					addAnswer.setVisibility(View.GONE);
				}

				vi.findViewById(R.id.addAnswerLayout).setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {

						try {
							// An answer permission of "false" blocks the action and shows the
							// matching message. If the key is missing, the JSONException is only
							// logged and the add-answer screen still opens.
							if(forumPermissions.getString("answer").equalsIgnoreCase("false")){
								showStyledToast(ForumQuestionDetailsFragment.this, forumPermissions.getString("answerMessage"));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}


						Intent intentForAddAnswerPopup = new Intent(activity, ForumAddAnswer_FullScreen.class);
						intentForAddAnswerPopup.putExtra("QuestionId", questionId);
						// The question text comes from questionDetailsMiscInfo, which is filled
						// when the question row is built.
						intentForAddAnswerPopup.putExtra("QuestionText", questionDetailsMiscInfo.getText().toString());				

						// Request code 10 is the code this launch's result returns with.
						startActivityForResult(intentForAddAnswerPopup, 10);

						// SLide in animation for next activity call
						activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				});
			}
			else if (getItem(position).get("noAnswer") != null) {
				// The no-answer row needs no further setup
			}
			else if (getItem(position).get("relatedQuestion") != null) {
				LinearLayout relatedQuestionsContainer = (LinearLayout) vi.findViewById(R.id.relatedQuestionsContainer);
				try {
					// The relatedQuestion value is a JSON array text of objects with QuestionBody
					// and link. A parse error leaves the container with whatever rows were already
					// added.
					JSONArray relatedQuestions = new JSONArray(getItem(position).get("relatedQuestion").toString());
					for (int i = 0; i < relatedQuestions.length(); i++) {
						View tempView = LayoutInflater.from(activity).inflate(R.layout.listitem_forum_related_question_text, relatedQuestionsContainer, false);
						TextView tv = (TextView)tempView.findViewById(R.id.tv);
						// This collapses blank-line runs. Four newlines become one, and a run of
						// five becomes two and then one.
						tv.setText(""+relatedQuestions.getJSONObject(i).getString("QuestionBody").replaceAll("\n\n\n\n", "\n").replaceAll("\n\n\n", "\n").replaceAll("\n\n", "\n"));
						// The link is kept on the view's tag, and the click listener reads it back
						// from there.
						tv.setTag(""+relatedQuestions.getJSONObject(i).getString("link"));
						tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString())).putExtra("isAppCalled", true);
								startActivity(launchIntent);
							}
						});
						relatedQuestionsContainer.addView(tempView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(getItem(position).get("ansBody") != null) {
				// The answer at position 1 draws no top divider; every later answer does.
				if (position == 1)
				{
					vi.findViewById(R.id.listdivider).setVisibility(View.GONE);
				}
				else
				{
					vi.findViewById(R.id.listdivider).setVisibility(View.VISIBLE);
				}

				TextView userName = (TextView) vi.findViewById(R.id.userName);

				final RelativeLayout imageLayout = (RelativeLayout)vi.findViewById(R.id.imageLayout);
				final ImageView proImage = (ImageView) vi.findViewById(R.id.proImage);

				final RelativeLayout imageCircularLayout = (RelativeLayout)vi.findViewById(R.id.imageCircularLayout);
				final TextView imageText = (TextView)vi.findViewById(R.id.imageText);
				final ImageView userImage = (ImageView) vi.findViewById(R.id.userImage);
				ImageView answerOption = (ImageView) vi.findViewById(R.id.answerOption);



				TextView questionTime = (TextView) vi.findViewById(R.id.questionTime);
				TextView answerText = (TextView) vi.findViewById(R.id.answerText);
				LinearLayout divider = (LinearLayout) vi.findViewById(R.id.divider);
				RelativeLayout userDetailContianer = (RelativeLayout) vi.findViewById(R.id.userDetailContianer);
				final TextView userDescription = (TextView) vi.findViewById(R.id.userDescription);

				RelativeLayout shadowLayout = (RelativeLayout) vi.findViewById(R.id.shadow_layout);

				// The last row gets the darker grey_d shadow, and all other rows get grey_e.
				if(position == getCount()-1) {
					shadowLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_d));
				} else {
					shadowLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_e));
				}

				// An answer sitting just before a trailing related-questions row hides its shadow.
				// The null check covers the case where the last row is the explore row.
				if (position == getCount() - 2) {
					if(getItem(getCount() - 1) != null) {
						if(getItem(getCount() - 1).containsKey("relatedQuestion")) {
							shadowLayout.setVisibility(View.GONE);
						}
					}

				}


				// Glide is bound to the fragment, so it only loads while the fragment is attached.
				if(isAdded()){
					Glide.with(ForumQuestionDetailsFragment.this).load(getItem(position).get("image")).apply(RequestOptions.circleCropTransform()).into(userImage);
				}


				if ("true".equalsIgnoreCase(getItem(position).get("proUser"))) {
					proImage.setVisibility(View.VISIBLE);
				}
				else {
					proImage.setVisibility(View.GONE);
				}

				vi.findViewById(R.id.shareAnswerIcon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getOuterFragment().answerId = getItem(pos).get("ansId");
						getOuterFragment().answerBody = getItem(pos).get("ansBody");

						// Marks the share as an answer share. The analytics referrer in the vote
						// handlers includes the answer only when this is false.
						isSharingQuestion = false;
						shareToWhatsApp(ForumQuestionDetailsFragment.this);
						answerBeingSharedLayout.setVisibility(View.GONE);
					}

				});

				final TextView answerUpVotesCount = (TextView) vi.findViewById(R.id.answerUpVoteCount);
				final TextView answerDownVotesCount = (TextView) vi.findViewById(R.id.answerDownVoteCount);
				final TextView answerNetVotesCount = (TextView) vi.findViewById(R.id.answerNetVoteCount);
				final ImageView upVote = (ImageView) vi.findViewById(R.id.bAUpvote);
				final ImageView downVote = (ImageView) vi.findViewById(R.id.bADownvote);

				ImageView comment = (ImageView) vi.findViewById(R.id.commentIcon);
				comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CAUtility.isConnectedToInternet(activity))
						{
							getOuterFragment().answerId = getItem(pos).get("ansId");
							getOuterFragment().showAnswerComments(getItem(pos));
						}
						else
						{
							if (!isAdded()) return ;
							CAUtility.showToast(getString(R.string.network_error_1));
						}
					}

				});
				TextView commentCount = (TextView) vi.findViewById(R.id.commentCount);
				commentCount.setText(getItem(position).get("replyCount"));


				// User Net Votes
				TextView userNetVotes = (TextView) vi.findViewById(R.id.userNetVote);
				String tempUserNetVote = getItem(position).get("netVotes");
				// A missing or invalid netVotes value is shown as "0".
				userNetVotes.setText(!CAUtility.isValidString(tempUserNetVote) ? "0" : tempUserNetVote);

				final String tempAuthorHelloCode = getItem(position).get("helloCode");
				final String tempQueryId = getItem(position).get("ansId");
				String tempUserNetVotes = getItem(position).get("netVotes");
				String tempIsUpvoted = getItem(position).get("isUpvote");
				String tempIsDownvoted = getItem(position).get("isDownvote");

				// A missing or non-numeric count stays 0, because Integer.parseInt throws
				// NumberFormatException on null too. The net count is up minus down; for example 7
				// up and 2 down shows 5.
				int upvotesCount = 0;
				int downvotesCount = 0;
				try {
					upvotesCount = Integer.parseInt(getItem(position).get("ansUpVotesCount"));
				}catch (NumberFormatException e) {
					if(CAUtility.isDebugModeOn)	{
						e.printStackTrace();
					}
				}
				try {
					downvotesCount = Integer.parseInt(getItem(position).get("ansDownVotesCount"));
				}catch (NumberFormatException e) {
					if(CAUtility.isDebugModeOn)	{
						e.printStackTrace();
					}
				}

				int upDownVotesCount = upvotesCount - downvotesCount;

				answerNetVotesCount.setText(formatCount(upDownVotesCount));
				answerUpVotesCount.setText(upvotesCount + " Upvotes");
				answerDownVotesCount.setText(downvotesCount + " Downvotes");

				try{

					String occupationJson = getItem(position).get("occupation");
					if(occupationJson!=null){
						JSONObject occupationObj = new JSONObject(occupationJson);
						String company = occupationObj.optString("company");
						String designation = occupationObj.optString("designation");

						// The description is built as "designation, company", or just whichever
						// one is present. For example, "Teacher" and "School" give "Teacher,
						// School". When both are empty, the view keeps its layout visibility.
						String occupationStr = "";
						occupationStr = CAUtility.isValidString(designation) ? designation : "";
						if(CAUtility.isValidString(company)){
							if(CAUtility.isValidString(occupationStr)){
								occupationStr = occupationStr+ ", ";
							}
							occupationStr = occupationStr + company;
						}

						if(CAUtility.isValidString(occupationStr)){
							userDescription.setVisibility(View.VISIBLE);
							userDescription.setText(occupationStr);
						}
					}

				}catch (Exception e) {
					if(CAUtility.isDebugModeOn)	{
						e.printStackTrace();
					}
				}


				// if the answer has been upvoted, then upvote button would be set to green color and vice versa
				if ("1".equalsIgnoreCase(tempIsUpvoted)) {
					upVote.setColorFilter(getResources().getColor(R.color.ca_green));
					upVote.setTag("green");
				}
				else {
					upVote.setColorFilter(Color.parseColor("#75818E"));
					upVote.setTag("grey");
				}

				// if the answer has been downvoted, then downvote button would be set to red color and vice versa
				if ("1".equalsIgnoreCase(tempIsDownvoted)) {
					downVote.setColorFilter(getResources().getColor(R.color.ca_red));
					downVote.setTag("red");
				}
				else {
					downVote.setColorFilter(Color.parseColor("#75818E"));
					downVote.setTag("grey");
				}

				answerOption.setVisibility(View.VISIBLE);

				answerOption.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						getOuterFragment().answerId = getItem(pos).get("ansId");
						getOuterFragment().answerBody = getItem(pos).get("ansBody");

						isSharingQuestion = false;
						// The delete option is offered only on the user's own answer. Key 4 of
						// optionVisibility mirrors that.
						if (tempAuthorHelloCode.equalsIgnoreCase(userHelloCode)) {
							deleteOption.setVisibility(View.VISIBLE);
							optionVisibility.put(4, true);
						}
						else {
							deleteOption.setVisibility(View.GONE);
							optionVisibility.put(4, false);
						}

						// The menu opens 150dp left of and 10dp above the tapped icon. If less
						// than 200dp of screen remains below it, the menu is lifted instead: 150dp
						// when delete is shown, otherwise 100dp. For example, at density 2 on a
						// 1000dp screen with the icon at y=1800, 2000-1780=220 is under 400, so
						// the top becomes 1800-300=1500.
						int[] loc = new int[2];  
						v.getLocationOnScreen(loc);

						RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) overflowMenuPopUp.getLayoutParams();
						lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						lparams.leftMargin = loc[0] - (int)(150 * density);
						lparams.topMargin = loc[1] - (int)(10 * density);

						if ((screenHeightDp * density - lparams.topMargin) < (200 * density)) {
							lparams.topMargin = tempAuthorHelloCode.equalsIgnoreCase(userHelloCode) ? (loc[1] - (int)(150 * density)) : (loc[1] - (int)(100 * density));
						}

						overflowMenuPopUp.setLayoutParams(lparams);

						commentOption.setVisibility(View.GONE);
						shareOption.setVisibility(View.GONE);
						deleteOptionForRadio.setVisibility(View.VISIBLE);
						deleteMenuPopUp.setVisibility(View.VISIBLE);
						overFlowOverlayLayout.setVisibility(View.GONE);

						// These flags match the option views set just above: comment and share
						// hidden, the rest shown.
						optionVisibility.put(0, false);
						optionVisibility.put(1, false);
						optionVisibility.put(2, true);
						optionVisibility.put(3, true);
						optionVisibility.put(5, true);

						showOptionsMenu(ForumQuestionDetailsFragment.this, v);
					}
				});

				// An avatar shows the user image instead of the initial. Otherwise the circle
				// shows the uppercased first letter of userName.
				if (getItem(position).containsKey("avatar_name"))
				{
					imageCircularLayout.setVisibility(View.GONE);
					userImage.setVisibility(View.VISIBLE);
				}
				else if(getItem(position).containsKey("userName"))
				{
					String temp = getItem(position).get("userName");
					String temp1 = "" + temp.charAt(0);
					temp1 = temp1.toUpperCase();
					imageText.setText(temp1);
				}

				// The initials circle colour cycles every five positions: green, yellow, red,
				// purple, light blue. Position 7 gets red.
				if (position % 5 == 0) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_green);
				}
				else if (position % 5 == 1) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_yellow);
				}
				else if (position % 5 == 2) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_red);
				}
				else if (position % 5 == 3) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_purple);
				}
				else if (position % 5 == 4) {
					imageCircularLayout.setBackgroundResource(R.drawable.circle_light_blue);
				}

				
				userName.setText(toTitleCase(getItem(position).get("userName")));
				answerText.setText(linkifyText(getItem(position).get("ansBody")), TextView.BufferType.SPANNABLE);

				answerText.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
					
					@Override
					public void onLinkClicked(String arg0, TextViewClickMovement.LinkType arg1) {
						// Only non-empty web links are opened. If no app can handle the link, the
						// exception is swallowed.
						if(TextViewClickMovement.LinkType.WEB_URL == arg1 && CAUtility.isValidString(arg0)) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg0)).putExtra("isAppCalled", true));
                            } catch (ActivityNotFoundException e) {
                                if (CAUtility.isDebugModeOn) {
                                    e.printStackTrace();
                                }
                            }
						}
					}
					
					@Override
					public void onLongClick(String arg0) {
						
					}
				}, getActivity()));

				questionTime.setText(getItem(position).get("answerCreationDate"));

				// The special-language font is applied after all texts are set, to every text view
				// in the row.
				Typeface languageFont = Defaults.getSpecialLanguageTypeface(activity);
				if(languageFont != null) {
					CAUtility.setFontToAllTextView(activity, vi, languageFont);
				}

				upVote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Users cannot vote on their own answer. A permission of "false"
							// blocks the vote with its message, while a missing permission key
							// lets the vote go ahead.
							if(getItem(pos).get("helloCode").equalsIgnoreCase(userHelloCode)){
								showStyledToast(ForumQuestionDetailsFragment.this, "You are not allowed to vote on your answer");
								return;
							}

							if(forumPermissions.getString("upvote").equalsIgnoreCase("false")){
								showStyledToast(ForumQuestionDetailsFragment.this, forumPermissions.getString("upvoteMessage"));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (!CAUtility.isConnectedToInternet(activity)) {
							String message = getString(R.string.network_error_1);
							Toast toastMessage = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
							CAUtility.setToastStyling(toastMessage, activity);

							Typeface tf = Defaults.getSpecialLanguageTypeface(activity);
							if (tf != null) {
								CAUtility.setFontToAllTextView(activity, toastMessage.getView(), tf);
							}

							toastMessage.show();
							return;
						}

						try {
							// Both buttons stay disabled and dimmed until the response has been
							// handled on the UI thread. This stops a second vote request from
							// starting while one is in flight.
							upVote.setEnabled(false);
							upVote.setAlpha(0.5f);
							downVote.setEnabled(false);
							downVote.setAlpha(0.5f);

							final String tempqueryId = tempQueryId;

							// The vote request runs off the UI thread. All view and list updates
							// are posted back with runOnUiThread.
							Thread upVoteThread = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										final String response = voteOnAnswer(questionId, tempqueryId, "upvote");
										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// The response can arrive after the fragment is
												// detached. Touching resources or views then would
												// fail, so the update is dropped.
												if (!isAdded()) return;
												try {
													upVote.setEnabled(true);
													upVote.setAlpha(1.0f);
													downVote.setEnabled(true);
													downVote.setAlpha(1.0f);
													final JSONObject jsonobject = new JSONObject(response);

													String success = jsonobject.optString("success");

													// On failure the vote state is left unchanged. The
													// server's error text is shown if there is one,
													// otherwise the generic network error.
													if (!success.equalsIgnoreCase("true")) {
														if (CAUtility.isValidString(jsonobject.optString("error"))) {
															if (!isAdded()) return;
															getActivity().runOnUiThread(new Runnable() {
																@Override
																public void run() {

																	CAUtility.showToast(jsonobject.optString("error"));
																}
															});
														} else {
															String message = getString(R.string.network_error_1);
															Toast toastMessage = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
															CAUtility.setToastStyling(toastMessage, activity);

															Typeface tf = Defaults.getSpecialLanguageTypeface(activity);
															if (tf != null) {
																CAUtility.setFontToAllTextView(activity, toastMessage.getView(), tf);
															}

															toastMessage.show();
														}
														return;
													}

													// The tag, not the colour, records the current vote.
													// "green" means this user already upvoted, so a
													// successful upvote request is treated as an undo:
													// net votes and upvotes each drop by 1.
													if ("green".equalsIgnoreCase(upVote.getTag().toString())) {
														// Already upvoted, remove that action i.e undo
														int netVotesCount = Integer.parseInt(answerNetVotesCount.getText().toString()) - 1;
														answerNetVotesCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, netVotesCount));
														String upVoteText = answerUpVotesCount.getText().toString().split(" ")[0];
														upVoteText = String.valueOf(Integer.parseInt(upVoteText) - 1) + " Upvotes";
														answerUpVotesCount.setText(upVoteText);

														upVote.setColorFilter(Color.parseColor("#75818E"));
														upVote.setTag("grey");

														// The new vote state is written back into
														// al_ArticleList. Rows are rebuilt from the map on
														// every getView, so without this a scrolled-away row
														// would come back showing the old vote.
														al_ArticleList.get(position).put("isUpvote", "0");
														al_ArticleList.get(position).put("isDownvote", "0");
														al_ArticleList.get(position).put("ansUpVotesCount", answerUpVotesCount.getText().toString().split(" ")[0]);
													} else {
														// The referrer reads "question=12&answer=34" for an
														// answer share and "question=12" when a question is
														// being shared.
														String pageReferrer = "question=" + questionId + (isSharingQuestion ? "" : "&answer=" + answerId);
														Bundle params = new Bundle();
														params.putString("question", questionId);
														if (!isSharingQuestion) {
															params.putString("answer", answerId);
														}

														CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerUpvoted", pageReferrer);
														FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerUpvoted", params);
														int netVotesCount = Integer.parseInt(answerNetVotesCount.getText().toString());
														// upvote
														if ("red".equalsIgnoreCase(downVote.getTag().toString())) {
															netVotesCount += 2;

															String downVoteText = answerDownVotesCount.getText().toString().split(" ")[0];
															downVoteText = String.valueOf(Integer.parseInt(downVoteText) - 1) + " Downvotes";
															answerDownVotesCount.setText(downVoteText);

															al_ArticleList.get(position).put("ansDownVotesCount", answerDownVotesCount.getText().toString().split(" ")[0]);
														} else {
															netVotesCount += 1;
														}

														String upVoteText = answerUpVotesCount.getText().toString().split(" ")[0];
														upVoteText = String.valueOf(Integer.parseInt(upVoteText) + 1) + " Upvotes";
														answerUpVotesCount.setText(upVoteText);

														al_ArticleList.get(position).put("ansUpVotesCount", answerUpVotesCount.getText().toString().split(" ")[0]);

														answerNetVotesCount.setText(formatCount(netVotesCount));
														upVote.setColorFilter(getResources().getColor(R.color.ca_green));
														upVote.setTag("green");

														downVote.setColorFilter(Color.parseColor("#75818E"));
														downVote.setTag("grey");

														al_ArticleList.get(position).put("isUpvote", "1");
														al_ArticleList.get(position).put("isDownvote", "0");
													}
												} catch (Exception e) {

												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
							upVoteThread.start();
						} catch (Exception e) {
							if(CAUtility.isDebugModeOn)
								CAUtility.printStackTrace(e);
						}
					}
				});

				// Set Downvote click listener
				downVote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if(getItem(pos).get("helloCode").equalsIgnoreCase(userHelloCode)){
								showStyledToast(ForumQuestionDetailsFragment.this, "You are not allowed to vote on your answer");
								return;
							}

							if(forumPermissions.getString("downvote").equalsIgnoreCase("false")){
								showStyledToast(ForumQuestionDetailsFragment.this, forumPermissions.getString("downvoteMessage"));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (!CAUtility.isConnectedToInternet(activity)) {
							String message = getString(R.string.network_error_1);
							Toast toastMessage = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
							CAUtility.setToastStyling(toastMessage, activity);

							Typeface tf = Defaults.getSpecialLanguageTypeface(activity);
							if (tf != null) {
								CAUtility.setFontToAllTextView(activity, toastMessage.getView(), tf);
							}

							toastMessage.show();
							return;
						}

						try {
							upVote.setEnabled(false);
							upVote.setAlpha(0.5f);
							downVote.setEnabled(false);
							downVote.setAlpha(0.5f);

							final String tempqueryId = tempQueryId;

							Thread downVoteThread = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										final String response = voteOnAnswer(questionId, tempqueryId, "downvote");

										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (!isAdded()) return;
												try {
													upVote.setEnabled(true);
													upVote.setAlpha(1.0f);
													downVote.setEnabled(true);
													downVote.setAlpha(1.0f);
													final JSONObject jsonobject = new JSONObject(response);

													String success = jsonobject.optString("success");

													if (!success.equalsIgnoreCase("true")) {
														if (CAUtility.isValidString(jsonobject.optString("error"))) {
															if (!isAdded()) return;
															getActivity().runOnUiThread(new Runnable() {
																@Override
																public void run() {

																	CAUtility.showToast(jsonobject.optString("error"));
																}
															});
														} else {
															String message = getString(R.string.network_error_1);
															Toast toastMessage = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
															CAUtility.setToastStyling(toastMessage, activity);

															Typeface tf = Defaults.getSpecialLanguageTypeface(activity);
															if (tf != null) {
																CAUtility.setFontToAllTextView(activity, toastMessage.getView(), tf);
															}

															toastMessage.show();
														}
														return;
													}

													// "red" means already downvoted, so this success
													// undoes the downvote: net votes rise by 1 and
													// downvotes drop by 1.
													if ("red".equalsIgnoreCase(downVote.getTag().toString())) {
														int netVotesCount = Integer.parseInt(answerNetVotesCount.getText().toString()) + 1;
														answerNetVotesCount.setText(getAnswerAt(ForumQuestionDetailsFragment.this, netVotesCount));

														downVote.setColorFilter(Color.parseColor("#75818E"));
														downVote.setTag("grey");

														al_ArticleList.get(position).put("isDownvote", "0");
														al_ArticleList.get(position).put("isUpvote", "0");

														String downVoteText = answerDownVotesCount.getText().toString().split(" ")[0];
														downVoteText = String.valueOf(Integer.parseInt(downVoteText) - 1) + " Downvotes";
														answerDownVotesCount.setText(downVoteText);

														al_ArticleList.get(position).put("ansDownVotesCount", answerDownVotesCount.getText().toString().split(" ")[0]);
													} else {
														String pageReferrer = "question=" + questionId + (isSharingQuestion ? "" : "&answer=" + answerId);
														Bundle params = new Bundle();
														params.putString("question", questionId);
														if (!isSharingQuestion) {
															params.putString("answer", answerId);
														}

														CAAnalyticsUtility.sendEvent("Forum", "ForumAnswerDownvoted", pageReferrer);
														FirebaseAnalytics.getInstance(CAApplication.getApplication()).logEvent("ForumAnswerDownvoted", params);
														int netVotesCount = Integer.parseInt(answerNetVotesCount.getText().toString());
														// downvote
														if ("green".equalsIgnoreCase(upVote.getTag().toString())) {
															netVotesCount -= 2;

															String upVoteText = answerUpVotesCount.getText().toString().split(" ")[0];
															upVoteText = String.valueOf(Integer.parseInt(upVoteText) - 1) + " Upvotes";
															answerUpVotesCount.setText(upVoteText);

															al_ArticleList.get(position).put("ansUpVotesCount", answerUpVotesCount.getText().toString().split(" ")[0]);
														} else {
															netVotesCount -= 1;
														}

														String downVoteText = answerDownVotesCount.getText().toString().split(" ")[0];
														downVoteText = String.valueOf(Integer.parseInt(downVoteText) + 1) + " Downvotes";
														answerDownVotesCount.setText(downVoteText);

														al_ArticleList.get(position).put("ansDownVotesCount", answerDownVotesCount.getText().toString().split(" ")[0]);

														answerNetVotesCount.setText(formatCount(netVotesCount));
														upVote.setColorFilter(Color.parseColor("#75818E"));
														upVote.setTag("grey");

														downVote.setColorFilter(getResources().getColor(R.color.ca_red));
														downVote.setTag("red");

														al_ArticleList.get(position).put("isDownvote", "1");
														al_ArticleList.get(position).put("isUpvote", "0");
													}
												} catch (Exception e) {

												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
							downVoteThread.start();
						} catch (Exception e) {
							if(CAUtility.isDebugModeOn)
								CAUtility.printStackTrace(e);
						}
					}
				});
			}
			// On tablets, text sizes in the row are adjusted after all content has been set.
			if (CAUtility.isTablet(activity)) {
				CAUtility.setFontSizeToAllTextView(activity, vi);
			}

			return vi;
		}

		final ForumQuestionDetailsFragment getOuterFragment() {
			return ForumQuestionDetailsFragment.this;
		}		

	}

}
