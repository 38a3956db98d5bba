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

};
