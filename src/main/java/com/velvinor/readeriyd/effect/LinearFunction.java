/*
 * Represents the line y = slope * x + intercept, built from a slope and intercept, from a slope
 * and a point, or from two points. A zero slope is replaced by 0.01, and two points with equal x
 * get slope 9999, so solveX never divides by zero. It also offsets a line by a perpendicular
 * distance and intersects two lines.
 */
package com.velvinor.readeriyd.effect;

/** 
 *  * 描述函数y = kx + b
 */
public final class LinearFunction
{
	public float slope = 1.0f;// 直线的斜率
	public float intercept = 0.0f;// 直线的截距

	public LinearFunction(float slope, float intercePoint)
	{
		if (slope == 0.0f){
			this.slope = 0.01f;
		}else{
			this.slope = slope;
		}
		intercept = intercePoint;
	}

	/**
	 * Point-slope form: a slope of 2 through (3, 10) gives intercept 10 - 3*2 = 4.
	 */
	public LinearFunction(float tangent, float pointX, float pointY)
	{
		if (tangent == 0.0f){
			this.slope = 0.01f;
		}else{
			this.slope = tangent;
		}
		intercept = pointY - pointX * this.slope;
	}

	public LinearFunction(float x1, float y1, float x2, float y2)
	{
		// Equal y is checked first, so two identical points get slope 0.01. Otherwise, (0, 0) and
		// (2, 4) give slope 2 and intercept 0.
		if (y2 == y1)
			this.slope = 0.01f;
		else if (x2 == x1)
			this.slope = 9999.0f;
		else
		{
			this.slope = (y2 - y1) / (x2 - x1);
		}
		this.intercept = y1 - slope * x1;
	}

	/** 
	 *两线相交
	 */
	public static float[] intersect(LinearFunction function1,
			LinearFunction function2) {
		float[] res = new float[2];
		// Solves k1*x + b1 = k2*x + b2 as x = (b1 - b2) / (k2 - k1). For example, y = x and y = -x
		// + 4 meet at (2, 2).
		res[0] = (function1.intercept - function2.intercept)/ (function2.slope - function1.slope);
		res[1] = function1.slope * res[0] + function1.intercept;

		return res;
	}

	public final float solveX(float y)
	{
		return (y - intercept) / slope;
	}


	public final LinearFunction offset(double offset, boolean up)
	{
		// A perpendicular distance d becomes a vertical shift of d / cos(atan(k)), which is d *
		// sqrt(1 + k²); slope 1 and d 10 give about 14.14. up adds the shift and otherwise it is
		// subtracted.
		double diff = offset / Math.cos(Math.atan(slope));
		if (up)
		{
			return new LinearFunction(slope, (float)diff + intercept);
		}
		else
		{
			return new LinearFunction(slope, intercept - (float)diff);
		}
	}

	public final float evaluate(float x)
	{
		return slope * x + intercept;
	}
}
