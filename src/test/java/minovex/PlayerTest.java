/*
 * Tests the audio player on WAV files of silence played by SilentPlayer, which keeps time, state
 * and volume without making sound. Each test opens a track from the list the class shares, waits
 * for STARTED, reads the canvas's private fields through Phone.field, and leaves with '0' to
 * return to the list.
 */
package minovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayerTest {
	static List list;

	static void wav(String name, double seconds) throws Exception {
		// At 8000 one-byte mono frames a second, 20 seconds is 160000 frames. Manager reads that
		// as 160000 * 1000000 / 8000 = 20000000 µs, so a tenth is 2000000.
		int frames = (int) (8000 * seconds);
		AudioInputStream silence = new AudioInputStream(new ByteArrayInputStream(new byte[frames]),
				new AudioFormat(8000, 8, 1, true, false), frames);
		AudioSystem.write(silence, AudioFileFormat.Type.WAVE, Phone.file("c/" + name));
	}

	@BeforeClass
	public static void openRoot() throws Exception {
		Phone.start("c");
		wav("a.wav", 20);
		wav("b.wav", 20);
		// Half a second, so its end of media comes soon enough to see the player start the next
		// track on its own.
		wav("short.wav", 0.5);
		list = Phone.openRoot();
	}

	static Mp3PlayerCanvas open(String name) throws Exception {
		Phone.open(list, name);
		Phone.waitFor(() -> Phone.current() instanceof Mp3PlayerCanvas);
		Mp3PlayerCanvas canvas = (Mp3PlayerCanvas) Phone.current();
		Phone.waitFor(() -> state(canvas) == Player.STARTED);
		return canvas;
	}

	static Player player(Mp3PlayerCanvas canvas) throws Exception {
		return (Player) Phone.field(canvas, "player");
	}

	static int state(Mp3PlayerCanvas canvas) throws Exception {
		Player player = player(canvas);
		// -1 stands for no player and matches none of Player's state constants.
		return player == null ? -1 : player.getState();
	}

	static VolumeControl volume(Mp3PlayerCanvas canvas) throws Exception {
		return (VolumeControl) player(canvas).getControl("VolumeControl");
	}

	static String track(Mp3PlayerCanvas canvas) throws Exception {
		return Resources.getFilename((String) Phone.field(canvas, "filePath"));
	}

	/** The name of the playlist's entry steps away from the current one, wrapping. */
	static String after(Mp3PlayerCanvas canvas, int steps) {
		Vector<?> playlist = canvas.playlist;
		// Adding the size keeps the sum non-negative for steps down to -size: index 0, steps -1,
		// size 3 gives (0 - 1 + 3) % 3 = 2.
		int index = (canvas.currentIndex + steps + playlist.size()) % playlist.size();
		return Resources.getFilename((String) playlist.elementAt(index));
	}

	static void leave(Mp3PlayerCanvas canvas) throws Exception {
		Phone.key('0');
		Phone.waitFor(() -> Phone.current() == list);
	}

	@Test
	public void playsPausesResumesAndZeroReturnsToTheListWithTheTrackSelected() throws Exception {
		Mp3PlayerCanvas canvas = open("a.wav");
		assertEquals("a.wav", track(canvas));
		assertEquals(3, canvas.playlist.size());
		Phone.key(-6);
		// -6 pauses the track: the player goes back to PREFETCHED, and SilentPlayer then returns
		// the stored media time, so the time must not move during the 200 ms.
		Phone.waitFor(() -> state(canvas) == Player.PREFETCHED);
		long paused = player(canvas).getMediaTime();
		Thread.sleep(200);
		assertEquals(paused, player(canvas).getMediaTime());
		Phone.key(-1);
		Phone.waitFor(() -> state(canvas) == Player.STARTED);
		leave(canvas);
		assertEquals("a.wav", list.getString(list.getSelectedIndex()));
		// Leaving must also drop the canvas's timer and its player.
		assertNull(Phone.field(canvas, "timer"));
		assertNull(player(canvas));
	}

	@Test
	public void nextAndPreviousWrapAndTheEndOfATrackStartsTheNext() throws Exception {
		Mp3PlayerCanvas canvas = open("a.wav");
		// The previous track is worked out before the key changes currentIndex.
		String previous = after(canvas, -1);
		Phone.key(-2);
		Phone.waitFor(() -> track(canvas).equals(previous) && state(canvas) == Player.STARTED);
		Phone.key(-5);
		Phone.waitFor(() -> track(canvas).equals("a.wav"));
		// There are three tracks, so three -5 presses come back round to a.wav.
		for (int i = 0; i < 3; i++)
			Phone.key(-5);
		Phone.waitFor(() -> track(canvas).equals("a.wav") && state(canvas) == Player.STARTED);
		leave(canvas);

		Mp3PlayerCanvas shortTrack = open("short.wav");
		// No key is pressed here: short.wav runs out, SilentPlayer posts END_OF_MEDIA, and the
		// canvas must move on to the next entry by itself.
		String next = after(shortTrack, 1);
		Phone.waitFor(() -> track(shortTrack).equals(next) && state(shortTrack) == Player.STARTED);
		leave(shortTrack);
	}

	@Test
	public void volumeStaysWithin0And100AndLevelAndMuteCarryOverToTheNextTrack() throws Exception {
		Mp3PlayerCanvas canvas = open("a.wav");
		// Twelve steps go past either end of 0..100 to check the clamp. The single '#' after 0
		// shows a step of 10, and '2' mutes.
		for (int i = 0; i < 12; i++)
			Phone.key('#');
		Phone.waitFor(() -> volume(canvas).getLevel() == 100);
		for (int i = 0; i < 12; i++)
			Phone.key('*');
		Phone.waitFor(() -> volume(canvas).getLevel() == 0);
		Phone.key('#');
		Phone.key('2');
		Phone.waitFor(() -> volume(canvas).isMuted() && volume(canvas).getLevel() == 10);
		Phone.key(-5);
		Phone.waitFor(() -> !track(canvas).equals("a.wav") && state(canvas) == Player.STARTED);
		// The next track's player takes over both the level and the mute.
		assertEquals(10, volume(canvas).getLevel());
		assertTrue(volume(canvas).isMuted());
		Phone.key('2');
		Phone.waitFor(() -> !volume(canvas).isMuted());
		leave(canvas);
	}

	@Test
	public void seekMovesByATenthAndNotPastTheEnds() throws Exception {
		Mp3PlayerCanvas canvas = open("a.wav");
		Player player = player(canvas);
		long tenth = player.getDuration() / 10;
		assertEquals(2000000, tenth);
		Phone.key('4');
		Thread.sleep(200);
		assertTrue(player.getMediaTime() < tenth);
		long before = player.getMediaTime();
		Phone.key('6');
		Phone.waitFor(() -> player.getMediaTime() >= before + tenth);
		// A forward seek adds a tenth; the extra second allows for the clock running in the
		// meantime.
		assertTrue(player.getMediaTime() < before + tenth + 1000000);
		long ahead = player.getMediaTime();
		Phone.key('4');
		Phone.waitFor(() -> player.getMediaTime() < ahead - tenth / 2);
		player.setMediaTime(player.getDuration() - tenth / 2);
		Phone.key('6');
		Thread.sleep(200);
		// Half a tenth before the end, '6' must not seek: after 200 ms the time is about 19.2 s,
		// which is below 19.5 s.
		assertTrue(player.getMediaTime() < player.getDuration() - tenth / 4);
		leave(canvas);
	}

	@Test
	public void aTrackGoneSinceTheListWasShownLeavesNoPlayerAndTheKeysStillWork() throws Exception {
		File gone = Phone.file("c/gone.wav");
		// The list was loaded while b.wav existed, so its entry stays while the file is gone.
		// Manager.createPlayer throws on the missing file, which leaves the canvas without a
		// player.
		assertTrue(Phone.file("c/b.wav").renameTo(gone));
		try {
			Phone.open(list, "b.wav");
			Phone.waitFor(() -> Phone.current() instanceof Mp3PlayerCanvas);
			Mp3PlayerCanvas canvas = (Mp3PlayerCanvas) Phone.current();
			assertNull(player(canvas));
			// Each key runs with no player and must not stop the canvas; -5 then still reaches the
			// next track.
			for (int key : new int[] {'*', '#', '2', -1, -6, '6', '4'})
				Phone.key(key);
			String next = after(canvas, 1);
			Phone.key(-5);
			Phone.waitFor(() -> track(canvas).equals(next) && state(canvas) == Player.STARTED);
			leave(canvas);
		} finally {
			// The file is renamed back because the shared list and the other tests expect b.wav.
			gone.renameTo(Phone.file("c/b.wav"));
		}
	}
}
