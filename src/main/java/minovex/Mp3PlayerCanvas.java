/*
 * Shows a full-screen player for one audio file, built on the MIDP media API, and drives it from
 * key releases. open sets the display, return screen and path, shows the canvas and starts
 * playback. Key handling then replaces the player, steps through the public playlist, seeks,
 * changes volume or leaves. Each new Player is built by startPlayback and closed by
 * releaseResources. Volume and mute live in static fields so they carry over when one player is
 * closed and the next is created. A timer started in the constructor runs a RepaintTask every
 * second until an exit key cancels it.
 */
package minovex;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import com.fp.FileSource;

/**
 * A full-screen media player canvas that shows the current track, plays it and handles the keys
 */

public final class Mp3PlayerCanvas extends Canvas implements PlayerListener {

	private Display display;
    // Screen to display when finished 
	private Displayable returnScreen;

	// The currently played media 
	private Player player = null;
    // java.util.Timer object used for the periodic updates 
	private Timer timer;

	// This player file name 
	private String filePath;

    // Volume to set for every new player 
	private static int savedVolume = -1;
    // Mute for every new player 
	private static boolean savedMute = false;
	// Set to TRUE to jump to the next track automatically when one ends 
	public static boolean autoAdvance = true;
	//Whether it should set the backlight on/off - by default true 
	private boolean backlightOn = true;

	// The volume control of the currently played media 
	private VolumeControl volumeControl;

	// A list of Files to be played 
	public Vector playlist = null;

	// The currently played song index in the playlist. 
	public int currentIndex = -1;

	/**
	 * Package-private, so instances are normally made through open, which also sets display,
	 * returnScreen and filePath.
	 */
	Mp3PlayerCanvas() {
		setFullScreenMode(true);
        // Set up Timer 
		timer = new Timer();
        // Run the refresh task after 1 second and then again every 1 second 
		timer.scheduleAtFixedRate(new RepaintTask(this),1000,1000);
	}

	/*
	 * Repaints on every player event and advances to the next track at the end of the media
	 */
	public final void playerUpdate(Player player, String event, Object data) {
        // Repaint screen on any player event 
        repaint();
        // If event is END_OF_MEDIA automatically go to the next song 
		if (event == PlayerListener.END_OF_MEDIA)
		{
			if (autoAdvance)
			{
                // Reuses the handler for key code -5, so the end of a track behaves like that key:
                // the next playlist entry starts, wrapping to the first after the last.
                keyReleased(-5);                            
			}
		}
    }
    
	/*
	 * Paints media player functionality
	*/
	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x4080ff);
		// The blue area starts at y=44, below the 44-pixel white header that holds the icons.
		g.fillRect(0, 44, getWidth(), getHeight());

		// Paint the header icons and the mute state 
		g.drawImage(Resources.topLeftIcon, 8, 8, 0);
		// The volume or mute icon is drawn only after a player has supplied a VolumeControl.
		if (volumeControl != null)
		{
			if (!volumeControl.isMuted())
			{
				g.drawImage(Resources.volumeIcon, (getWidth() - Resources.volumeIcon.getWidth()) / 2,12, 0);
			}
			else
			{
				g.drawImage(Resources.muteIcon, (getWidth() - Resources.muteIcon.getWidth()) / 2,12, 0);
			}
		}
		g.drawImage(Resources.topRightIcon, getWidth() - Resources.topRightIcon.getWidth() - 8, 8, 0);
		g.setColor(0xffff00);
		String fname = filePath;
		// Only the part after the last '/' is shown, so "music/a.mp3" is drawn as "a.mp3"; a name
		// with no '/' is drawn whole.
		int loc = fname.lastIndexOf('/');
		if (loc != -1)
		{
			fname = fname.substring(loc +1, fname.length());
		}
		g.drawString(fname,8,48,0);
		
		String state = "MP3 Player";
		if (player != null)
		{
			int playerState =  player.getState();
			switch (playerState)
			{
				case Player.UNREALIZED:
					state = "Wait";
				break;
				case Player.REALIZED:
					state = "Loading";
				break;
				case Player.PREFETCHED:
					state = "Stop";
				break;
				case Player.STARTED:
					state = "Play";
				break;
				
			}
			g.drawString(state,8, 48  + g.getFont().getHeight(),0);
			long time = 0;
			// The extension test is case-insensitive because both sides are upper-cased.
			if (fname.toUpperCase().endsWith(".MP3")||fname.toUpperCase().endsWith(".AAC"))
			{
				if (player.getState()==Player.STARTED)
				{			
					// MMAPI times are in microseconds. A duration of 245,000,000 becomes 245 s,
					// which gives minutesDur 4 and secondsDur 5 and is drawn as "04:05".
					long duration = player.getDuration()/1000000;
					long mediaTime = player.getMediaTime()/1000000;

					long minutesDur = duration/60;
					long secondsDur = duration - (minutesDur * 60);

					long minutesTime = mediaTime/60;
					long secondsTime = mediaTime - (minutesTime * 60);
			
					g.drawString
					(
						"" + 
						(minutesTime >= 10 ? ""+minutesTime:"0"+minutesTime) +
						":"	+ (secondsTime >= 10 ? ""+secondsTime:"0"+secondsTime) +
						" / " +
						(minutesDur >= 10 ? ""+minutesDur:"0"+minutesDur) +
						":" + (secondsDur >= 10 ? ""+secondsDur:"0"+secondsDur)
						,8, 48  + g.getFont().getHeight() * 2,0
					);
				}
			}
			else
			{			
				if (player.getState()==Player.STARTED)
				{			
					// For other formats it draws the whole seconds played, capped at 100, followed
					// by a percent sign.
					long t = player.getMediaTime()/1000000;
					if (t > 100)
					{
						t = 100;	
					}
					g.drawString
					(
						"" + t + "%" 
						,8, 48  + g.getFont().getHeight() * 2,0
					);
				}				
			}
            // Paint the volume level, once the player has supplied a VolumeControl
			if (volumeControl != null)
			{
				int vLevel = volumeControl.getLevel();
				g.drawString("Progress: "+vLevel+"%",8, 48  + g.getFont().getHeight() * 3,0);
			}
		}
            
		// Clock 
        Calendar timeDate   = Calendar.getInstance();
        // Uses the 24-hour field, so 9:05 pm is drawn as "21:05"; the clock is centred on the
        // bottom text line.
        int      hours      = timeDate.get(Calendar.HOUR_OF_DAY);
        int      minutes    = timeDate.get(Calendar.MINUTE);
        String   hourString = formatTwoDigits(hours);
        String	 minuteString = formatTwoDigits(minutes);
        String   time       = hourString+":"+minuteString;
		Font	 clockFont = g.getFont();
		// gets the width of the clock 
		int		 timeW = clockFont.stringWidth(time);
		g.setColor(0xffff00);
		g.drawString(time, (getWidth() - timeW)/2, getHeight() - g.getFont().getHeight(),0);
	}

    /*
     * Converts an int into a String prepending a 0 if the number is less then 10
     */
    private static String formatTwoDigits(int n)
    {
        // For example 7 gives "07" and 12 gives "12"; a negative number also gets the leading
        // zero.
        if (n < 10)
            return "0"+n;
        else
            return n+"";
    }

    /*
     * Handles key press/release events.
     * @param key
     * The key code.
     */
	protected final void keyReleased(int key) {
		//close this screen
		if (key == Canvas.KEY_NUM0) {
			//release the resources
			releaseResources();
			//cancel the timer
			timer.cancel();
			// Clearing the field after cancel means the RepaintTask never fires again for this
			// canvas.
			timer = null;
			//switch to list screen
			returnToList();
		} else if (key == -21) {
			//close this screen
			//release the resources
			releaseResources();
			//cancel the timer
			timer.cancel();
			timer = null;
			//switch to list screen
			returnToList();
		} else if (key == -22) {
			// Restart the song
			//release the resources
			releaseResources();
			//reattach the player
			startPlayback();
		} else if (player != null && player.getState() == Player.STARTED && key == Canvas.KEY_STAR) {
			// volume down
			volumeControl.setMute(false);
			// VolumeControl.setLevel clamps to 0..100, so pressing at 5 gives 0 and pressing at 95
			// gives 100. Unmuting first makes the new level audible at once.
			volumeControl.setLevel(volumeControl.getLevel() -  10);
		} else if (player != null && player.getState() == Player.STARTED && key == Canvas.KEY_POUND) { 
			// volume up
			volumeControl.setMute(false);
			volumeControl.setLevel(volumeControl.getLevel() +  10);		
		} else if (player != null && player.getState() == Player.STARTED && key == Canvas.KEY_NUM2) { 
			// mute/unmute
			volumeControl.setMute(!volumeControl.isMuted());		
		} else if (key == -1) {		
			//play the file
			if (player != null && player.getState() == Player.PREFETCHED) {
				// Resumes only from PREFETCHED. A failure to start is ignored, and the state shown
				// changes only if a player event or a repaint follows.
				try {
					player.start();
				} catch (MediaException ex) {
				}
			}	
		} else if (key == -6) {		
			//pause the file
			if (player != null && player.getState() == Player.STARTED) {
				try {
					player.stop();
				} catch (MediaException ex) {
				}
			}				
		} else if (key == -5) {
			// Needs playlist to have been assigned by the caller. For example, with 3 entries and
			// currentIndex 2, the index wraps to 0.
			if (playlist.size() != 0)
			{
				currentIndex ++;
				if (currentIndex > playlist.size()-1)
				{
					currentIndex = 0;
				}				
				//release the resources
				releaseResources();
				// Concatenating with "" turns whatever object the playlist holds into the path
				// string.
				filePath = ""+playlist.elementAt(currentIndex);	
				//start the playback
				startPlayback();							
			}
		} else if (key == -2) {
			if (playlist.size() != 0)
			{
				// Going back from index 0 wraps to the last entry, for example to 2 with 3
				// entries.
				currentIndex --;
				if (currentIndex < 0)
				{
					currentIndex = playlist.size()-1;
				}	
				//release the resources
				releaseResources();
				filePath = ""+playlist.elementAt(currentIndex);	
				//start the playback
				startPlayback();							
			}
		} else if (key == Canvas.KEY_NUM6 && player != null && player.getState() == Player.STARTED) {
			// Skip forward
			try {
				long mediaTime = player.getMediaTime();
				long duration = player.getDuration();
				if (mediaTime!=Player.TIME_UNKNOWN && duration!=Player.TIME_UNKNOWN)
				{
					// Jumps by a tenth of the duration. At 50,000,000 µs of 200,000,000 the new
					// time is 70,000,000; a jump that would reach the last microsecond is skipped,
					// not clamped.
					long num = duration/10;
					mediaTime += num;
					if (mediaTime < duration-1)
					{
						player.setMediaTime(mediaTime);					
					}
				}				
			} catch (Exception e2){}			
		} else if (key == Canvas.KEY_NUM4 && player != null && player.getState() == Player.STARTED) {
			//Skip backward 
			try {
				long mediaTime = player.getMediaTime();
				long duration = player.getDuration();
				if (mediaTime!=Player.TIME_UNKNOWN && duration!=Player.TIME_UNKNOWN)
				{				
					long num = duration/10;
					mediaTime -= num;
					// A step that would land at or before zero is skipped, so near the start the
					// position does not change.
					if (mediaTime > 0)
					{
						player.setMediaTime(mediaTime);						
					}
				}				
			} catch (Exception e2){}
		} else if (key == Canvas.KEY_NUM5) { 
			// Toggle the backlight
			backlightOn = !backlightOn;
			// Turning it on lights it for 3,000,000 ms; turning it off flashes it for only 1000
			// ms, after which the device's normal timeout applies.
			if (backlightOn)
			{
				//Set backlight on
				display.flashBacklight(3000000);
			}
			else
			{
				//Set backlight off
				display.flashBacklight(1000);
			}
		}
	}

    /**
     * Starts the playback of a specified media file.
     * @param d
     * The display to switch to on exit.
     * @param returnTo
     * The screen to show in order to return to. Must be a List screen.
     * @param fPath
     * The media file location.
     * @return
     * Returns the new Mp3PlayerCanvas instance.
     */
	public static Mp3PlayerCanvas open(Display d, Displayable returnTo, String fPath) {
		// playlist is not set here and currentIndex is set to 0 only after playback starts, so the
		// caller must assign playlist before the next or previous keys are used.
		Mp3PlayerCanvas FMPlayer = new Mp3PlayerCanvas();
		FMPlayer.display = d;
		FMPlayer.returnScreen = returnTo;
		FMPlayer.filePath = fPath;
		//switch to this canvas
		d.setCurrent(FMPlayer);	
      //start the playback
        FMPlayer.startPlayback();
		FMPlayer.currentIndex = 0;
		return FMPlayer;
	}

    /**
     * Returns to the List screen.
     */
	private void returnToList() {
		// returnTo must be a List. The entry whose text equals the file name from
		// Resources.getFilename is selected, so the list reopens on the track just heard.
		List returnList = (List)returnScreen;
		String fileName = Resources.getFilename(filePath);
		for (int i = 0; i < returnList.size(); i++) {
			if (returnList.getString(i).equals(fileName)) {
				returnList.setSelectedIndex(i, true);
				break;
			}
		}
		// Leaving resets the backlight toggle to on, so the next open starts with it lit.
		backlightOn = true;
		display.flashBacklight(3000000);
		display.setCurrent(returnScreen);
	}
	
    /**
     * Starts the playback of the attached player.
     */
	private void startPlayback() {
        try {
			// Release any resources tied up by other players 
			player = null;
			// Dropping the old references before System.gc lets the memory of a previous player be
			// collected before a new one is created.
			volumeControl = null;
			// Collect any free memory 
			System.gc();
            // Create the player 
			player = Manager.createPlayer("file:/" + filePath);
            // Realize the player 
			player.realize();
            //Prefetch the player 
			player.prefetch();                        	
			// Controls are read after realize and prefetch, once the player has been set up. Any
			// exception in this block releases the player, so none is kept half set up.
			volumeControl = (VolumeControl)player.getControl("VolumeControl");
			// Make sure to preserve the volume level and mute state from before player was destroyed and recreated
			if (savedVolume != -1)
			{
				volumeControl.setLevel(savedVolume);
			}
			// The saved mute state is always applied, while the saved level is applied only when
			// one has been recorded.
			volumeControl.setMute(savedMute);
            // Listen for player events 
            player.addPlayerListener(this);			
            // Start the playback 
			player.start();                        
        } catch (Exception ex) {
			releaseResources();
        }
	}

	/**
	 * Plays the file through a stream from FileSource instead of a URL. The content type comes
	 * from getMIME, and the stream is closed right after start returns.
	 */
	private void startStreamPlayback() {
		try {
			//create the stream
			FileSource server = new FileSource(filePath);
			InputStream inStream = server.openInputStream();
			//create the player from the stream
			player = Manager.createPlayer(inStream, getMIME(filePath));
			//Realize the player
			player.realize();
			//prefetch the media
			player.prefetch();
			// set the volume control
			volumeControl = (VolumeControl)player.getControl("VolumeControl");
			// Make sure to preserve the volume level and mute state from before player was destroyed and recreated
			if (savedVolume != -1)
			{
				volumeControl.setLevel(savedVolume);
			}
			volumeControl.setMute(savedMute);
            // Listen for player events 
            player.addPlayerListener(this);			
			// play the media
			player.start();
			inStream.close();			
		} catch (Exception ex) {
			releaseResources();
		}		
	}

	/**
	 * Closes the player's resources. Do this when moving from the Media Player
	 * screen.
	 */
	private void releaseResources() {
		// Close any controls which could be holding resources 
		if (volumeControl != null) {
			// Volume and mute are saved into the static fields before the control is dropped, so
			// the next startPlayback restores them.
			try {
				// Remember the last state so we can recreate the player
				savedMute = volumeControl.isMuted();
				savedVolume = volumeControl.getLevel();
			}
			catch (Exception ex) {
				// If reading the state fails, the next player keeps its default level.
				savedVolume = -1;
			}
			volumeControl = null;
		}
        // Release the player and its resources 
		if (player != null) {
			// Each step has its own try block, so a failure in stop or deallocate does not skip
			// close.
			try {
				player.stop();
			} catch (Exception ex) { }
            try {
                player.deallocate();
            } catch (Exception ex) { }
            try {
                player.close();
            } catch (Exception ex) { }
			player = null;
		}
	}
	
    /**
     * Returns the MIME type of the given file.
     */
    static String getMIME(String fileName) {
        // The match is case-insensitive after trimming. Both .M4A and .AAC map to the same type.
        String ffname = fileName.trim().toUpperCase();
        String ctype = "";        
        if (ffname.endsWith(".WAV"))
            ctype = "audio/x-wav";
        else if (ffname.endsWith(".MP3"))
            ctype = "audio/mpeg";
        else if (ffname.endsWith(".MP4"))
            ctype = "audio/mp4";
        else if (ffname.endsWith(".M4A"))
            ctype = "audio/m4a";
        else if (ffname.endsWith(".AAC"))
            ctype = "audio/m4a";            
        else if (ffname.endsWith(".MID"))
            ctype = "audio/midi";
        else if (ffname.endsWith(".MIDI"))
            ctype = "audio/midi";
        else if (ffname.endsWith(".AMR"))
            ctype = "audio/amr";
        else if (ffname.endsWith(".IMY"))
            ctype = "audio/imy";  
        // An unknown extension returns the empty string.
        return ctype;
    }
}
