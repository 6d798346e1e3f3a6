/**
 * Builds a nanosecond time from the millisecond clock. Each call stores its timestamp in a ring of
 * 100 samples to average the step between calls; a step over 100 ms, or that long since the last
 * call, restarts the averaging.
 */
public final class SystemClock {

	private final int capacity=100;

	private long[] samples=new long[capacity];
	private long lastTime;
	private int index;
	private long accumulated;
	private boolean filled;
	private long delta;

	public long now(){
		long currentTime=1000000L*System.currentTimeMillis();
		if(filled){
			delta=(currentTime-samples[index])/capacity;
		}else{
			if(index==0){
				delta=0L;
			}else{
				delta=(currentTime-samples[0])/index;
			}
			if (index==capacity-1){
				filled=true;
			}
		}
		/*
		 * check every sample delta for sanity and re-initialize if necessary
		 */
		if (delta>100000000L || currentTime>(lastTime+100000000L)){
			delta=0;
			index=0;
			filled=false;
		}
		samples[index]=currentTime;
		index=(index+1)%capacity;
		// If the clock stood still or went back, the averaged step is added instead.
		if(currentTime>lastTime){
			if(currentTime>accumulated){
				accumulated=currentTime;
			}
		}else{
			accumulated+=delta;
		}
		lastTime=currentTime;
		return accumulated;
	}
}
