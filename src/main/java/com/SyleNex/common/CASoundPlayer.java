/*
 * Wraps a SoundPool for one activity and tracks which samples have finished loading so play starts
 * only ready ones. load stores each returned sample id, as a string key in a Bundle, with the
 * value false. The pool's completion callback sets that value to true and passes the event to an
 * optional listener. play checks the flag and plays at the music stream's current volume, and
 * release stops the stored ids before releasing the pool.
 */
package com.SyleNex.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;

public class CASoundPlayer implements SoundPool.OnLoadCompleteListener {
	
	public Bundle loadedSounds;
	public SoundPool soundPool;
    public Activity activity;
    public OnLoadCompleteListener listener;

	@SuppressLint("InlinedApi")
	public CASoundPlayer(Activity callerActivity, int maxStreams) {
		super();
        activity = callerActivity;
        loadedSounds = new Bundle();
        // Volume keys then adjust the music stream, the same stream play reads its volume from.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Lollipop and later build the pool with media-usage attributes; older releases use the
        // constructor with the music stream and a quality argument of 0.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            poolBuilder.setMaxStreams(maxStreams);
            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
            attributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
            AudioAttributes attributes = attributesBuilder.build();
            poolBuilder.setAudioAttributes(attributes);
            soundPool = poolBuilder.build();
        }else{
        	soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.setOnLoadCompleteListener(this);
	}
	
	public OnLoadCompleteListener getOnLoadCompleteListener(){
		return listener;
	}
	
	public int load(int resId, int priority) {
		int retVal = soundPool.load(activity, resId, priority);
		// Marks the sample as not yet ready, and play ignores it until onLoadComplete sets the
		// flag.
		loadedSounds.putBoolean(String.valueOf(retVal), false);
		return retVal;
	}

	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		// The flag is set to true whatever the status, so a load that reports a nonzero status
		// also counts as ready.
		loadedSounds.putBoolean(String.valueOf(sampleId), true);
		if(listener != null){
			listener.onLoadComplete(this, sampleId, status);
		}
	}

	public void play(int soundId) {
		try{
	        AudioManager mgr = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
	        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        // Scales playback to the current music volume; for example, 5 of a maximum 15 gives
	        // about 0.33 for both channels.
	        float volume = streamVolumeCurrent / streamVolumeMax;
            if(loadedSounds.containsKey(String.valueOf(soundId)) && (loadedSounds.getBoolean(String.valueOf(soundId)))){
            	soundPool.play(soundId, volume, volume, 1, 0, 1f);            	
            }
		}catch(Exception e){
			if(CAUtility.isDebugModeOn)
				e.printStackTrace();
			CAAnalyticsUtility.sendEvent("CASoundPlayerError", "Error:", e.getMessage());
		}
    }
    
    
    public void release(){
    	try{
	    	// Each stop has its own try so that one failure does not block the others or the final
	    	// release, and every error is ignored.
	    	for(String soundId : loadedSounds.keySet()){
	    		if(soundId != null){
	    			try{
	    				soundPool.stop(Integer.valueOf(soundId));
	    			}catch(Throwable t){
	    				//Do nothing
	    			}
	    		}
	    	}
	        soundPool.release();
    	}catch(Throwable t){
    		//Do nothing
    	}
    }
    
    public void setLoop(int streamId, int loop){
    	soundPool.setLoop(streamId, loop);
    }

	public void setOnLoadCompleteListener(
			OnLoadCompleteListener onLoadCompleteListener) {
		listener = onLoadCompleteListener;
	}
	
	public interface OnLoadCompleteListener{
		public void onLoadComplete(CASoundPlayer soundPlayer, int sampleId, int status);
	}
}
