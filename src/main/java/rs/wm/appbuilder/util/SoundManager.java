/*
 * Keeps one static list of media players so that all of them can be released together. init() must
 * run before the other methods, because only the constructor creates the list.
 */
package rs.wm.appbuilder.util;

import android.media.MediaPlayer;

import java.util.ArrayList;

public class SoundManager {

	private static ArrayList<MediaPlayer> mediaPlayers;
	private static SoundManager instance;
	
	public static void init() {
		if (instance==null){
		instance = new SoundManager();
		}
	}
	
	private SoundManager() {
		mediaPlayers = new ArrayList<MediaPlayer>();
	}
	
	public  static void addMediaPlayer(MediaPlayer player) {
		mediaPlayers.add(player);
	}
	
	public  static void removeMediaPlayer(MediaPlayer player) {
		mediaPlayers.remove(player);
	}
	
	/**
	 * Releases each non-null player but leaves every entry in the list.
	 */
	public  static void destroyAll() {
		for (int i = 0;i<mediaPlayers.size();i++){
			if(mediaPlayers.get(i) != null)
				mediaPlayers.get(i).release();
		}
	}
}
