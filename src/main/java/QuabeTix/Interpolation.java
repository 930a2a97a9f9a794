package QuabeTix;

import java.util.Arrays;

// Interpolation von Tabellenfunktionen: linear, Polynom und natürliche kubische Splines.
// Die Koeffizienten werden einmal berechnet, die Werte bei jedem Aufruf.
// n ist jeweils der letzte Index der Stützstellen (5 Punkte: n = 4).

public class Interpolation {
	/**
	 * n = -1 means no coefficients yet. Until a calc method runs, every interpolate call returns
	 * NaN.
	 */
	private int n = -1;
	private double[] x;
	/**
	 * Stückweise Darstellung für linear und Splines: auf [x[i], x[i+1]] gilt
	 * f = a[i] + b[i]*h + c[i]*h^2 + d[i]*h^3 mit h = t - x[i].
	 * Beim Polynom hält a die Newtonschen dividierten Differenzen.
	 */
	private double[] a, b, c, d;

	/** Übernimmt die Stützstellen; die x-Werte müssen streng aufsteigen. */
	private void init(double[] xd, double[] yd, int n) {
		// !(a < b) also rejects NaN. xd and yd must hold at least n + 1 values.
		for (int i = 0; i < n; i++)
			if (!(xd[i] < xd[i + 1])) throw new IllegalArgumentException("Die x-Werte müssen streng aufsteigend sein!");
		this.n = n;
		// The copies keep later changes to the caller's arrays out of the coefficients.
		x = Arrays.copyOf(xd, n + 1);
		a = Arrays.copyOf(yd, n + 1);
		b = new double[n + 1];
		c = new double[n + 1];
		d = new double[n + 1];
	}

	public void calcLinearCoefficients(double[] xd, double[] yd, int n) {
		init(xd, yd, n);
		for (int i = 0; i < n; i++) b[i] = (a[i + 1] - a[i]) / (x[i + 1] - x[i]);
	}

	public void calcPolynomCoefficients(double[] xd, double[] yd, int n) {
		init(xd, yd, n);
		// dividierte Differenzen, a[k] = f[x0..xk]
		for (int k = 1; k <= n; k++)
			for (int i = n; i >= k; i--) a[i] = (a[i] - a[i - 1]) / (x[i] - x[i - k]);
	}

	public void calcSplinesCoefficients(double[] xd, double[] yd, int n) {
		init(xd, yd, n);
		// Tridiagonales System für c mit c[0] = c[n] = 0 (natürliche Randbedingung)
		double[] h = new double[n + 1], mu = new double[n + 1], z = new double[n + 1];
		for (int i = 0; i < n; i++) h[i] = x[i + 1] - x[i];
		for (int i = 1; i < n; i++) {
			// l is the pivot of the forward elimination. mu[0] and z[0] stay 0, so c[0] = 0, and
			// c[n] = 0 comes from the fresh array.
			double l = 2 * (x[i + 1] - x[i - 1]) - h[i - 1] * mu[i - 1];
			mu[i] = h[i] / l;
			z[i] = (3 * ((a[i + 1] - a[i]) / h[i] - (a[i] - a[i - 1]) / h[i - 1]) - h[i - 1] * z[i - 1]) / l;
		}
		// Back substitution from the right. b and d follow from c, so c[j + 1] is already final
		// here.
		for (int j = n - 1; j >= 0; j--) {
			c[j] = z[j] - mu[j] * c[j + 1];
			b[j] = (a[j + 1] - a[j]) / h[j] - h[j] * (c[j + 1] + 2 * c[j]) / 3;
			d[j] = (c[j + 1] - c[j]) / (3 * h[j]);
		}
	}

	/** Wert der stückweisen Darstellung; NaN außerhalb der Stützstellen. */
	private double stueckweise(double t) {
		if (n < 0 || !(t >= x[0] && t <= x[n])) return Double.NaN;
		int i = Arrays.binarySearch(x, t);
		// A miss returns -(insertion point) - 1, so -i - 2 is the index of the interval to the
		// left of t.
		if (i < 0) i = -i - 2;
		// The clamp puts t = x[n] into the last interval. With a single point (n = 0) it gives i =
		// 0 and h = 0, so the value is a[0].
		i = Math.max(Math.min(i, n - 1), 0);
		double h = t - x[i];
		return a[i] + h * (b[i] + h * (c[i] + h * d[i]));
	}

	public double interpolateLinear(double t) {
		return stueckweise(t);
	}

	/** Newtonsches Interpolationspolynom im Hornerschema; NaN außerhalb der Stützstellen. */
	public double interpolatePolynom(double t) {
		if (n < 0 || !(t >= x[0] && t <= x[n])) return Double.NaN;
		double r = a[n];
		// Horner form of the Newton polynomial, from the highest divided difference down to a[0].
		for (int k = n - 1; k >= 0; k--) r = r * (t - x[k]) + a[k];
		return r;
	}

	public double interpolateSplines(double t) {
		return stueckweise(t);
	}
}
