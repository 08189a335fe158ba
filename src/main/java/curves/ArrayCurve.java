/*
 * Keeps parallel frame and value arrays next to a curve: evaluate returns the curve's component 0
 * at v. toString prints the name followed by the first size frame/value pairs.
 */
package curves;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class ArrayCurve {
	protected Curve curve;
	private int size;
	protected int frames[] = new int[10];
	protected float values[] = new float[10];
	private String name;

	public float evaluate(float v) {
		return (float) curve.getPos(v, 0);
	}

	public String toString() {
		String line = name;

		NumberFormat df = new DecimalFormat("##.##");

		for (int i = 0; i < size; i++) {
			line += "[" + frames[i] + " , " + df.format(values[i]) + "] ";
		}
		return line;
	}

}
