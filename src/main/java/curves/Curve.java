/*
 * Abstract curve that reports its position at t into arrays or as one component, plus its slope.
 */
package curves;

public abstract class Curve {
	
	abstract public void getPos(double t, double[] out);
	abstract public void getPos(double t, float[] out);
	abstract public void getSlope(double t, double[] out);
	abstract public double getPos(double t, int j);

}
