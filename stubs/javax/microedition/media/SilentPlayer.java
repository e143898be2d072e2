/*
 * Part of the stand-in for the phone's media engine (see Manager): a Player with no sound card.
 * Its media time runs with the clock while it is started; at the end it stops and tells its
 * listeners END_OF_MEDIA. It is its own VolumeControl: a level within 0..100 and a mute kept apart.
 */
package javax.microedition.media;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

final class SilentPlayer implements Player, VolumeControl {
	private final String type;
	private final long duration;
	private int state = UNREALIZED;
	// The media time when last set or stopped, and the clock (ms) at the last start.
	private long mediaTime = 0;
	private long startedAt;
	private int level = 100;
	private boolean muted = false;
	private final Vector listeners = new Vector();
	// Runs the end of media and delivers the events, in order.
	private final Timer events = new Timer(true);
	private TimerTask end;

	SilentPlayer(String type, long duration) {
		this.type = type;
		this.duration = duration;
	}

	public synchronized void realize() throws MediaException {
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state == STARTED)
			return;
		state = STARTED;
		startedAt = System.currentTimeMillis();
		scheduleEnd();
		post(PlayerListener.STARTED, new Long(mediaTime));
	}

	public synchronized void stop() throws MediaException {
		if (state != STARTED)
			return;
		mediaTime = getMediaTime();
		state = PREFETCHED;
		if (end != null)
			end.cancel();
		post(PlayerListener.STOPPED, new Long(mediaTime));
	}

	public synchronized void deallocate() {
		if (state == PREFETCHED)
			state = REALIZED;
	}

	public synchronized void close() {
		if (state == CLOSED)
			return;
		state = CLOSED;
		events.cancel();
		listeners.removeAllElements();
	}

	public synchronized long setMediaTime(long now) throws MediaException {
		now = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
		mediaTime = now;
		if (state == STARTED) {
			startedAt = System.currentTimeMillis();
			scheduleEnd();
		}
		return now;
	}

	public synchronized long getMediaTime() {
		if (state != STARTED)
			return mediaTime;
		long now = mediaTime + (System.currentTimeMillis() - startedAt) * 1000;
		return duration == TIME_UNKNOWN ? now : Math.min(now, duration);
	}

	public synchronized int getState() {
		return state;
	}

	public long getDuration() {
		return duration;
	}

	public String getContentType() {
		return type;
	}

	public void setLoopCount(int count) {
	}

	public synchronized void addPlayerListener(PlayerListener listener) {
		listeners.addElement(listener);
	}

	public synchronized void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control[] getControls() {
		return new Control[] {this};
	}

	public Control getControl(String name) {
		return "VolumeControl".equals(name) ? this : null;
	}

	public synchronized void setMute(boolean mute) {
		muted = mute;
	}

	public synchronized boolean isMuted() {
		return muted;
	}

	public synchronized int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public synchronized int getLevel() {
		return level;
	}

	private void scheduleEnd() {
		if (end != null)
			end.cancel();
		if (duration == TIME_UNKNOWN)
			return;
		end = new TimerTask() {
			public void run() {
				synchronized (SilentPlayer.this) {
					if (state != STARTED || end != this)
						return;
					mediaTime = duration;
					state = PREFETCHED;
					post(PlayerListener.END_OF_MEDIA, new Long(duration));
				}
			}
		};
		events.schedule(end, Math.max(0, (duration - mediaTime) / 1000));
	}

	/**
	 * Hands the event to the listeners on the events thread, after those before it.
	 */
	private void post(final String event, final Object data) {
		final PlayerListener[] targets = new PlayerListener[listeners.size()];
		listeners.copyInto(targets);
		events.schedule(new TimerTask() {
			public void run() {
				for (int i = 0; i < targets.length; i++)
					targets[i].playerUpdate(SilentPlayer.this, event, data);
			}
		}, 0);
	}
}
