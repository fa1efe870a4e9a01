/*
 * Runnable that reports one question's vote counts, read from a JSON object, through
 * CAQuestionInfo. It sends the downvote count with "yes" first, then the upvote count with "no".
 */
package unnamed;

import com.SyleNex.Forum.CAQuestionInfo;

import org.json.JSONObject;

public class VoteCountUpdater implements Runnable
{
    public final JSONObject counts;
    public final CAQuestionInfo question;
    public final int questionId;

    public VoteCountUpdater(CAQuestionInfo question, int questionId, JSONObject counts)
    {
        this.question = question;
        this.questionId = questionId;
        this.counts = counts;
    }

    @Override
    public void run()
    {
        // A missing DownvoteCount skips both calls, while a missing UpvoteCount still lets the
        // downvote call through. Any failure is only printed.
        try
        {
            CAQuestionInfo.sendTouchdown(question, String.valueOf(questionId), String.valueOf(counts.getString("DownvoteCount")), "yes");
            CAQuestionInfo.sendTouchup(question, String.valueOf(questionId), String.valueOf(counts.getString("UpvoteCount")), "no");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
