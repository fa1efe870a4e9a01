package com.SyleNex.chat.premium;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.ChatPremium;
import com.SyleNex.database.entity.UserEarning;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Sends the user's premium helpline questions to the premium server. Text questions are posted
 * with the storeUserSupportMessages action; audio questions are first uploaded as a file and then
 * posted the same way. The chat's "uploadStatus" becomes "uploaded" on success and "notUploading"
 * on failure, so the list shows a retry button.
 */
public class CAChatPremiumUploader extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    public static final int JOB_ID = 1026;

    /**
     * Script that receives the recorded audio question as a multipart upload.
     */
    public static final String UPLOAD_AUDIO_PATH = CAServerInterface.PREMIUM_SERVER_BASE_PATH + "uploadAudioQuestion.php";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, CAChatPremiumUploader.class, JOB_ID, work);
    }

    /**
     * Sends every stored question of the user that is queued ("uploading") or was never tried.
     * Questions the user stopped ("notUploading") or that are already sent are left alone.
     */
    @Override
    public void onHandleWork(Intent intent) {
        ArrayList<ChatPremium> chats;
        try {
            chats = ChatPremium.get(null);
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
            return;
        }
        if (chats == null) {
            return;
        }
        for (ChatPremium chat : chats) {
            if (chat.sender != ChatPremium.SENDER_USER || chat.data == null) {
                continue;
            }
            String status = chat.data.optString("uploadStatus", "");
            if ("uploaded".equals(status) || "notUploading".equals(status)) {
                continue;
            }
            broadcast(getApplicationContext(), CAChatPremium.ACTION_UPLOAD_STARTED);
            if ("audio".equals(chat.data.optString("type", "text"))) {
                doUpload(getApplicationContext(), chat, chat.data.optString("filePath", ""));
            } else {
                sendText(getApplicationContext(), chat);
            }
            ChatPremium.update(null, chat);
            broadcast(getApplicationContext(), CAChatPremium.ACTION_UPLOAD_FINISHED);
        }
    }

    /**
     * Sends a text question from the premium chat's confirm dialog.
     */
    public static void sendText(CAChatPremium fragment, ChatPremium chat) {
        sendText(getContext(fragment), chat);
    }

    /**
     * Uploads an audio question from the premium chat's confirm dialog.
     */
    public static void doUpload(CAChatPremium fragment, ChatPremium chat, String filePath) {
        doUpload(getContext(fragment), chat, filePath);
    }

    public static Context getContext(CAChatPremium fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            return fragment.getActivity().getApplicationContext();
        }
        return CAApplication.getApplication();
    }

    public static void sendText(Context context, ChatPremium chat) {
        setStatus(chat, postQuestion(context, chat, chat.data.optString("text", ""), null) ? "uploaded" : "notUploading");
    }

    public static void doUpload(Context context, ChatPremium chat, String filePath) {
        boolean uploaded = false;
        if (CAUtility.isValidString(filePath) && new File(filePath).exists()) {
            uploaded = CAServerInterface.uploadMediaFile(filePath, UPLOAD_AUDIO_PATH, null, String.valueOf(chat.id))
                    && postQuestion(context, chat, chat.data.optString("text", ""), new File(filePath).getName());
        }
        setStatus(chat, uploaded ? "uploaded" : "notUploading");
    }

    /**
     * Posts the question record; true when the server answers with "success".
     */
    public static boolean postQuestion(Context context, ChatPremium chat, String text, String fileName) {
        if (!CAUtility.isConnectedToInternet(context)) {
            return false;
        }
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("email", UserEarning.getUserId(context)));
        params.add(new CAServerParameter("chatId", String.valueOf(chat.id)));
        params.add(new CAServerParameter("type", chat.data.optString("type", "text")));
        params.add(new CAServerParameter("message", text));
        if (fileName != null) {
            params.add(new CAServerParameter("fileName", fileName));
        }
        try {
            String response = CAServerInterface.callPremiumActionSync(context, CAServerInterface.PREMIUM_ACTION_SEND_TEXT_QUESTION, params);
            return new JSONObject(response).has("success");
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
            return false;
        }
    }

    public static void setStatus(ChatPremium chat, String status) {
        try {
            chat.data.put("uploadStatus", status);
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }

    public static void broadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
