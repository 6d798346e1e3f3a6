/**
 * Paces a loop by sleeping once per throttle call so the average frame takes targetNanos. Each
 * call measures the time since the previous call less the last pause, stores it in a ring of
 * windowSize durations and keeps a running total; the next pause is the target minus the window
 * average, floored at zero.
 */
public final class FrameLimiter {

	private final long targetNanos;
	private final int windowSize;
	private final long spikeNanos;

	private final long[] history;
	private int index;
	private int count;
	private long sleepMillis;

	private long lastNanos;
	private long pauseNanos;
	private long total; // duration total

	public FrameLimiter(long targetNanos, int windowSize, long spikeNanos){
		this.targetNanos=targetNanos;
		this.windowSize=windowSize;
		this.spikeNanos=spikeNanos;
		this.history=new long[windowSize];
		this.sleepMillis=targetNanos/1000000L;
		this.pauseNanos=targetNanos;
	}

	public FrameLimiter(long frameRate){
		// With frameRate 30000 (Fixed 30) the target is 33333333 ns.
		this(Fixed.fromWhole(1000000000L)/frameRate,100,1000000000L);
	}

	public void throttle()throws InterruptedException{
		long nanos=(System.currentTimeMillis()*1000000);
		long duration=(nanos-lastNanos)-pauseNanos;
		lastNanos=nanos;
		// Compute frame rate
		long frameTime=history[index];
		history[index]=duration;
		total+=duration;
		index=(index+1)%windowSize;
		// Ignore spikes
		if(duration>spikeNanos){
			count=0;
			total=0;
			Thread.sleep(sleepMillis);
			return;
		}
		if(count==windowSize){
			total-=frameTime;
		}else{
			count++;
		}
		long averageFrameTime=total/count;
		pauseNanos=targetNanos-averageFrameTime;
		if(pauseNanos<0){
			pauseNanos=0;
		}
		sleepMillis=pauseNanos/1000000L;
		Thread.sleep(sleepMillis);
		return;
	}
}
