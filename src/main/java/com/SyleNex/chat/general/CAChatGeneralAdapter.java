/*
 * Binds each row of the shared message list as either a date header or a message bubble, then
 * wires that bubble's image, quiz, speak, share and feedback views. While rows bind, three maps
 * keyed by message id collect each message's shown text, local image path and article link. The
 * static helpers getShareMessage and getImageUrl read those maps later, so they only see messages
 * whose rows have been bound at least once. A right quiz answer writes the answer back to the
 * list, credits coins through the database and loads a coin sound on a player created on first
 * use. The nested classes hold an adapter and message pair, plus an image path for images, for the
 * listener classes that take them.
 */
package com.SyleNex.chat.general;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SyleNex.chat.support.CAChatMessage;
import com.SyleNex.chat.support.CAChatMessageList;
import com.SyleNex.chat.support.CAChatWithSupport;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ImageAlphaTouchListener;
import unnamed.ImageFullScreenClickListener;
import unnamed.ShareOnFacebookClickListener;
import unnamed.ShareOnFacebookListener;
import unnamed.SoundLoadListener;
import unnamed.SpeakWordClickListener;
import unnamed.ShareImageTargetWhatsAppListener;
import unnamed.WrongAnswerCoinRunnable;

/**
 * Rows of the general helpline chat (CAChatGeneral): date headers, the user's questions (right)
 * and the teacher's messages (left) with their image, quiz options, speak button, share buttons
 * and the "was this helpful" prompt. The rows come from the chat's CAChatMessageList; answers
 * and feedback are written back to it.
 */
public class CAChatGeneralAdapter extends BaseAdapter {

    public final Activity context;
    public final CAChatMessageList messageList;
    public final CAChatWithSupport chatListener;
    public final LayoutInflater inflater;
    /**
     * Text shared for a message, by message id.
     */
    public final HashMap<String, String> shareTexts = new HashMap<>();
    /**
     * Local image file of a message, by message id.
     */
    public final HashMap<String, String> imagePaths = new HashMap<>();
    /**
     * Link shown under a full-screen image, by message id.
     */
    public final HashMap<String, String> bitmapStrings = new HashMap<>();
    /**
     * Null until the first right answer; it is then created once and reused for every later
     * answer.
     */
    public CASoundPlayer soundPlayer;

    public CAChatGeneralAdapter(Activity context, CAChatMessageList messageList, CAChatWithSupport chatListener) {
        this.context = context;
        this.messageList = messageList;
        this.chatListener = chatListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id does not stay with a message when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below has its visibility, text and listeners set on
        // each bind; leaving one unset would show a previous message's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_chat_general, parent, false);
        }
        final CAChatMessage message = messageList.getMessage(position);
        TextView dateLabel = (TextView) convertView.findViewById(R.id.chatDateLabel);
        LinearLayout bubble = (LinearLayout) convertView.findViewById(R.id.chatBubble);
        // A date row shows the message text as a header and returns before any bubble view is
        // bound; listeners left from an earlier use stay attached but hidden.
        if ("date".equals(message.msgItemType)) {
            dateLabel.setVisibility(View.VISIBLE);
            dateLabel.setText(message.getMessage());
            bubble.setVisibility(View.GONE);
            return convertView;
        }
        dateLabel.setVisibility(View.GONE);
        bubble.setVisibility(View.VISIBLE);
        // A question is the user's own message: it sits at the end with a green bubble, while
        // teacher messages sit at the start in white.
        boolean fromUser = message.isQuestion();
        ((LinearLayout) convertView).setGravity(fromUser ? Gravity.END : Gravity.START);
        bubble.setBackgroundColor(fromUser ? Color.rgb(220, 248, 198) : Color.WHITE);

        TextView title = (TextView) convertView.findViewById(R.id.chatMessageTitle);
        title.setVisibility(CAUtility.isValidString(message.getMessageTitle()) ? View.VISIBLE : View.GONE);
        title.setText(message.getMessageTitle());

        if (chatListener != null) {
            // A long press selects the row's text for the window's copy and share bar.
            chatListener.registerForContextMenu(convertView);
        }
        TextView text = (TextView) convertView.findViewById(R.id.chat_message_text);
        // The question text wins when present, else the plain message. It is stored in shareTexts
        // on every bind, so sharing uses the text last shown.
        String body = CAUtility.isValidString(message.getQuestion()) ? message.getQuestion() : message.getMessage();
        text.setText(body);
        shareTexts.put(message.getMessageId(), body);

        TextView time = (TextView) convertView.findViewById(R.id.chatMessageTime);
        time.setText(CAUtility.getFormattedTime(message.getReceivingTime()));

        // bindImage must run before the Facebook check below, because it adds or removes this
        // message's entry in imagePaths; with the order swapped, the check would see the previous
        // bind's state.
        bindImage(convertView, message);
        bindQuiz(convertView, message);

        ImageView speak = (ImageView) convertView.findViewById(R.id.chatSpeakIcon);
        speak.setVisibility(message.isListenable() ? View.VISIBLE : View.GONE);
        // The listener gets the TextView itself, so it reads whatever text the row holds when
        // tapped.
        speak.setOnClickListener(new SpeakWordClickListener(this, text));

        LinearLayout shareLayout = (LinearLayout) convertView.findViewById(R.id.chatShareLayout);
        // Only teacher messages show share buttons, although their listeners are set for every
        // row.
        shareLayout.setVisibility(fromUser ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.chatShareWhatsApp).setOnClickListener(new ShareImageTargetWhatsAppListener(new ShareImageTarget(this, message)));
        View facebook = convertView.findViewById(R.id.chatShareFacebook);
        // A message with a local image shares through the image target; otherwise it shares
        // through the text options.
        if (imagePaths.containsKey(message.getMessageId())) {
            facebook.setOnClickListener(new ShareOnFacebookClickListener(new ImageTarget(this, message)));
        } else {
            facebook.setOnClickListener(new ShareOnFacebookListener(new MessageClickListener(this, message).new ShareOptions()));
        }

        LinearLayout feedback = (LinearLayout) convertView.findViewById(R.id.chatFeedbackLayout);
        // The prompt needs a teacher message with a non-blank chatId whose mIsFeedbackDone is
        // still 0; any other value hides it.
        boolean askFeedback = !fromUser && CAUtility.isValidString(message.chatId) && message.mIsFeedbackDone == 0;
        feedback.setVisibility(askFeedback ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.chatFeedbackYes).setOnClickListener(new FeedbackHideClickListener(this, feedback, message));
        convertView.findViewById(R.id.chatFeedbackNo).setOnClickListener(new FeedbackNoClickListener(this, message, feedback));
        return convertView;
    }

    /**
     * Media messages show their downloaded image; tapping it opens it full screen.
     */
    public final void bindImage(View row, CAChatMessage message) {
        ImageView image = (ImageView) row.findViewById(R.id.chatMessageImage);
        // The local path is the app's files directory, then MEDIA_BASE_LINK_LOCAL, then the
        // message's local link; a blank link gives null.
        String path = CAUtility.isValidString(message.getMediaLocalLink())
                ? context.getFilesDir() + CAChatMessage.MEDIA_BASE_LINK_LOCAL + message.getMediaLocalLink() : null;
        // Removing the entry on a missing file makes getImageUrl fall back to the server link and
        // makes the Facebook button share text only.
        if (path == null || !new File(path).exists()) {
            image.setVisibility(View.GONE);
            imagePaths.remove(message.getMessageId());
            return;
        }
        image.setVisibility(View.VISIBLE);
        imagePaths.put(message.getMessageId(), path);
        bitmapStrings.put(message.getMessageId(), message.articleLink);
        Glide.with(context).load(new File(path)).into(image);
        image.setOnTouchListener(new ImageAlphaTouchListener(this, image));
        image.setOnClickListener(new ImageFullScreenClickListener(new ImageClickListener(this, message, path).new FullImageAction()));
    }

    /**
     * Quiz messages list their options. A right answer is kept and earns the message's coins; each
     * wrong one lowers the coins left to win.
     */
    public final void bindQuiz(View row, final CAChatMessage message) {
        LinearLayout optionsLayout = (LinearLayout) row.findViewById(R.id.chatQuizOptions);
        final TextView coins = (TextView) row.findViewById(R.id.chatQuizCoins);
        // Options are rebuilt on every bind, because a recycled row may still hold another
        // message's options.
        optionsLayout.removeAllViews();
        String[] options = message.getOptions();
        // User messages never show options, even when they carry some.
        if (options == null || options.length == 0 || message.isQuestion()) {
            optionsLayout.setVisibility(View.GONE);
            coins.setVisibility(View.GONE);
            return;
        }
        optionsLayout.setVisibility(View.VISIBLE);
        // A negative coin count hides the coin view, but the text is still set.
        coins.setVisibility(message.getQuestionCoins() >= 0 ? View.VISIBLE : View.GONE);
        coins.setText(String.valueOf(message.getQuestionCoins()));
        // The tag lets animateCoinOnWrongAnswer read the message's current coin count from the
        // view alone.
        coins.setTag(message);
        // This is fixed at bind time; once answered, the correct option is drawn green after the
        // notifyDataSetChanged rebind.
        final boolean answered = message.getUserAnswer() != CAChatMessage.QUESTION_NOT_ANSWERED;
        for (int i = 0; i < options.length; i++) {
            final int index = i;
            final TextView option = new TextView(context);
            option.setText(options[i]);
            option.setPadding(16, 12, 16, 12);
            if (answered && index == message.getCorrectIndex()) {
                option.setBackgroundColor(Color.rgb(129, 199, 132));
            }
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answer is read again at tap time, because the captured flag is stale
                    // after a right answer until the list rebinds.
                    if (message.getUserAnswer() != CAChatMessage.QUESTION_NOT_ANSWERED) {
                        return;
                    }
                    if (index == message.getCorrectIndex()) {
                        onRightAnswer(message, index);
                    } else {
                        option.setBackgroundColor(Color.rgb(229, 115, 115));
                        // Posting to the coin view runs the coin update after this click handler
                        // returns, on the view's own queue.
                        coins.post(new WrongAnswerCoinRunnable(CAChatGeneralAdapter.this, message, coins));
                    }
                }
            });
            optionsLayout.addView(option);
        }
    }

    public final void onRightAnswer(CAChatMessage message, int index) {
        // Storing the index marks the question answered, so later taps return early, and the list
        // receives the updated message.
        message.setUserAnswer(index);
        messageList.updateMessages(message);
        // Coins are credited only when positive; a count of zero or less adds no database row.
        if (message.getQuestionCoins() > 0) {
            new DatabaseInterface(context).updateUserCoins(UserEarning.getUserId(context), UserEarning.EarnedVia.QUIZ_RESPONSE,
                    message.getMessageId(), message.getQuestionCoins());
        }
        if (soundPlayer == null) {
            soundPlayer = new CASoundPlayer(context, 1);
            soundPlayer.setOnLoadCompleteListener(new SoundLoadListener(this));
        }
        soundPlayer.load(R.raw.coin_sound, 1);
        // Rebinding redraws the row with the correct option highlighted and the options locked.
        notifyDataSetChanged();
    }

    /**
     * Shows the lowered coin count with a shake.
     */
    public void animateCoinOnWrongAnswer(TextView view) {
        // Without a message tag, the view only shakes and its text is left as it was.
        if (view.getTag() instanceof CAChatMessage) {
            view.setText(String.valueOf(((CAChatMessage) view.getTag()).getQuestionCoins()));
        }
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wobble));
    }

    /**
     * Sends the user's rating of a teacher message (1 helpful, -1 not) with updateUserFeedback.
     * Runs on a worker thread.
     */
    public static void submitFeedback(CAChatGeneralAdapter adapter, CAChatMessage message, int rating) {
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("email", UserEarning.getUserId(adapter.context)));
        params.add(new CAServerParameter("record_id", message.chatId));
        params.add(new CAServerParameter("messageId", message.getMessageId()));
        params.add(new CAServerParameter("feedback", String.valueOf(rating)));
        // The call is synchronous, so it must stay off the UI thread. A failure is dropped: the
        // rating is not retried and only debug mode prints it.
        try {
            CAServerInterface.callPHPActionSync(adapter.context, CAServerInterface.PHP_ACTION_UPDATE_USER_FEEDBACK, params);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Text shared with a message's image: its text and the app's invitation.
     */
    public static String getShareMessage(CAChatGeneralAdapter adapter, CAChatMessage message) {
        // If the row was never bound or its text was blank, the message's plain text is used
        // instead.
        String text = adapter.shareTexts.get(message.getMessageId());
        if (!CAUtility.isValidString(text)) {
            text = message.getMessage();
        }
        // For text "Hi", the result is "Hi", a blank line, then the chat_share_invite string.
        return text + "\n\n" + adapter.context.getString(R.string.chat_share_invite);
    }

    /**
     * Same result as getShareMessage.
     */
    public static String getShareText(CAChatGeneralAdapter adapter, CAChatMessage message) {
        return getShareMessage(adapter, message);
    }

    /**
     * Same result as getShareMessage.
     */
    public static String buildMessageShareText(CAChatGeneralAdapter adapter, CAChatMessage message) {
        return getShareMessage(adapter, message);
    }

    /**
     * The image to show full screen: the local file when downloaded, else the server link.
     */
    public static String getImageUrl(CAChatGeneralAdapter adapter, CAChatMessage message) {
        String path = adapter.imagePaths.get(message.getMessageId());
        // Only rows bound with an existing local file have a path here; any other message gets its
        // server link.
        return CAUtility.isValidString(path) ? path : message.getMediaServerLink();
    }

    /**
     * One message of one adapter, as handed to its share buttons.
     */
    public static class ShareImageTarget {
        public final CAChatGeneralAdapter adapter;
        public final CAChatMessage message;

        public ShareImageTarget(CAChatGeneralAdapter adapter, CAChatMessage message) {
            this.adapter = adapter;
            this.message = message;
        }
    }

    /**
     * Adds no state; only the type differs from ShareImageTarget.
     */
    public static class MessageImageTarget extends ShareImageTarget {
        public MessageImageTarget(CAChatGeneralAdapter adapter, CAChatMessage message) {
            super(adapter, message);
        }
    }

    /**
     * Adds no state; the Facebook button uses this type for messages that have a local image.
     */
    public static class ImageTarget extends ShareImageTarget {
        public ImageTarget(CAChatGeneralAdapter adapter, CAChatMessage message) {
            super(adapter, message);
        }
    }

    /**
     * Adds no state of its own; ShareHandler reaches the pair through outer.
     */
    public static class ShareClickListener extends ShareImageTarget {
        public ShareClickListener(CAChatGeneralAdapter adapter, CAChatMessage message) {
            super(adapter, message);
        }

        /**
         * An inner class instance can only be made from a ShareClickListener, and outer exposes
         * that instance.
         */
        public class ShareHandler {
            public final ShareClickListener outer = ShareClickListener.this;
        }
    }

    public static class MessageClickListener extends ShareImageTarget {
        public MessageClickListener(CAChatGeneralAdapter adapter, CAChatMessage message) {
            super(adapter, message);
        }

        /**
         * Made from a MessageClickListener, as done in getView for the text-only Facebook share;
         * owner exposes that instance.
         */
        public class ShareOptions {
            public final MessageClickListener owner = MessageClickListener.this;
        }
    }

    /**
     * Unlike the other holders, this one does not extend ShareImageTarget, so it names its adapter
     * field owner.
     */
    public static class ShareListener {
        public final CAChatGeneralAdapter owner;
        public final CAChatMessage message;

        public ShareListener(CAChatGeneralAdapter owner, CAChatMessage message) {
            this.owner = owner;
            this.message = message;
        }

        public class ShareAction {
            public final ShareListener parent = ShareListener.this;
        }
    }

    public static class ImageClickListener extends ShareImageTarget {
        /**
         * Local file of the image.
         */
        public final String imageView;

        public ImageClickListener(CAChatGeneralAdapter adapter, CAChatMessage message, String imageView) {
            super(adapter, message);
            this.imageView = imageView;
        }

        /**
         * Made in bindImage for the full-screen listener; outer gives access to the adapter,
         * message and image path.
         */
        public class FullImageAction {
            public final ImageClickListener outer = ImageClickListener.this;
        }
    }
}
