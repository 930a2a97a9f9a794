package QuabeTix;

public class Interpolation {

  public void calcLinearCoefficients(double[] x, double[] y, int n) { }
  public void calcPolynomCoefficients(double[] x, double[] y, int n) { }
  public void calcSplinesCoefficients(double[] x, double[] y, int n) { }
  public double interpolateLinear(double x) { return Double.NaN; }
  public double interpolatePolynom(double x) { return Double.NaN; }
  public double interpolateSplines(double x) { return Double.NaN; }
}
