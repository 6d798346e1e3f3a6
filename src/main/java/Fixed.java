/**
 * Fixed-point arithmetic on long values scaled by 1000, so 1.5 is held as 1500, plus table-based
 * sine and cosine of angles given in Fixed degrees. Values are built with fromWhole or fromParts,
 * combined with add, subtract, multiply and divide, which rescale so results keep the same scale,
 * and turned back with toWhole, which truncates toward zero. sin and cos fold the angle into 0..90
 * degrees, then interpolate linearly between table entries spaced 10 degrees apart.
 */
public final class Fixed {

	/**
	 * Sine at 0, 10, ... 90 degrees, already in Fixed form, so 500 is 0.5.
	 */
	private  static final long sinTable[]={
			0,173,342,500,643,766,866,940,985,1000
		};

	private  static final long cosTable[]={
			1000,985,940,866,766,643,500,342,173,0
		};

	private Fixed(){
	}

	public static long fromWhole(long whole){
		if(whole > Long.MAX_VALUE/1000L){
			throw new RuntimeException("Integer too large.");
		}
		return whole*1000L;
	}

	public static long fromParts(long whole, long fraction){
		if(whole > Long.MAX_VALUE/1000L){
			throw new RuntimeException("Integer too large.");
		}
		if(fraction > 999L){
			throw new RuntimeException("Fraction too large.");
		}
		return whole*1000L+fraction;
	}

	public static long toWhole(long a){
		return a/1000L;
	}

	public static long add(long a, long b){
		return a+b;
	}

	public static long subtract(long a, long b){
		return a-b;
	}

	public static long multiply(long a, long b){
		// Dividing by 1000 undoes the doubled scale: 1500*2000/1000 gives 3000, i.e. 1.5*2=3.
		return a*b/1000L;
	}

	public static long divide(long a, long b){
		return a*1000L/b;
	}

	public static long perFrame(long value, long frameDelay){
		return divide(value, frameDelay);
	}

	public static long abs(long a){
		if(a < 0L) a=-a;
		return a;
	}

	public static long sign(long a){
		// Zero counts as positive and gives 1.
		return a<0L?-1:1;
	}

	public static long sin(long angle){
		angle%=Fixed.fromWhole(360L);
		if(angle<0L){
			angle+=Fixed.fromWhole(360L);
		}
		long sign=1L;
		// Angles past 180 become their negative twin, and the sine flips sign.
		if(angle>Fixed.fromWhole(180L)){
			angle-=Fixed.fromWhole(360L);
			sign=-1L;
		}
		angle=abs(angle);
		if(angle>Fixed.fromWhole(90L)){
			angle=Fixed.fromWhole(180L)-angle;
		}
		if(angle==Fixed.fromWhole(90L)){
			return sign*Fixed.fromWhole(1L);
		}if(angle==Fixed.fromWhole(0L)){
			return Fixed.fromWhole(0L);
		}
		// linear interpolation between the 10 degree table entries
		int i=(int)Fixed.toWhole(Fixed.divide(angle, Fixed.fromWhole(10L)));
		long y0=sinTable[i];
		long y1=sinTable[i+1];
		long x=Fixed.divide(angle, fromWhole(10L));
		long x0=Fixed.fromWhole(i);
		long x1=Fixed.fromWhole(i+1);
		// For 45000 (45 degrees): i=4, x=4500, slope 766-643=123 per step, times 500 gives 61, so
		// the result is 643+61=704.
		long v=Fixed.add(y0, Fixed.multiply(Fixed.divide(Fixed.subtract(y1, y0),Fixed.subtract(x1, x0)),Fixed.subtract(x,x0)));
		return sign*v;
	}

	public static long cos(long angle){
		angle%=Fixed.fromWhole(360L);
		if(angle<0L){
			angle+=Fixed.fromWhole(360L);
		}
		// After the shift below, cosine stays positive only between -90 and 90.
		long sign=-1L;
		if(angle>Fixed.fromWhole(180L)){
			angle-=Fixed.fromWhole(360L);
		}
		if(angle>=Fixed.fromWhole(-90L)&&angle<=Fixed.fromWhole(90L)){
			sign=1L;
		}
		angle=abs(angle);
		if(angle>Fixed.fromWhole(90L)){
			angle=Fixed.fromWhole(180L)-angle;
		}
		if(angle==Fixed.fromWhole(90L)){
			return Fixed.fromWhole(0L);
		}if(angle==Fixed.fromWhole(0L)){
			return sign*Fixed.fromWhole(1L);
		}
		// linear interpolation between the 10 degree table entries
		int i=(int)Fixed.toWhole(Fixed.divide(angle, Fixed.fromWhole(10L)));
		long y0=cosTable[i];
		long y1=cosTable[i+1];
		long x=Fixed.divide(angle, fromWhole(10L));
		long x0=Fixed.fromWhole(i);
		long x1=Fixed.fromWhole(i+1);
		long v=Fixed.add(y0, Fixed.multiply(Fixed.divide(Fixed.subtract(y1, y0),Fixed.subtract(x1, x0)),Fixed.subtract(x,x0)));
		return sign*v;
	}

}
