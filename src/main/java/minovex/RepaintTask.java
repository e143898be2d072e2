/*
 * A timer task that asks the given Mp3PlayerCanvas to repaint on each run.
 */
package minovex;

import java.util.TimerTask;

public final class RepaintTask extends TimerTask {
	private Mp3PlayerCanvas canvas;
	
	RepaintTask(Mp3PlayerCanvas canvas) {
		this.canvas = canvas;				
	}
	
	public final void run()
	{
		canvas.repaint();
	}
}
