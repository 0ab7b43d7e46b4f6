/*
 * Tracks what external music players report and sends them playback commands. Once registered, an
 * instance receives the players' metadata and state broadcasts. onReceive parses each one into an
 * ItemInfo holding title and artist and passes it to every TrackListener in the order they were
 * added. The static command methods map a small command code to either a pair of ordered
 * media-button broadcasts or one plain music-service command, chosen by the parity of
 * RootView.musicControlMode.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;

import com.evrotia.goscreenlock.theme.zhang.getjar.RootView;
import com.evrotia.goscreenlock.theme.zhang.getjar.component.ItemInfo;

import java.util.ArrayList;

public class MusicControlCenter extends BroadcastReceiver {

    /**
     * Fixed timestamps and device id stamped on the synthetic key events; the press and the
     * release carry the same down and event times.
     */
    private static long downTime = 65535;
    private static long eventTime = 67535;
    private static int deviceId = 248;
    private static String mediaButtonAction = Intent.ACTION_MEDIA_BUTTON;
    private static String musicCommandAction = "com.android.music.musicservicecommand";
    private static String commandExtra = "command";
    /**
     * Public and non-final; sendMediaCommand compares against musicControlMode % 2, so MODE_DIRECT
     * (2) never equals that remainder and the direct path is simply the else branch.
     */
    public static int MODE_ORDERED = 1;
    public static int MODE_DIRECT = 2;
    /**
     * Starts as an empty ItemInfo and is overwritten by every received broadcast, becoming null
     * whenever parsing finds no title.
     */
    private ItemInfo currentTrack = null;
    private ArrayList<TrackListener> listeners = null;
    private Context context = null;
    private Cursor cursor = null;

    /**
     * The media-store query is closed at once, so the cursor field is left holding a closed cursor
     * or null; only the listener list and the track are kept for use.
     */
    public MusicControlCenter(Context _context) {
        context = _context;
        listeners = new ArrayList<TrackListener>();
        currentTrack = new ItemInfo();
        cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Chooses the extras by matching the action against each supported player's prefix, in order.
     * Some players send plain "track" and "artist" strings, others wrap them in a Bundle extra. An
     * action that matches no prefix leaves title null and yields null, as does a missing title.
     */
    private static ItemInfo parseTrackFromIntent(final Intent intent) {
    	String action = intent.getAction();
    	Bundle bundle = null;
        String title = null, artist = null;
        try{
        	if ( action.contains("com.android.music") ){
        		title = intent.getStringExtra("track");
                artist = intent.getStringExtra("artist");	
        	}
        	else if ( action.contains("com.skysoft.kkbox.android") ){
        		title = intent.getStringExtra("com.skysoft.kkbox.android.EXTRA_SONG_NAME");
                artist = intent.getStringExtra("com.skysoft.kkbox.android.EXTRA_ARTIST_NAME");
        	}
        	else if ( action.contains("com.kugou.android.music") ){
        		title = intent.getStringExtra("track");
                artist = intent.getStringExtra("artist");
        	}
        	else if ( action.contains("com.maxmpz.audioplayer") ){
        		// A missing bundle here throws, which lands in the catch with title still null, so
        		// the method returns null.
        		bundle = intent.getParcelableExtra("track");
        		title = bundle.getString("title");
                artist = bundle.getString("artist");
        	}
        	else if ( action.contains("com.sds.android.ttpod") ){
        		bundle = intent.getParcelableExtra("com.sds.android.ttpod.bundle.mediaitem");
        		if ( bundle!=null ){
        			title = bundle.getString("title");
                    artist = bundle.getString("artist");
        		}
        	}
        }
        catch (Exception e) {
        	if ( title==null )
        		return null;
        	artist = null;
        }

        if ( title==null )
        	return null;
        
        ItemInfo track = new ItemInfo();
        // The title goes into the description and the artist into the name; String.valueOf below
        // logs a null artist as "null" instead of throwing.
        track.setDescription(title);
        track.setName(artist);
        
        Log.v("Music", title);
        Log.v("Music", String.valueOf(artist));

        return track;
    }

    /**
     * Codes 0 to 3 map to toggle, pause, next and previous; any other code leaves commandString
     * null and sends nothing. Pause shares the play/pause key code, so on the ordered path only
     * the command extra differs from toggle.
     */
    private static void sendMediaCommand(final Context context, final int command) {
    	String commandString = null;
    	int eventcode = 0;
        switch (command){
            case 0://toggle play
            	eventcode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                commandString = "togglepause";
                break;
            case 1://pause
            	eventcode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                commandString = "pause";
                break;
            case 2://next
            	eventcode = KeyEvent.KEYCODE_MEDIA_NEXT;
                commandString = "next";
                break;
            case 3://previous
            	eventcode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                commandString = "previous";
                break;
        }
        
        if ( commandString != null ){
        	Log.v("musicplay", commandString);
        	// Odd modes such as 1 or 3 take the ordered key-event path. Even modes such as 2 go to
        	// the else branch, and so does a negative odd mode, since -1 % 2 is -1 in Java.
        	if ( RootView.musicControlMode%2 == MODE_ORDERED ){
        		Intent intent = new Intent(mediaButtonAction, null);
        		// The press is sent first; scan code 226 on the press and 0 on the release are
        		// fixed values passed as given.
        		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(downTime, eventTime, KeyEvent.ACTION_DOWN, eventcode, 0, 0, deviceId, 226, KeyEvent.FLAG_FROM_SYSTEM));
        		intent.putExtra(commandExtra, commandString);
        		context.sendOrderedBroadcast(intent, null);
        		// putExtra replaces the earlier key event on the same intent, so this second
        		// broadcast carries the release that completes the button press.
        		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(downTime, eventTime, KeyEvent.ACTION_UP, eventcode, 0, 0, deviceId, 0, KeyEvent.FLAG_FROM_SYSTEM));
        		intent.putExtra(commandExtra, commandString);
                context.sendOrderedBroadcast(intent, null);
        	}
        	else{
        		// The other path sends no key event, just one unordered broadcast carrying the
        		// command name.
        		Intent intent = new Intent(musicCommandAction);
                intent.putExtra(commandExtra, commandString);
                context.sendBroadcast(intent);
        	}
        }
    }

    public static void togglePause(Context context) {
        sendMediaCommand(context, 0);
    }
    
    public static void pause(Context context) {
        sendMediaCommand(context, 1);
    }

    public static void skipToNext(Context context) {
        sendMediaCommand(context, 2);
    }

    /**
     * Identical to skipToNext; both send command code 2.
     */
    public static void skipToNextCompat(Context context) {
        sendMediaCommand(context, 2);
    }

    public static boolean isMusicPlaying(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.isMusicActive();
    }

    /**
     * Must be called before any broadcast arrives and registers this instance on the caller's
     * Context. Each block of actions covers one player's metadata, queue and play-state notices.
     */
    public final void register(Context context) {
        IntentFilter iF = new IntentFilter();
        
        iF.addAction("com.android.music.metachanged");
        iF.addAction("com.android.music.queuechanged");
        iF.addAction("com.android.music.playbackcomplete");
        iF.addAction("com.android.music.playstatechanged");
        
        iF.addAction("com.kugou.android.music.metachanged");
        iF.addAction("com.kugou.android.music.queuechanged");
        iF.addAction("com.kugou.android.music.playbackcomplete");
        iF.addAction("com.kugou.android.music.playstatechanged");
        
        iF.addAction("musicPlayer.service.updateMediaInfo");
        iF.addAction("musicPlayer.service.updatePlayInfo");
        iF.addAction("musicPlayer.service.startUpdateStatus");
        
        iF.addAction("com.sds.android.ttpod.playstatechanged");
        iF.addAction("com.sds.android.ttpod.metachanged");
        
        iF.addAction("com.maxmpz.audioplayer.TRACK_CHANGED");
        iF.addAction("com.maxmpz.audioplayer.AA_CHANGED");
        iF.addAction("com.maxmpz.audioplayer.STATUS_CHANGED");
        iF.addAction("com.maxmpz.audioplayer.PLAYING_MODE_CHANGED");
        
        iF.addAction("com.skysoft.kkbox.android.ACTION_PLAYER_WIDGET_UPDATE");
        
        context.registerReceiver(this, iF);
    }

    public final void addListener(TrackListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("Music", action);
        // Listeners are told only when parsing returns a track, though a null result still
        // replaces currentTrack.
        if (action == null) {
            return;
        }
        currentTrack = parseTrackFromIntent(intent);
        if (currentTrack == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); ++i) {
            listeners.get(i).onTrackChanged(currentTrack);
        }
    }

}
