package TalroNor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Die Diagrammfläche links neben der Wertetabelle. Sie enthält die Koordinatensysteme (aktKS ist
 * das aktuelle), die Palette mit den Achsenformeln, das Popup zur Achsenauswahl, die
 * Darstellungseinstellungen des Projekts und den Schieberegler für die Punktgröße.
 */
public class Diagramm extends JPanel {

  /** Variablen, die im 1-dim. bzw. 3-dim. Modus zur Auswahl stehen; die ersten beiden sind die Vorgabe */
  public static String[] auftrPopupItems = {"t", "s", "v", "a"};
  public static String[] auftrPopupItems3D = {"t", "x", "y", "z", "vx", "vy", "vz", "ax", "ay", "az"};
  /** Die Wertetabelle wurde neu angelegt: beim nächsten Neuaufbau werden alle Punkte neu erzeugt */
  public static boolean plotAll = false;
  /** Farbtabelle der DGLs (zeichFarbIndex, auswFarbIndex): 20 Farbtöne in 6 Abstufungen, 40 Grautöne, Rot */
  public static Color[] colorArray = new Color[161];

  static {
    // The first 120 entries are 20 hues in six rows. Rows 0 to 2 keep full saturation and raise
    // brightness to 0.7, 0.85 and 1.0. Rows 3 to 5 keep full brightness and lower saturation to
    // 0.75, 0.5 and 0.25.
    for (int i = 0; i < 120; i++) {
      // Index 0 ist ein dunkles Blau
      float ton = ((i % 20) / 20f + 2f / 3f) % 1f;
      int k = i / 20;
      colorArray[i] = Color.getHSBColor(ton, k < 3 ? 1f : 1f - (k - 2) * 0.25f, k < 3 ? 0.7f + k * 0.15f : 1f);
    }
    // Grey levels run from 0 to 234 in steps of 6. Index 120 is black and index 159 is (234, 234,
    // 234).
    for (int i = 120; i < 160; i++) colorArray[i] = new Color((i - 120) * 6, (i - 120) * 6, (i - 120) * 6);
    colorArray[160] = Color.RED;
  }

  /** Grenzen des Schiebereglers für die Punktgröße */
  static final int SLIDER_MIN = 0, SLIDER_MAX = 20;

  public KSPalette palette;
  public Koordinatensystem aktKS;
  private Koordinatensystem[] ksArray;
  /** Auswahl des aktuellen Modus; die ersten beiden sind die Vorgabe neuer Koordinatensysteme */
  private String[] aktItems = auftrPopupItems;

  /** Schieberegler: aktueller Wert, Wert für Abbrechen, Zustand (0: keiner, 1: Punktgröße) */
  public int sliderValue, sliderSave, sliderState;
  public boolean showMainGrid = true, showSmallGrid = true, achsenFaerben = true,
          scrollRad = true, achsenDehnen = true;

  public Diagramm() {
    setLayout(new GridLayout(0, 1));
    setBackground(Color.WHITE);
    palette = new KSPalette(this);
    // This must come after the palette is created, because createKSysteme calls
    // palette.auftragungGeaendert.
    createKSysteme(1, true);
  }

  /** Die Schrift der Achsenbeschriftung gilt für alle Koordinatensysteme. */
  @Override
  public void setFont(Font f) {
    super.setFont(f);
    if (ksArray != null) for (Koordinatensystem ks : ksArray) ks.setFont(f);
  }

  /** Baut das Popup zur Auswahl der Größen, die nach rechts bzw. nach oben aufgetragen werden. */
  public void setAuftragungsPopupMenu(String[] items) {
    aktItems = items;
    JPopupMenu pm = new JPopupMenu();
    JMenu rechts = new JMenu("nach rechts auftragen");
    JMenu hoch = new JMenu("nach oben auftragen");
    for (String s : items) {
      rechts.add(auftragungsItem(true, s));
      hoch.add(auftragungsItem(false, s));
    }
    pm.add(rechts);
    pm.add(hoch);
    setComponentPopupMenu(pm);
  }

  private JMenuItem auftragungsItem(final boolean rechts, final String var) {
    JMenuItem mi = new JMenuItem(var);
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        palette.auftragungWaehlen(rechts, var);
      }
    });
    return mi;
  }

  /**
   * Legt anzahl Koordinatensysteme an, das erste wird aktKS.
   * @param reset true: alle neu mit der Vorgabe des Modus; false: vorhandene bleiben erhalten
   */
  public void createKSysteme(int anzahl, boolean reset) {
    Koordinatensystem[] alt = ksArray;
    // All children are removed first. Kept and new systems are then added again in array order,
    // one row each in the single-column grid.
    removeAll();
    ksArray = new Koordinatensystem[anzahl];
    for (int i = 0; i < anzahl; i++) {
      if (!reset && alt != null && i < alt.length) {
        ksArray[i] = alt[i];
      } else {
        ksArray[i] = new Koordinatensystem(this);
        // New systems take the first two entries of the current mode, so aktItems needs at least
        // two entries.
        ksArray[i].varRechtsStr = aktItems[0];
        ksArray[i].varHochStr = aktItems[1];
      }
      // Every system gets the diagram's font, kept ones as well as new ones.
      ksArray[i].setFont(getFont());
      add(ksArray[i]);
    }
    aktKS = ksArray[0];
    palette.auftragungGeaendert(aktKS.varRechtsStr, aktKS.varHochStr);
    plotAll = true;
    doLayout();
    repaint();
  }

  /**
   * Liest die Daten von writeKSData; die Kennung ist schon gelesen. Der Strom steht danach vor der
   * nächsten Kennung. Neu gezeichnet wird erst vom Aufrufer.
   */
  public void readKSData(String kennung, ObjectInputStream objstr) throws Exception {
    // The reads must follow writeKSData exactly: count, each system, the five flags, then font
    // name, style and size. reset = true, because every system is overwritten by readData anyway.
    createKSysteme(objstr.readInt(), true);
    for (Koordinatensystem ks : ksArray) ks.readData(objstr);
    showMainGrid = objstr.readBoolean();
    showSmallGrid = objstr.readBoolean();
    achsenFaerben = objstr.readBoolean();
    scrollRad = objstr.readBoolean();
    achsenDehnen = objstr.readBoolean();
    String name = objstr.readUTF();
    int stil = objstr.readInt();
    // The font is built at size 1 and resized with a float, so a fractional size such as 12.5
    // survives the round trip.
    setFont(new Font(name, stil, 1).deriveFont(objstr.readFloat()));
    palette.auftragungGeaendert(aktKS.varRechtsStr, aktKS.varHochStr);
  }

  /** Schreibt die Kennung "KSData", die Koordinatensysteme, die fünf Schalter und die Schrift. */
  public void writeKSData(ObjectOutputStream objstr) throws IOException {
    // The caller reads this marker before it calls readKSData, so readKSData starts right after
    // it.
    objstr.writeUTF("\nKSData\n");
    objstr.writeInt(ksArray.length);
    for (Koordinatensystem ks : ksArray) ks.writeData(objstr);
    objstr.writeBoolean(showMainGrid);
    objstr.writeBoolean(showSmallGrid);
    objstr.writeBoolean(achsenFaerben);
    objstr.writeBoolean(scrollRad);
    objstr.writeBoolean(achsenDehnen);
    Font f = getFont();
    objstr.writeUTF(f.getName());
    objstr.writeInt(f.getStyle());
    objstr.writeFloat(f.getSize2D());
  }

  /** Lässt die aktuelle DGL die Punkte aller Koordinatensysteme erzeugen, passt die Achsen an und zeichnet neu. */
  public void updateDiagramPlus() {
    DGL dgl = (Statics.anzeige == null) ? null : Statics.anzeige.dgl;
    if (dgl == null) return;
    // Solange der Rechenthread noch rechnet, gehört ihm der Parser der DGL; die Punkte entstehen
    // dann mit der Auffrischung an seinem Ende (CalcThread).
    if (dgl.t.isAlive() && !dgl.t.stopcalc && !dgl.finished && !dgl.errorOccured) {
      repaint();
      return;
    }
    for (Koordinatensystem ks : ksArray) {
      dgl.generierePlotArray(ks);
      ks.bereichAnpassen();
    }
    // Die Punkte werden stets vollständig erzeugt
    plotAll = false;
    repaint();
  }

  public void updateDiagram() {
    updateDiagramPlus();
  }

  /** Übernimmt die Schalter aus den Projekteinstellungen. */
  public void einstellungenGeaendert(boolean mainGrid, boolean smallGrid, boolean faerben,
          boolean rad, boolean dehnen) {
    showMainGrid = mainGrid;
    showSmallGrid = smallGrid;
    achsenFaerben = faerben;
    scrollRad = rad;
    achsenDehnen = dehnen;
    updateDiagramPlus();
  }

  public void auftragungenNeu1D() {
    auftragungenNeu(auftrPopupItems);
  }

  public void auftragungenNeu3D() {
    auftragungenNeu(auftrPopupItems3D);
  }

  /** Setzt alle Koordinatensysteme auf die Vorgabe des Modus (erste gegen zweite Variable) zurück. */
  private void auftragungenNeu(String[] items) {
    for (Koordinatensystem ks : ksArray) {
      ks.setAuftragungsStringsOhne(items[0], items[1]);
      ks.autoX = ks.autoY = true;
    }
    palette.auftragungGeaendert(items[0], items[1]);
    updateDiagramPlus();
  }

  /**
   * Das Diagramm hat keine eigenen PRO-Bedienelemente: Mausrad und Achsendehnen schaltet der
   * Einstellungsdialog, der sie ohne PRO_VERSION sperrt (ProjektEinstellungen.switchPRO_LIGHT).
   */
  public void switchPRO_LIGHT() {
    repaint();
  }

  /** Rahmen des Schiebereglers oben rechts im Koordinatensystem der Breite w */
  Rectangle sliderRahmen(int w) {
    // The 240 x 42 frame sits 10 px from the right edge and 8 px from the top, e.g. w = 800 gives
    // x = 550.
    return new Rectangle(w - 250, 8, 240, 42);
  }

  /** Zeichnet den Schieberegler für die Punktgröße mit den Knöpfen OK und X (Abbrechen). */
  void zeichneSlider(Graphics2D g, int w) {
    Rectangle r = sliderRahmen(w);
    g.setColor(new Color(245, 245, 245));
    g.fillRoundRect(r.x, r.y, r.width, r.height, 10, 10);
    g.setColor(Color.GRAY);
    g.drawRoundRect(r.x, r.y, r.width, r.height, 10, 10);
    g.drawRoundRect(r.x + 160, r.y + 9, 34, 24, 6, 6);
    g.drawRoundRect(r.x + 200, r.y + 9, 34, 24, 6, 6);
    g.setColor(Color.BLACK);
    g.setFont(new Font("SansSerif", Font.PLAIN, 11));
    g.drawString("Punktgröße: " + sliderValue, r.x + 10, r.y + 14);
    g.drawString("OK", r.x + 169, r.y + 25);
    g.drawString("X", r.x + 213, r.y + 25);
    g.setStroke(new BasicStroke(2));
    g.drawLine(r.x + 10, r.y + 29, r.x + 150, r.y + 29);
    // Maps the value onto the 140 px track with integer division, e.g. value 10 puts the knob
    // centre at r.x + 80.
    int k = r.x + 10 + (sliderValue - SLIDER_MIN) * 140 / (SLIDER_MAX - SLIDER_MIN);
    g.fillOval(k - 5, r.y + 24, 10, 10);
  }

  /**
   * Mauseingabe bei gezeigtem Schieberegler. Links im Rahmen wird die Punktgröße gesetzt; ein Klick
   * auf OK oder außerhalb schließt ihn mit dem Wert, ein Klick auf X stellt sliderSave wieder her.
   */
  void sliderMaus(int x, int y, int w, boolean press) {
    Rectangle r = sliderRahmen(w);
    // A press outside the frame or in its button area (from r.x + 160) closes the slider. Only the
    // X button restores sliderSave. OK and outside clicks keep the current value.
    if (press && (!r.contains(x, y) || x >= r.x + 160)) {
      if (new Rectangle(r.x + 200, r.y + 9, 34, 24).contains(x, y)) punktGroesseSetzen(sliderSave);
      sliderState = 0;
      repaint();
      return;
    }
    // Inverse of the knob formula, e.g. x = r.x + 80 gives round(70 * 20 / 140) = 10. The clamp
    // makes drags past the track stop at 0 or 20.
    int v = SLIDER_MIN + Math.round((x - r.x - 10) * (SLIDER_MAX - SLIDER_MIN) / 140f);
    punktGroesseSetzen(Math.max(SLIDER_MIN, Math.min(SLIDER_MAX, v)));
  }

  private void punktGroesseSetzen(int v) {
    // Requires Statics.anzeige and its DGL to exist while the slider is in use.
    DGL dgl = Statics.anzeige.dgl;
    sliderValue = v;
    // The project counts as changed only if the size really differs. Dragging across the same
    // value does not set the flag.
    if (dgl.punktGroesse != v) Statics.projectChanged = true;
    dgl.punktGroesse = v;
    repaint();
    dgl.dglEinstButt.repaint();
  }
}
