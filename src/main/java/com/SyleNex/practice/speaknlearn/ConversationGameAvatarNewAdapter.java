/*
 * Binds each message map of a finished conversation to one recycled chat row, aligning the
 * learner's lines to the end side and the friend's to the start side, and hiding the meaning line
 * when it has no text.
 */
package com.SyleNex.practice.speaknlearn;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the lines of a finished conversation: each row holds the speaker's name, the English
 * line and its meaning. A row with "toFriend" is the learner's line and sits on the right; a row
 * with "fromFriend" is the friend's line and sits on the left.
 */
public class ConversationGameAvatarNewAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<HashMap<String, String>> messages;
    public final ListView listView;

    public ConversationGameAvatarNewAdapter(Context context, ArrayList<HashMap<String, String>> messages, ListView listView) {
        this.context = context;
        this.messages = messages;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of reading a size.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every text, visibility and gravity below is set
        // again on each call, so nothing carries over from the message the row showed before.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_conversation_chat_message, parent, false);
        }
        HashMap<String, String> message = messages.get(position);
        // Only the presence of the toFriend key marks the learner's line and its value is never
        // read, so every other map, even one with neither key, is drawn as the friend's.
        boolean mine = message.containsKey("toFriend");
        TextView name = (TextView) view.findViewById(R.id.chatName);
        TextView english = (TextView) view.findViewById(R.id.chatMessageEnglish);
        TextView meaning = (TextView) view.findViewById(R.id.chatMessageMeaning);
        name.setText(mine ? message.get("myName") : message.get("friendName"));
        english.setText(message.get("message_english"));
        String hindi = message.get("message_hindi");
        meaning.setText(hindi == null ? "" : hindi);
        // A missing or empty meaning blanks the text and uses GONE, so the row keeps no space for
        // it, while any non-empty value shows it.
        meaning.setVisibility(hindi == null || hindi.length() == 0 ? View.GONE : View.VISIBLE);
        // END and START follow the layout direction, so the two sides swap in a right-to-left
        // locale.
        int gravity = mine ? Gravity.END : Gravity.START;
        name.setGravity(gravity);
        english.setGravity(gravity);
        meaning.setGravity(gravity);
        return view;
    }
}
