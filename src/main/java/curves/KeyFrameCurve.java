/*
 * Stores named keyframes as frame/value points and evaluates them through an Evaluator held in the
 * curve field. toString appends each point as "[frame , value]" after the name.
 */
package curves;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class KeyFrameCurve {
  static class Point2 {
	  int frame;
	  float value;
  }
  static class Evaluator {
	  public double evaluate(float frame){
		  throw null;
	  }
  }
  private int mode = 0;
  private String name;
  private String label = null;
  private Evaluator curve;
  public int count = 0;;
  ArrayList<Point2> points = new ArrayList<>();
  
  public float evaluate(float v) {
	return (float) curve.evaluate(v);
  }
  
  public String toString() {
	  String line = name;
	  // The "##.##" pattern rounds to two decimals and drops trailing zeros, so 1.50 prints as
	  // 1.5, 2.0 as 2 and 1.234 as 1.23.
	  NumberFormat df = new DecimalFormat("##.##");
	  
	  
	  
	  for (Point2 p: points) {
		  line += "["+p.frame +" , "+df.format(p.value) +"] ";
	  }
	  return line;
  }
  
}
