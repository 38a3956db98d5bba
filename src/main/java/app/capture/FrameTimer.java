package app.capture;

public class FrameTimer
{	
	public FrameTimer()
	{
		lastNanos = System.nanoTime();
	}
	
	long startNanos = System.nanoTime();
	int index = 0;							
	
	long lastNanos = 0;
	
	/**
	 * Fixed buffer of 30 entries, so any index into it must stay below 30.
	 */
	long[] frameDurations = new long[30];
	int frameCount = 0;

	/**
	 * Stores the time since the last frame in the ring. Returns the frames per second over the
	 * ring each time it has gone round once, else 0.
	 */
	public float tick() {
		long now = System.nanoTime();
		frameDurations[index] = now - lastNanos;
		lastNanos = now;
		index = (index + 1) % frameDurations.length;
		if (index != 0)
			return 0.0f;
		long total = 0;
		for (long duration : frameDurations)
			total += duration;
		return frameDurations.length * 1e9f / total;
	}

	/**
	 * Starts the frame count afresh.
	 */
	public void restart() {
		startNanos = System.nanoTime();
		frameCount = 0;
	}

	/**
	 * Counts one more frame since the last restart and returns the count.
	 */
	public int countFrame() {
		return ++frameCount;
	}

}
