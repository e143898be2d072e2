/*
 * Stand-in for the phone's media engine (javax.microedition.media.Manager), taking the place of
 * MicroEmulator's, whose createPlayer(String) returns null and whose players have no VolumeControl
 * and no states. There is no sound card here: the players it makes (SilentPlayer) read the file,
 * take its duration from it and keep time, states, volume and events as JSR-135 says, without
 * making a sound.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

public final class Manager {

	private Manager() {
	}

	/**
	 * Opens the file at the locator through FileConnection; a missing or unreadable file throws.
	 */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		InputStream in = Connector.openInputStream(locator);
		try {
			return createPlayer(in, locator.toLowerCase().endsWith(".mp3") ? "audio/mpeg" : null);
		} finally {
			in.close();
		}
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = stream.read(buffer)) > 0;)
			data.write(buffer, 0, n);
		return new SilentPlayer(type, duration(data.toByteArray(), type));
	}

	/**
	 * The media's length in microseconds, read from WAV (and the other sampled formats Java reads),
	 * MIDI or MP3 data; TIME_UNKNOWN for anything else.
	 */
	private static long duration(byte[] data, String type) {
		try {
			AudioInputStream sampled = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
			return (long) (sampled.getFrameLength() * 1000000L / sampled.getFormat().getFrameRate());
		} catch (Exception e) {
		}
		try {
			return MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength();
		} catch (Exception e) {
		}
		if ("audio/mpeg".equals(type)) {
			try {
				Bitstream frames = new Bitstream(new ByteArrayInputStream(data));
				double ms = 0;
				for (Header frame; (frame = frames.readFrame()) != null; frames.closeFrame())
					ms += frame.ms_per_frame();
				if (ms > 0)
					return (long) (ms * 1000);
			} catch (Exception e) {
			}
		}
		return Player.TIME_UNKNOWN;
	}
}
