package com.SyleNex.zoom;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the teacher's replies of a live audio session (FCM type chat_teacher_audio). Each reply
 * (extras sub_type, id, session_id, teacher_id, teacher_email, data) is appended to the session's
 * list in preferences, key CHAT_TEACHER_MESSAGES_&lt;session_id&gt;, and announced with the local
 * broadcast ACTION_TEACHER_REPLY so an open session screen can show it.
 */
public class CAChatTeacherMessageHandler extends JobIntentService {

    public static final String ACTION_TEACHER_REPLY = "CHAT_TEACHER_REPLY";

    /**
     * Unique job ID for this service.
     */
    public static final int JOB_ID = 1029;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, CAChatTeacherMessageHandler.class, JOB_ID, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        try {
            int sessionId = intent.getIntExtra("session_id", -1);
            String key = "CHAT_TEACHER_MESSAGES_" + sessionId;
            JSONArray messages = new JSONArray(Preferences.get(this, key, "[]"));
            JSONObject message = new JSONObject();
            message.put("sub_type", intent.getStringExtra("sub_type"));
            message.put("id", intent.getStringExtra("id"));
            message.put("teacher_id", intent.getStringExtra("teacher_id"));
            message.put("teacher_email", intent.getStringExtra("teacher_email"));
            message.put("data", new JSONObject(intent.getStringExtra("data") == null ? "{}" : intent.getStringExtra("data")));
            message.put("time", System.currentTimeMillis());
            messages.put(message);
            Preferences.put(this, key, messages.toString());

            Intent reply = new Intent(ACTION_TEACHER_REPLY);
            reply.putExtras(intent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }
}
