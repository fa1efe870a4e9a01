/*
 * Handles the back arrow of the conversation game: it stops all playback and timers, steps
 * lessonIndex back by two and redisplays the line there. conversationLines2 drives both the
 * recount of audioSetIndex and the choice between showMyMessage and showNextFriendMessage.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

public class ConversationPrevClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ConversationPrevClickListener(ConversationGameAvatarNew avatar){
        this.avatar = avatar;
    }

    @Override
    public void onClick(View arg0) {
        avatar.findViewById(R.id.playPreviewContianer).setVisibility(View.GONE);
        avatar.findViewById(R.id.resumeContianer).setVisibility(View.GONE);
        avatar.isSpeaking = false;
        try{

            // Each teardown step sits in its own try block, so a failing stop or reset cannot skip
            // the release that follows.
            if(avatar.mediaPlayer != null){
                avatar.mediaPlayer.stop();
                avatar.mediaPlayer.reset();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try{
            avatar.mediaPlayer.release();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try{

            avatar.mediaPlayer = new MediaPlayer();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        avatar.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                System.out.println("marcoo setOnCompletionListener");
            }
        });
        avatar.mediaPlayer.release();
        // Both fragment slots are read, so avatarFragments needs at least two entries.
        if(avatar.avatarFragments[0].intervalTimer!=null)
            avatar.avatarFragments[0].intervalTimer.cancel();
        if(avatar.avatarFragments[1].intervalTimer!=null)
            avatar.avatarFragments[1].intervalTimer.cancel();

        if(avatar.animationTimer != null){
            avatar.animationTimer.cancel();
            avatar.animationTimer = null;
        }
        avatar.speechProgressListener.onDone(null);
        avatar.completionListener.onCompletion(null);
        System.out.println("marcoo arrowLeft");
        // The subtraction runs after the done and completion callbacks, so it applies to whatever
        // index they leave; for example an index of 5 becomes 3.
        avatar.lessonIndex = avatar.lessonIndex-2;
        CommonHelpers.printBuilderWithInt(CommonHelpers.createStringBuilder("marcoo pos nextQuestionCounter1:"), avatar.lessonIndex, System.out);
        CommonHelpers.printBuilderWithInt(CommonHelpers.createStringBuilder("marcoo pos nextQuestionCounter:"), avatar.lessonIndex, System.out);
        avatar.findViewById(R.id.arrowRight).setVisibility(View.VISIBLE);
        // Only an index in [0, length) is replayed; stepping back from 1 gives -1, which falls to
        // the else branch, resets the index to 0 and hides the left arrow.
        if(avatar.lessonIndex < avatar.conversationLines2.length() && avatar.lessonIndex >= 0){
            // Playback restarts at the first position; the audio set is recounted below.
            avatar.audioSetIndex = 0;
            avatar.currentPosition = 0;
            try{
                // Counts the entries before the new index: each 1 adds to audioSetIndex and any
                // other value calls incrementWrongCount; with entries [1, 0, 1] and index 3,
                // audioSetIndex ends at 2 and incrementWrongCount runs once.
                for(int i = 0 ;i< Math.min(avatar.conversationLines2.length(),avatar.lessonIndex);i++){
                    if(avatar.conversationLines2.getInt(i) != 1)
                        ConversationGameAvatarNew.incrementWrongCount(avatar);
                    else
                        avatar.audioSetIndex++;
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

            CommonHelpers.printBuilderWithInt(CommonHelpers.createStringBuilder("marcoo myPosition:").append(avatar.audioSetIndex).append("/"), avatar.currentPosition, System.out);
            try{
                // An entry of 1 at the new index calls showMyMessage, any other value calls
                // showNextFriendMessage.
                if(avatar.conversationLines2.getInt(avatar.lessonIndex) == 1){
                    avatar.showMyMessage();
                }
                else{
                    avatar.showNextFriendMessage();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

            avatar.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            },100);
        }
        else{
            avatar.lessonIndex = 0;
            avatar.findViewById(R.id.arrowLeft).setVisibility(View.INVISIBLE);
        }
    }
}
