/*
 * Integrates a system of ordinary differential equations from a DGL object whose dgl(t, y, dy)
 * fills the derivatives. The constructor loads an embedded seven-stage Runge-Kutta pair; rkinit
 * binds system, tolerance, end time and step size, then rkstep advances with step control and
 * rkipol interpolates inside the last accepted step. eulerstep, heunstep and rkstdstep take one
 * step of the fixed size instead. Every method except rkinit returns the same internal yneu array,
 * so callers must copy it before the next call.
 */
package QuabeTix;

import GUI_Tools.AutoDialog;

import TalroNor.DGL;
import TalroNor.Statics;

import java.util.ResourceBundle;

// Berechnung von Differentialgleichungen mittels Runge-Kutta-Formeln

public class RungeKutta {
	private static final int SMAX = 16; // max. Anzahl von k[]
	private static final int DMAX = 7; // Maximalwert für Interpolationen
	private static final int NVARMAX = 18; // maximale Anzahl DGL
	private long ngood, nfail;
	/**
	 * Set by rkcoeff: s stages per step, ss stages for rkipol, d the interpolation degree, p the
	 * exponent of the step control; fsal lets a step's last stage serve as the next step's first.
	 */
	private int s, ss, q, p, d;
	private boolean fsal;
	/**
	 * The tableau arrays are static and refilled by every constructor call with the same values;
	 * the row sums c[] are cleared first, so instances share them without conflict.
	 */
	private static double[][] a = new double[SMAX][SMAX - 1];
	private static double[] b = new double[SMAX];
	private static double[] bdach = new double[SMAX];
	private static double[] berr = new double[SMAX];
	private static double[] c = new double[SMAX];
	private static double[][] beta = new double[DMAX + 1][SMAX];
	private static double potenz;
	private double eps, tend;
	private int nvar;
	private boolean autonom, neu;
	private double k[][] = new double[SMAX][NVARMAX];
	/**
	 * h0 is the size of the last attempt in rkstep and tt its start time; rkipol works over tt to
	 * tt + h0.
	 */
	private double h0, tt;
	private double[] ybeg = new double[NVARMAX];

	private double Schrittweite; // Intern gespeicherte Schrittweite
	private double tlast = Double.MAX_VALUE; // Verhindert doppelte Berechnungen bei gleichen Zeitpunkten
	private DGL dgl;

	/**
	 * Failure count at the latest warning; it is reset only by rkinit.
	 */
	int maxfail;

	public RungeKutta() {
		rkcoeff();
	}

	/**
	 * Asks whether to keep shrinking the step; cancelling or closing the dialog throws an
	 * Exception with s, which ends rkstep.
	 */
	private void error(String s) throws Exception {
		if (new AutoDialog().display(ResourceBundle.getBundle("QuabeTix/RungeKutta").getString("Achtung!") + " dt=" + Statics.doubleToString(Schrittweite),
				ResourceBundle.getBundle("QuabeTix/RungeKutta").getString("Die_Schrittweite_muss_weiter_verkleinert_werden."),
				ResourceBundle.getBundle("QuabeTix/RungeKutta").getString("Weiter"), ResourceBundle.getBundle("QuabeTix/RungeKutta").getString("Abbrechen")) == false)
			throw new Exception(s);
	}

	private static double max(double a, double b) {
		return (a > b ? a : b);
	}

	private void rkcoeff() {
		q = 5;
		p = 4;
		s = 7;
		ss = 7;
		d = 5;
		fsal = true;
		a[1][0] = 0.2;
		a[2][0] = 3.0 / 40.0;
		a[2][1] = 9.0 / 40.0;
		a[3][0] = 44.0 / 45.0;
		a[3][1] = -56.0 / 15.0;
		a[3][2] = 32.0 / 9.0;
		a[4][0] = 19372.0 / 6561.0;
		a[4][1] = -25360.0 / 2187.0;
		a[4][2] = 64448.0 / 6561.0;
		a[4][3] = -212.0 / 729.0;
		a[5][0] = 9017.0 / 3168.0;
		a[5][1] = -355.0 / 33.0;
		a[5][2] = 46732.0 / 5247.0;
		a[5][3] = 49.0 / 176.0;
		a[5][4] = -5103.0 / 18656.0;
		a[6][0] = 35.0 / 384.0;
		a[6][2] = 500.0 / 1113.0;
		a[6][3] = 125.0 / 192.0;
		a[6][4] = -2187.0 / 6784.0;
		a[6][5] = 11.0 / 84.0;
		// The last tableau row equals the weights b, which is why rkstep can reuse the final stage
		// as the next first stage.
		b[0] = a[6][0];
		b[2] = a[6][2];
		b[3] = a[6][3];
		b[4] = a[6][4];
		b[5] = a[6][5];
		bdach[0] = 5179.0 / 57600.0;
		bdach[2] = 7571.0 / 16695.0;
		bdach[3] = 393.0 / 640.0;
		bdach[4] = -92097.0 / 339200.0;
		bdach[5] = 187.0 / 2100.0;
		bdach[6] = 1.0 / 40.0;
		beta[0][0] = 1.0;
		beta[1][0] = -2.8605386690370884;
		beta[2][0] = 3.099577878709121;
		beta[3][0] = -1.1618105836403092;
		beta[4][0] = 0.013917207301610328;
		beta[1][2] = 4.047141499642786;
		beta[2][2] = -6.345354046938926;
		beta[3][2] = 2.795465086414005;
		beta[4][2] = -0.04801624082496286;
		beta[1][3] = -3.941160071112659;
		beta[2][3] = 10.904003027940295;
		beta[3][3] = -6.729317509209278;
		beta[4][3] = 0.4175162190483098;
		beta[1][4] = 2.8419447015870345;
		beta[2][4] = -7.547675862959386;
		beta[3][4] = 4.957636724931253;
		beta[4][4] = -0.5742817428041846;
		beta[1][5] = -1.6109886359167997;
		beta[2][5] = 4.218915839039518;
		beta[3][5] = -2.950103865566732;
		beta[4][5] = 0.47312904339639456;
		beta[1][6] = 1.523601174836727;
		beta[2][6] = -4.329466835790622;
		beta[3][6] = 3.0881301470710616;
		beta[4][6] = -0.2822644861171672;
		java.util.Arrays.fill(c, 0.0);
		// Each c[i] is the fraction of the step where stage i is evaluated, e.g. c[2] = 3/40 +
		// 9/40 = 0.3.
		for (int i = 0; i < ss; i++)
			for (int j = 0; j < i; j++)
				c[i] += a[i][j];
		// berr weights give the difference of the two embedded solutions, the error estimate; e.g.
		// berr[6] = 1/40 - 0 = 0.025.
		for (int i = 0; i < s; i++)
			berr[i] = bdach[i] - b[i];
		potenz = 1.0 / ((double) p + 1.0);
	}

	public void rkinit(DGL dgl, boolean autonom, int nvar, double eps, double tend, double h) {
		this.dgl = dgl;
		this.eps = eps;
		this.nvar = nvar;
		this.tend = tend;
		tlast = Double.MAX_VALUE;
		this.autonom = autonom;
		// A zero or subnormal h keeps the previous step size.
		if (Math.abs(h) >= 1e-323) {
			Schrittweite = h;
		}
		maxfail = 0; // zuletzt gemeldete Fehleranzahl
	}

	double[] ytemp = new double[NVARMAX + 1];

	/**
	 * rkstep() führt einen Schritt durch.
	 *
	 * t: Zeit
	 * y: Werte
	 *
	 * Die Schrittweite wird so lange verkleinert, bis der geschätzte Fehler unter eps liegt.
	 * Beginnt der Schritt am Ende des vorigen Schritts, wird die letzte Stufe als erste wiederverwendet.
	 * Rückgabe: neue Werte, an Index nvar die neue Zeit.
	 */
	public double[] rkstep(double t, double[] y) throws Exception {
		int i;
		double err, hfakt, ttemp = 0;
		int ifail = 0;
		tt = t;
		// Starting within 1e-323 of the previous end time copies the stored last stage as first
		// stage, saving a dgl call; the initial Double.MAX_VALUE never matches.
		if (fsal && !(t - tlast > 1e-323 || t - tlast < -1e-323)) {
			for (i = 0; i < nvar; i++) {
				k[0][i] = k[s - 1][i];
			}
		} else {
			dgl.dgl(t, y, k[0]);
		}
		do {
			// Shortens the step to land exactly on tend.
			if (t + Schrittweite > tend) {
				Schrittweite = tend - t;
			}
			for (i = 1; i < s; i++) {
				for (int l = 0; l < nvar; l++) {
					ytemp[l] = 0.0;
					for (int j = 0; j < i; j++) {
						ytemp[l] += a[i][j] * k[j][l];
					}
					ytemp[l] = y[l] + Schrittweite * ytemp[l];
				}
				if (!autonom) {
					ttemp = t + c[i] * Schrittweite;
				}
				dgl.dgl(ttemp, ytemp, k[i]);
			}
			err = 0.0;
			double ydiff;
			for (int l = 0; l < nvar; l++) {
				yneu[l] = ydiff = 0.0;
				for (i = 0; i < s; i++) {
					yneu[l] += b[i] * k[i][l];
					ydiff += berr[i] * k[i][l];
				}
				ydiff = Math.abs(Schrittweite * ydiff);
				err = max(err, ydiff);
				yneu[l] = y[l] + Schrittweite * yneu[l];
			}
			boolean fail = false;
			// The assignment inside the condition sets fail and counts rejected attempts in one
			// place. A step too small to move t on is rejected too, else the run would never end.
			if (fail = (err > eps || t + Schrittweite == t)) {
				ifail++;
			}
			// Warns at every tenth rejection beyond the last reported count: with maxfail 0 at 10,
			// then 20; each "5" in the message becomes the count.
			if (ifail > maxfail && ifail % 10 == 0) {
				error(ResourceBundle.getBundle("QuabeTix/RungeKutta").getString("Schrittweite_erfolglos_verkleinert").replace("5", ifail + ""));
				maxfail = ifail;
			}
			// Step factor 0.9 * (eps/err)^0.2, clipped to 0.1..5. Example: err = 32 * eps gives
			// 0.9 * 0.5 = 0.45; err 0 gives infinity, clipped to 5.
			hfakt = 0.9 * Math.pow(eps / err, potenz);
			if (hfakt < .1) {
				hfakt = 0.1;
			}
			if (hfakt > 5.0) {
				hfakt = 5.0;
			}
			h0 = Schrittweite;
			// After a failure in this call the step may only shrink, so a rejected size is never
			// retried larger.
			if (ifail == 0 || hfakt < 1)
				Schrittweite *= hfakt;
			if (!fail)
				break;
		} while (true);
		nfail += ifail;
		ngood += 1;
		for (i = 0; i < nvar; i++) {
			ybeg[i] = y[i];
		}
		neu = true;
		// tlast marks where the next call may reuse the last stage.
		yneu[nvar] = tlast = t + h0;
		return yneu;
	}

	private double[][] aa = new double[8][NVARMAX];
	private double[] yneu = new double[NVARMAX + 1];
	private double[] ytemp1 = new double[NVARMAX];
	private double[] ytemp2 = new double[NVARMAX];

	/**
	 * rkipol() führt eine Interpolation durch.
	 * Dabei bezieht es sich auf rkstep() vom letzten Durchgang!
	 * 
	 * ts: Zeitpunkt, zu dem die Interpolation berechnet werden soll
	 */
	public double[] rkipol(double ts) throws Exception {
		int i, j, l;
		double sigma;
		double ttemp = 0;

		// Coefficients depend only on the last step, so they are built once per rkstep and reused;
		// with s equal to ss no extra stages run.
		if (neu) {
			for (i = s; i < ss; i++) {
				for (l = 0; l < nvar; l++) {
					ytemp1[l] = 0.0;
					for (int j2 = 0; j2 < i; j2++) {
						ytemp1[l] += a[i][j2] * k[j2][l];
					}
					ytemp1[l] = ybeg[l] + h0 * ytemp1[l];
				}
				if (!autonom) {
					ttemp = tt + c[i] * h0;
				}
				dgl.dgl(ttemp, ytemp1, k[i]);
			}
			for (l = 0; l < nvar; l++) {
				aa[0][l] = ybeg[l];
				for (j = 1; j <= d; j++) {
					aa[j][l] = 0.0;
					for (i = 0; i < ss; i++) {
						// Since beta row 0 is zero except beta[0][0] = 1, aa[1] is h0 times the
						// derivative at the step start.
						aa[j][l] += beta[j - 1][i] * k[i][l];
					}
					aa[j][l] *= h0;
				}
			}
			neu = false;
		}
		// ts = tt + h0/2 gives sigma 0.5; times outside the step are rejected.
		sigma = (ts - tt) / h0;
		if (sigma < 0.0 || sigma > 1.0)
			throw new Exception("sigma außerhalb Bereich 0...1. ts=" + ts + " tt=" + tt + " h0=" + h0);
		for (l = 0; l < nvar; l++) {
			// Horner evaluation of aa[0] + aa[1]*sigma + ... + aa[d]*sigma^d, which gives ybeg at
			// sigma 0.
			yneu[l] = aa[d][l];
			for (i = d - 1; i >= 0; i--) {
				yneu[l] = yneu[l] * sigma + aa[i][l];
			}
		}
		return (yneu);
	}
	
	// Einfacher Euler-Schritt mit fester Schrittweite.
	public double[] eulerstep(double t, double[] y) throws Exception{
		double dt = Schrittweite;
		dgl.dgl(t, y, ytemp1);
		for (int i = 0; i < nvar; i++)
			yneu[i] = y[i] + ytemp1[i]*dt;
		yneu[nvar] = t + dt;
		return yneu;
	}
	
	public double[] heunstep(double t, double[] y) throws Exception{
		double dt = Schrittweite;
		dgl.dgl(t, y, ytemp1);
		for (int i = 0; i < nvar; i++)
			ytemp2[i] = y[i] + ytemp1[i]*dt;
		dgl.dgl(t+dt, ytemp2, ytemp2);
		for (int i = 0; i < nvar; i++)
			yneu[i] = y[i] + .5*dt*(ytemp1[i]+ytemp2[i]);
		yneu[nvar] = t + dt;
		return yneu;
	}
	
	private double[] dy = new double[NVARMAX];
	private double[] yA = new double[NVARMAX]; private double[] dyA = new double[NVARMAX];
	private double[] yB = new double[NVARMAX]; private double[] dyB = new double[NVARMAX];
	private double[] yC = new double[NVARMAX]; private double[] dyC = new double[NVARMAX];
	
	// Klassischer Runge-Kutta-Schritt (4. Ordnung) mit fester Schrittweite.
	public double[] rkstdstep(double t, double[] y) throws Exception{
		double dt = Schrittweite;
		double dth = dt/2.0;
		
		dgl.dgl(t, y, dy);
		for (int i = 0; i < nvar; i++)
			yA[i] = y[i] + dth*dy[i];
		
		dgl.dgl(t+dth, yA, dyA);
		for (int i = 0; i < nvar; i++)
			yB[i] = y[i] + dth*dyA[i];
		
		dgl.dgl(t+dth, yB, dyB);
		for (int i = 0; i < nvar; i++)
			yC[i] = y[i] + dt*dyB[i];
		
		dgl.dgl(t+dt, yC, dyC);
		
		for (int i = 0; i < nvar; i++)
			yneu[i] = y[i] + (dt/6)*(dy[i] + 2.0*(dyA[i]+dyB[i]) + dyC[i]);
		yneu[nvar] = t + dt;
		return yneu;
	}
}
