/*
 * Tests the linear, polynomial and spline modes of Interpolation. In each mode the
 * calc…Coefficients method must run on the point arrays and the last index before the matching
 * interpolate… call. The sample points lie on y = x² + 1, so expected values follow from that
 * formula or from straight lines between neighbouring points.
 */
package QuabeTix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InterpolationTest {

  // Punkte auf y = x² + 1; n ist der letzte Index
  private final double[] x = {0, 1, 2, 4};
  private final double[] y = {1, 2, 5, 17};

  @Test
  void linearVerbindetNachbarpunkte() {
    Interpolation ip = new Interpolation();
    ip.calcLinearCoefficients(x, y, 3);
    for (int i = 0; i <= 3; i++) assertEquals(y[i], ip.interpolateLinear(x[i]), 1e-12);
    // 1.5 lies halfway between (1,2) and (2,5): 2 + 0.5·3 = 3.5.
    assertEquals(3.5, ip.interpolateLinear(1.5), 1e-12);
    // 3 lies halfway between (2,5) and (4,17): 5 + 0.5·12 = 11.
    assertEquals(11, ip.interpolateLinear(3), 1e-12);
    // x = 4.5 lies beyond the last point, and the result is NaN.
    assertTrue(Double.isNaN(ip.interpolateLinear(4.5)));
  }

  @Test
  void polynomGehtDurchAllePunkte() {
    Interpolation ip = new Interpolation();
    ip.calcPolynomCoefficients(x, y, 3);
    for (int i = 0; i <= 3; i++) assertEquals(y[i], ip.interpolatePolynom(x[i]), 1e-12);
    // A cubic through four points of x² + 1 is that parabola itself, so 1.5 gives 3.25.
    assertEquals(1.5 * 1.5 + 1, ip.interpolatePolynom(1.5), 1e-12);
    assertEquals(10, ip.interpolatePolynom(3), 1e-12);
  }

  @Test
  void natuerlicherSpline() {
    // (0,0), (1,1), (2,0): S(x) = 1,5x - 0,5x³ auf [0,1], symmetrisch dazu auf [1,2]
    Interpolation ip = new Interpolation();
    ip.calcSplinesCoefficients(new double[]{0, 1, 2}, new double[]{0, 1, 0}, 2);
    assertEquals(1, ip.interpolateSplines(1), 1e-12);
    assertEquals(0, ip.interpolateSplines(2), 1e-12);
    // S(0.5) = 1.5·0.5 − 0.5·0.125 = 0.6875; the mirror point 1.5 gives the same value.
    assertEquals(0.6875, ip.interpolateSplines(0.5), 1e-12);
    assertEquals(0.6875, ip.interpolateSplines(1.5), 1e-12);
    assertTrue(Double.isNaN(ip.interpolateSplines(-0.1)));
  }

  @Test
  void xWerteMuessenAufsteigen() {
    // The x values 0, 2, 1 do not ascend, so computing the coefficients throws.
    assertThrows(IllegalArgumentException.class,
            () -> new Interpolation().calcSplinesCoefficients(new double[]{0, 2, 1}, y, 2));
  }
}
