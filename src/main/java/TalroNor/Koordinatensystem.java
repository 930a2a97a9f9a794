package TalroNor;

import GUI_Tools.AutoDialog;
import GUI_Tools.GreekLetterPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.lsmp.djep.xjep.XJep;
import org.nfunk.jep.Node;
import org.nfunk.jep.TokenMgrError;

/**
 * Ein Koordinatensystem des Diagramms: varRechtsStr wird nach rechts, varHochStr nach oben
 * aufgetragen, jeweils eine beliebige Formel der Variablen der DGL. Die DGL füllt plotArray
 * (generierePlotArray). Die Achsen passen sich den Punkten automatisch an, bis mit dem Mausrad
 * gezoomt oder eine Achse mit der Maus gedehnt wird.
 */
public class Koordinatensystem extends JPanel {

  /** Farbe der Achsen während der automatischen Bereichsanpassung */
  static final Color AUTO_FARBE = new Color(220, 110, 0);

  public String varRechtsStr = "t", varHochStr = "s";
  /** Die zu zeichnenden Punkte: [i][0] nach rechts, [i][1] nach oben */
  public float[][] plotArray = new float[0][2];
  /** Die geparsten Achsenformeln */
  public Node xnode, ynode;

  /** Sichtbarer Bereich der Achsen */
  double xmin = 0, xmax = 10, ymin = 0, ymax = 10;
  /** Automatische Bereichsanpassung der Achsen */
  boolean autoX = true, autoY = true;
  /** Zeichenfläche innerhalb der Beschriftung, in Pixeln */
  int px, py, pw, ph;

  private Diagramm diag;
  /** Achse, die gerade mit der Maus gedehnt wird: 'x', 'y' oder 0 */
  private char dehnAchse = 0;
  /** Achsenwert, der beim Dehnen unter dem Mauszeiger bleibt */
  private double dehnWert;

  public Koordinatensystem(Diagramm d) {
    diag = d;
    setBackground(Color.WHITE);
    // Das Popup der Achsenauswahl gehört dem Diagramm
    setInheritsPopupMenu(true);
    MouseAdapter maus = new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        mausGedrueckt(evt);
      }
      public void mouseDragged(MouseEvent evt) {
        mausGezogen(evt);
      }
      public void mouseReleased(MouseEvent evt) {
        // Releasing the mouse always ends a stretch, also one started by the slider.
        dehnAchse = 0;
      }
      public void mouseWheelMoved(MouseWheelEvent evt) {
        mausRad(evt);
      }
    };
    addMouseListener(maus);
    addMouseMotionListener(maus);
    addMouseWheelListener(maus);
  }

  /**
   * Parst beide Achsenformeln mit dem Parser der DGL. Bei einem Fehler wird der Rahmen des Feldes
   * in der Palette gezeigt und der Fehler gemeldet (als Dialog nur bei verbose).
   * @return false, wenn eine Formel fehlerhaft ist
   */
  public boolean parseAchsen(XJep p, boolean verbose) {
    // Only errors of the current system are shown in the palette frames, since the palette shows
    // only its formulas.
    boolean aktuell = (this == diag.aktKS);
    JLabel rahmen = diag.palette.rechtsFieldErrorFrame;
    try {
      xnode = p.preprocess(p.parse(GreekLetterPanel.refactorStr(varRechtsStr)));
      // The frame is switched only after the x formula has parsed, so an error points to the field
      // that failed.
      rahmen = diag.palette.hochFieldErrorFrame;
      ynode = p.preprocess(p.parse(GreekLetterPanel.refactorStr(varHochStr)));
    } catch (Exception | TokenMgrError e) {
      if (aktuell) rahmen.setVisible(true);
      String text = "Fehler in der Formel einer Achse!";
      if (verbose) {
        new AutoDialog().display(text, e.toString(), Statics.anzeigeDGL_Strings.getString("OK"));
      } else if (Statics.anzeige != null) {
        // Without the dialog, the message goes to the error label without the exception class
        // prefix.
        Statics.anzeige.setErrorLabel(text + "\n" + e.toString().replace("org.nfunk.jep.ParseException: ", ""));
      }
      return false;
    }
    // The frames are hidden only when both formulas have parsed.
    if (aktuell) {
      diag.palette.rechtsFieldErrorFrame.setVisible(false);
      diag.palette.hochFieldErrorFrame.setVisible(false);
    }
    return true;
  }

  /** Setzt beide Formeln für den nächsten Neuaufbau, ohne die Palette zu benachrichtigen. */
  public void setAuftragungsStringsOhne(String rechts, String hoch) {
    // Eine neue Größe bekommt wieder einen automatisch angepassten Bereich
    if (!rechts.equals(varRechtsStr)) autoX = true;
    if (!hoch.equals(varHochStr)) autoY = true;
    varRechtsStr = rechts;
    varHochStr = hoch;
    // Makes the next update regenerate all points for the new formulas.
    Diagramm.plotAll = true;
  }

  /** Setzt beide Formeln, zeigt sie in der Palette und zeichnet das Diagramm neu. */
  public void setAuftragungsStrings(String rechts, String hoch) {
    setAuftragungsStringsOhne(rechts, hoch);
    if (this == diag.aktKS) diag.palette.auftragungGeaendert(rechts, hoch);
    Statics.projectChanged = true;
    diag.updateDiagramPlus();
  }

  /** Passt die Bereiche der automatischen Achsen an die Punkte an. */
  void bereichAnpassen() {
    // Starts with empty bounds. If no point is finite, x0 > x1 and the old range is kept.
    double x0 = Double.POSITIVE_INFINITY, x1 = Double.NEGATIVE_INFINITY;
    double y0 = x0, y1 = x1;
    for (float[] p : plotArray) {
      if (Float.isFinite(p[0])) { x0 = Math.min(x0, p[0]); x1 = Math.max(x1, p[0]); }
      if (Float.isFinite(p[1])) { y0 = Math.min(y0, p[1]); y1 = Math.max(y1, p[1]); }
    }
    if (autoX && x0 <= x1) { double[] b = bereich(x0, x1); xmin = b[0]; xmax = b[1]; }
    if (autoY && y0 <= y1) { double[] b = bereich(y0, y1); ymin = b[0]; ymax = b[1]; }
  }

  /** Ein Bereich um [a,b] mit runden Grenzen; ein einzelner Wert wird aufgeweitet. */
  static double[] bereich(double a, double b) {
    // A width near zero is widened by 10 % of the value, or by 1 at zero, e.g. a = b = 0 gives
    // [-1, 1] with step 0.5.
    if (b - a <= 1e-6 * Math.max(Math.abs(a), Math.abs(b))) {
      double d = (a == 0) ? 1 : Math.abs(a) * 0.1;
      a -= d;
      b += d;
    }
    // Rounds outward to the step, e.g. [0, 7.3] gives step 1 and [0, 8].
    double s = schritt(b - a, 5);
    return new double[] {Math.floor(a / s) * s, Math.ceil(b / s) * s};
  }

  /** Runde Schrittweite 1, 2 oder 5 mal einer Zehnerpotenz für etwa n Abschnitte. */
  static double schritt(double bereich, double n) {
    // At least one section, so n below 1 cannot enlarge the step.
    double roh = bereich / Math.max(n, 1);
    double e = Math.pow(10, Math.floor(Math.log10(roh)));
    double m = roh / e;
    // Picks 1, 2, 5 or 10 times the power of ten, e.g. roh = 0.37 gives m = 3.7 and step 0.5.
    return (m < 1.5 ? 1 : m < 3.5 ? 2 : m < 7.5 ? 5 : 10) * e;
  }

  /** Die Vielfachen von s zwischen min und max (höchstens 1000). */
  static double[] striche(double min, double max, double s) {
    if (!(s > 0)) return new double[0];
    // The 1e-9 tolerance keeps limits that are multiples apart from rounding. A reversed range
    // gives an empty array, and the count is capped at 1000.
    long k0 = (long) Math.ceil(min / s - 1e-9), k1 = (long) Math.floor(max / s + 1e-9);
    double[] t = new double[(int) Math.max(0, Math.min(k1 - k0 + 1, 1000))];
    for (int i = 0; i < t.length; i++) t[i] = (k0 + i) * s;
    return t;
  }

  /** Beschriftung eines Strichs, mit so vielen Nachkommastellen, wie der Schritt braucht. */
  static String zahl(double v, double s) {
    // Decimals follow the step, e.g. s = 0.5 gives one digit ("2,5") and s = 2 gives none. The
    // German locale writes a comma, and the range is 0 to 15 digits.
    int stellen = (int) Math.max(0, Math.min(15, -Math.floor(Math.log10(s) + 1e-9)));
    return String.format(Locale.GERMANY, "%." + stellen + "f", v);
  }

  double xPixel(double x) { return px + (x - xmin) * pw / (xmax - xmin); }
  /**
   * Pixel y grows downward, so the value is measured up from the bottom edge py + ph.
   */
  double yPixel(double y) { return py + ph - (y - ymin) * ph / (ymax - ymin); }
  double xWert(int x) { return xmin + (x - px) * (xmax - xmin) / pw; }
  double yWert(int y) { return ymin + (py + ph - y) * (ymax - ymin) / ph; }

  /** Berechnet die Zeichenfläche: links Platz für die Beschriftung der Hochachse, unten zwei Zeilen. */
  void rahmenBerechnen(FontMetrics fm) {
    int fh = fm.getHeight();
    py = fh + 8;
    // Room for one text line plus 8 px above, and two lines (numbers and axis name) plus 8 px
    // below.
    ph = getHeight() - py - 2 * fh - 8;
    // Aims at about one y label per 40 px. The x axis uses 80 px in zeichne.
    double sy = schritt(ymax - ymin, ph / 40.0);
    int breite = 0;
    for (double v : striche(ymin, ymax, sy)) breite = Math.max(breite, fm.stringWidth(zahl(v, sy)));
    // px depends on the widest y label, and so on ymin and ymax. Mouse handlers recompute the
    // frame before they convert pixels.
    px = breite + 12;
    pw = getWidth() - px - 20;
  }

  @Override
  protected void paintComponent(Graphics g) {
    zeichne((Graphics2D) g, false);
  }

  /** Zeichnet das Koordinatensystem für den Bild- und Vektorexport (ohne Schieberegler). */
  public void export(Graphics2D g) {
    zeichne(g, true);
  }

  private void zeichne(Graphics2D g, boolean export) {
    int w = getWidth(), h = getHeight();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, w, h);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    rahmenBerechnen(fm);
    // A panel too small for a plot area shows only the white background.
    if (pw < 10 || ph < 10) return;
    double sx = schritt(xmax - xmin, pw / 80.0), sy = schritt(ymax - ymin, ph / 40.0);

    g.setStroke(new BasicStroke(1));
    if (diag.showMainGrid) {
      if (diag.showSmallGrid) {
        g.setColor(new Color(236, 236, 236));
        // The fine grid is drawn first so the main lines cover it. It appears only with the main
        // grid.
        gitter(g, sx / teilung(sx), sy / teilung(sy));
      }
      g.setColor(new Color(205, 205, 205));
      gitter(g, sx, sy);
    }
    // Nulllinien
    g.setColor(Color.GRAY);
    if (xmin < 0 && xmax > 0) g.draw(new Line2D.Double(xPixel(0), py, xPixel(0), py + ph));
    if (ymin < 0 && ymax > 0) g.draw(new Line2D.Double(px, yPixel(0), px + pw, yPixel(0)));

    punkteZeichnen(g);

    // Achsen mit Strichen und Beschriftung, gefärbt während der Automatik
    int ascent = fm.getAscent();
    g.setColor(diag.achsenFaerben && autoX ? AUTO_FARBE : Color.BLACK);
    g.drawLine(px, py + ph, px + pw, py + ph);
    for (double v : striche(xmin, xmax, sx)) {
      int x = (int) Math.round(xPixel(v));
      String s = zahl(v, sx);
      g.drawLine(x, py + ph, x, py + ph + 4);
      g.drawString(s, x - fm.stringWidth(s) / 2, py + ph + 6 + ascent);
    }
    g.drawString(varRechtsStr, px + pw / 2 - fm.stringWidth(varRechtsStr) / 2, py + ph + 8 + fm.getHeight() + ascent);

    g.setColor(diag.achsenFaerben && autoY ? AUTO_FARBE : Color.BLACK);
    g.drawLine(px, py, px, py + ph);
    for (double v : striche(ymin, ymax, sy)) {
      int y = (int) Math.round(yPixel(v));
      String s = zahl(v, sy);
      g.drawLine(px - 4, y, px, y);
      g.drawString(s, px - 6 - fm.stringWidth(s), y + ascent / 2 - 1);
    }
    g.drawString(varHochStr, Math.max(2, px - fm.stringWidth(varHochStr) / 2), py - 6);

    // Only the current system shows the slider, and never in an export.
    if (!export && diag.sliderState != 0 && this == diag.aktKS) diag.zeichneSlider(g, w);
  }

  /** Unterteilungen des Feingitters: ein Zweierschritt in 4, sonst in 5. */
  private static int teilung(double s) {
    // E.g. s = 0.2 has mantissa 2 and gives 4 parts of 0.05. s = 1 or 5 gives 5 parts.
    return Math.round(s / Math.pow(10, Math.floor(Math.log10(s)))) == 2 ? 4 : 5;
  }

  private void gitter(Graphics2D g, double sx, double sy) {
    for (double v : striche(xmin, xmax, sx)) g.draw(new Line2D.Double(xPixel(v), py, xPixel(v), py + ph));
    for (double v : striche(ymin, ymax, sy)) g.draw(new Line2D.Double(px, yPixel(v), px + pw, yPixel(v)));
  }

  /**
   * Zeichnet die Punkte der DGL als Kreise der Größe punktGroesse, verbunden durch Linien der
   * Stärke linienStaerke. In der gezeigten Tabelle (Wertetabelle oder Extras) ausgewählte Zeilen
   * erscheinen in der Auswahlfarbe.
   */
  private void punkteZeichnen(Graphics2D g) {
    DGL dgl = (Statics.anzeige == null) ? null : Statics.anzeige.dgl;
    if (dgl == null) return;
    float[][] pa = plotArray;
    double d = dgl.punktGroesse;
    Shape clip = g.getClip();
    // The clip is widened by the point size so points on the edge are drawn whole.
    g.clip(new Rectangle(px - (int) d, py - (int) d, pw + 2 * (int) d + 1, ph + 2 * (int) d + 1));

    g.setColor(Diagramm.colorArray[dgl.zeichFarbIndex]);
    if (dgl.linienStaerke > 0) {
      g.setStroke(new BasicStroke(dgl.linienStaerke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      Path2D.Double pfad = new Path2D.Double();
      boolean neu = true;
      for (float[] p : pa) {
        // A non-finite point breaks the line, and the next finite point starts a new piece.
        if (!Float.isFinite(p[0]) || !Float.isFinite(p[1])) { neu = true; continue; }
        if (neu) pfad.moveTo(xPixel(p[0]), yPixel(p[1]));
        else pfad.lineTo(xPixel(p[0]), yPixel(p[1]));
        neu = false;
      }
      g.draw(pfad);
    }
    // Statics.anzeige is known to be set here, since dgl was found through it above.
    JTable tab = (Statics.anzeige.aktTabelle == null) ? null : Statics.anzeige.aktTabelle.tab;
    for (int i = 0; i < pa.length; i++) {
      if (!Float.isFinite(pa[i][0]) || !Float.isFinite(pa[i][1])) continue;
      // Point i is highlighted when row i of the shown table is selected.
      boolean ausgewaehlt = tab != null && tab.isRowSelected(i);
      g.setColor(Diagramm.colorArray[ausgewaehlt ? dgl.auswFarbIndex : dgl.zeichFarbIndex]);
      g.fill(new Ellipse2D.Double(xPixel(pa[i][0]) - d / 2, yPixel(pa[i][1]) - d / 2, d, d));
    }
    // Restores the clip and stroke so the axes are drawn unclipped with width 1.
    g.setClip(clip);
    g.setStroke(new BasicStroke(1));
  }

  /** Schieberegler, oder Beginn des Dehnens einer Achse unterhalb bzw. links der Zeichenfläche. */
  private void mausGedrueckt(MouseEvent evt) {
    if (diag.sliderState != 0) {
      diag.sliderMaus(evt.getX(), evt.getY(), getWidth(), true);
      return;
    }
    if (!diag.achsenDehnen || !SwingUtilities.isLeftMouseButton(evt)) return;
    // The frame depends on font and ranges, so it is recomputed before pixels are turned into
    // values.
    rahmenBerechnen(getFontMetrics(getFont()));
    int x = evt.getX(), y = evt.getY();
    // Am Anfang der Achse lässt sie sich nicht dehnen
    if (y > py + ph && x - px >= 5 && x <= px + pw) {
      dehnAchse = 'x';
      dehnWert = xWert(x);
    } else if (x < px && py + ph - y >= 5 && y >= py) {
      dehnAchse = 'y';
      dehnWert = yWert(y);
    }
  }

  /** Beim Dehnen bleibt der Anfang der Achse fest und der angefasste Wert folgt der Maus. */
  private void mausGezogen(MouseEvent evt) {
    if (diag.sliderState != 0) {
      diag.sliderMaus(evt.getX(), evt.getY(), getWidth(), false);
      return;
    }
    int dx = evt.getX() - px, dy = py + ph - evt.getY();
    if (dehnAchse == 'x' && dx > 5) {
      // The minimum stays fixed and the grabbed value moves to the mouse, e.g. xmin 0, dehnWert 5,
      // pw 400 and dx 200 give xmax 10. dx > 5 keeps the divisor away from zero.
      xmax = xmin + (dehnWert - xmin) * pw / dx;
      autoX = false;
      diag.repaint();
    }
    if (dehnAchse == 'y' && dy > 5) {
      ymax = ymin + (dehnWert - ymin) * ph / dy;
      autoY = false;
      diag.repaint();
    }
  }

  /** Das Mausrad vergrößert bzw. verkleinert um den Mauszeiger und beendet die Automatik. */
  private void mausRad(MouseWheelEvent evt) {
    if (!diag.scrollRad) return;
    rahmenBerechnen(getFontMetrics(getFont()));
    // One notch forward enlarges the range by 10 %, one notch back shrinks it by the factor 1/1.1.
    // Fractional rotations give smaller steps.
    double f = Math.pow(1.1, evt.getPreciseWheelRotation());
    // A pointer outside the plot area zooms about the nearest point on its edge.
    double xm = xWert(Math.max(px, Math.min(px + pw, evt.getX())));
    double ym = yWert(Math.max(py, Math.min(py + ph, evt.getY())));
    xmin = xm + (xmin - xm) * f;
    xmax = xm + (xmax - xm) * f;
    ymin = ym + (ymin - ym) * f;
    ymax = ym + (ymax - ym) * f;
    autoX = autoY = false;
    diag.repaint();
  }

  /** Schreibt Formeln und Bereiche in die Projektdatei (Diagramm.writeKSData). */
  void writeData(ObjectOutputStream objstr) throws IOException {
    // readData must read in exactly this order.
    objstr.writeUTF(varRechtsStr);
    objstr.writeUTF(varHochStr);
    objstr.writeBoolean(autoX);
    objstr.writeDouble(xmin);
    objstr.writeDouble(xmax);
    objstr.writeBoolean(autoY);
    objstr.writeDouble(ymin);
    objstr.writeDouble(ymax);
  }

  /** Liest in derselben Reihenfolge wie writeData. */
  void readData(ObjectInputStream objstr) throws IOException {
    varRechtsStr = objstr.readUTF();
    varHochStr = objstr.readUTF();
    autoX = objstr.readBoolean();
    xmin = objstr.readDouble();
    xmax = objstr.readDouble();
    autoY = objstr.readBoolean();
    ymin = objstr.readDouble();
    ymax = objstr.readDouble();
  }

  /** Schreibt den Applet-Parameter KSData, Felder in der Reihenfolge von parseAppletData. */
  public void writeAppletData(RandomAccessFile f) throws Exception {
    f.writeBytes("<param name=KSData value=\"");
    Statics.writeUTF8(f, varRechtsStr + "#" + varHochStr + "#");
    // Numbers are written with Double.toString and booleans as true or false, which parseDouble
    // and parseBoolean read back.
    f.writeBytes(autoX + "#" + xmin + "#" + xmax + "#");
    f.writeBytes(autoY + "#" + ymin + "#" + ymax + "#");
    f.writeBytes("\">\n");
  }

  public void parseAppletData(String[] sdat) {
    varRechtsStr = sdat[0];
    varHochStr = sdat[1];
    autoX = Boolean.parseBoolean(sdat[2]);
    xmin = Double.parseDouble(sdat[3]);
    xmax = Double.parseDouble(sdat[4]);
    autoY = Boolean.parseBoolean(sdat[5]);
    ymin = Double.parseDouble(sdat[6]);
    ymax = Double.parseDouble(sdat[7]);
    // Only the current system's formulas appear in the palette.
    if (this == diag.aktKS) diag.palette.auftragungGeaendert(varRechtsStr, varHochStr);
  }
}
