/*
 * Checks each kind of extra definition in the 1D equation by adding ZusatzDef entries straight to
 * the list and running a computation. The kinds are constant, variable, function, table function
 * and conditional variable, and the helpers def, tabelle and bedingt build the entries. A Swing
 * timer runs from before each test until after it. It closes every showing AutoDialog and records
 * the text of its text components in meldungen, so notices neither block nor go unchecked. The
 * definition list is emptied both before and after each test.
 */
package TalroNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI_Tools.AutoDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Zusätzliche Definitionen jeder Art in der 1-dim. DGL, wie Main das Programm zusammensetzt.
 */
class ZusatzDefsTest {

  /**
   * def uses these indexes: 0 constant, 1 variable, 2 function, 3 table function, 4 conditional
   * variable.
   */
  static String[] arten = {"Konstante", "Variable", "Funktion", "Tabellenfkt", "Bedingte_Var"};
  DGL1D d;
  Timer schliesser;
  StringBuilder meldungen = new StringBuilder();

  @BeforeAll
  static void starte() {
    DGL1DTest.starte();
  }

  @BeforeEach
  void leeren() {
    d = Statics.anzeige.dgl1d;
    d.zdefs.loeschen();
    meldungen.setLength(0);
    // Schließt jeden Hinweis, wie ein Benutzer, und merkt sich seinen Text.
    schliesser = new Timer(100, e -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof AutoDialog && w.isShowing()) {
          sammle(w, meldungen);
          w.dispose();
        }
      }
    });
    schliesser.start();
  }

  @AfterEach
  void stoppen() {
    d.zdefs.loeschen();
    schliesser.stop();
  }

  ZusatzDef def(int art, String name, String definition) {
    ZusatzDef zd = new ZusatzDef();
    // The kind is stored as its translated label, not as the resource key.
    zd.art = Statics.gui_Strings.getString(arten[art]);
    zd.name = name;
    zd.definition = definition;
    d.zdefs.defListe.add(zd);
    return zd;
  }

  ZusatzDef tabelle(String name, int interpolation) {
    ZusatzDef zd = def(3, name, "");
    zd.interpolation = interpolation;
    // Six points, x = 0 to 5 with y = x².
    for (int i = 0; i < 6; i++) {
      zd.xDat.add((double) i);
      zd.yDat.add((double) i * i);
    }
    return zd;
  }

  ZusatzDef bedingt() {
    ZusatzDef zd = def(4, "b", "");
    // b is 9.81 while v<0 holds and -9.81 otherwise.
    zd.bedingung = "v<0";
    zd.positiv = "9.81";
    zd.negativ = "-9.81";
    return zd;
  }

  @Test
  void konstanteUndVariableBestimmenA() throws Exception {
    // w = -k s mit k = 4: Schwingung s = cos(2t)
    def(0, "k", "4");
    def(1, "w", "-k*s");
    DGL dgl = DGL1DTest.rechne("w", "F=0", "1", "0", "1", "0,1", 2);
    // At the start s = 1, so a = -k · s = -4.
    assertEquals(-4, dgl.wertetabelle[0][3], 1e-12);
    assertEquals(Math.cos(2), dgl.wertetabelle[10][1], 1e-4);
  }

  @Test
  void funktionWirdMitIhremArgumentBerechnet() throws Exception {
    def(2, "f", "x'^2+1");
    DGL dgl = DGL1DTest.rechne("1+f(s)", "F=0", "2", "0", "1", "0,1", 2);
    // f(s) = s² + 1 with s = 2 gives a = 1 + 5 = 6.
    assertEquals(6, dgl.wertetabelle[0][3], 1e-12);
  }

  @Test
  void tabellenfunktionenSchaltenDieSchrittweitensteuerungAus() throws Exception {
    tabelle("g", 0);
    tabelle("p", 1);
    tabelle("sp", 2);
    // Method 3 is requested, but the table functions bring a notice about step size control and
    // method 2 is used instead.
    DGL dgl = DGL1DTest.rechne("g(s)", "F=0", "1.5", "0", "1", "0,1", 3);
    assertTrue(meldungen.indexOf("Schrittweitensteuerung") >= 0, meldungen.toString());
    assertEquals(2, dgl.verfahren);
    // Interpolation 0 at s = 1.5 gives 2.5, halfway between the points (1,1) and (2,4);
    // interpolation 1 gives exactly 1.5² = 2.25.
    assertEquals(2.5, dgl.wertetabelle[0][3], 1e-9);
    assertEquals(2.25, DGL1DTest.rechne("p(s)", "F=0", "1.5", "0", "1", "0,1", 2).wertetabelle[0][3], 1e-9);
    // je nach Randbedingung 2,2 (natürlich) bis 2,25
    assertEquals(2.225, DGL1DTest.rechne("sp(s)", "F=0", "1.5", "0", "1", "0,1", 2).wertetabelle[0][3], 0.03);
  }

  @Test
  void bedingteVariableFolgtIhrerBedingung() throws Exception {
    bedingt();
    DGL dgl = DGL1DTest.rechne("b", "F=0", "0", "1", "1", "0,1", 2);
    // At the start v = 1, so v<0 is false and a = -9.81.
    assertEquals(-9.81, dgl.wertetabelle[0][3], 1e-12);
    double[] ys = new double[2];
    // Calls the equation directly with the state {s, v}: v = -1 makes the condition true, so ys[1]
    // = 9.81.
    dgl.dgl(0.5, new double[]{0, -1}, ys);
    assertEquals(9.81, ys[1], 1e-12);
    dgl.dgl(0.5, new double[]{0, 2}, ys);
    assertEquals(-9.81, ys[1], 1e-12);
  }

  @Test
  void definitionenUeberstehenSpeichernUndLaden(@TempDir File dir) throws Exception {
    def(0, "k", "4");
    def(2, "f", "x'^2+1");
    tabelle("sp", 2);
    bedingt();
    // At the start b + f(k) = -9.81 + (4² + 1) = -9.81 + 17.
    DGL1DTest.rechne("b+f(k)", "F=0", "0", "1", "1", "0,1", 2);
    AnzeigePanel ap = Statics.anzeige;
    ap.dateiVerzeichnis = dir.getPath();
    ap.dateiName = "zd.n2prj";
    ap.projektSpeichern(false);
    // Clears the definitions so that only projektLaden can restore them.
    d.neu();
    assertEquals(0, d.zdefs.defListe.size());
    ap.projektLaden(false);

    assertEquals(4, d.zdefs.defListe.size());
    // Loaded entries keep their saved order.
    ZusatzDef f = (ZusatzDef) d.zdefs.defListe.get(1);
    ZusatzDef sp = (ZusatzDef) d.zdefs.defListe.get(2);
    ZusatzDef b = (ZusatzDef) d.zdefs.defListe.get(3);
    assertEquals(Statics.gui_Strings.getString("Funktion") + " f x'^2+1",
            f.art + " " + f.name + " " + f.definition);
    assertEquals(2, sp.interpolation);
    assertEquals(9.0, sp.yDat.get(3));
    assertEquals("v<0 9.81 -9.81", b.bedingung + " " + b.positiv + " " + b.negativ);
    assertEquals(-9.81 + 17, d.wertetabelle[0][3], 1e-12);
    // The data string shows functions with the argument x'.
    assertTrue(d.getDataString().contains("f(x') = x'^2+1; sp(x') = "));
  }

  @Test
  void fehlerhafteDefinitionMarkiertIhrenRahmen() {
    ZusatzDef k = def(0, "k", "2*");
    // With k as the current definition, reading the values checks "2*" and shows the constants'
    // error frame; after the fix it is hidden again.
    d.zdefs.aktDef = k;
    d.werteAuslesen(false);
    assertTrue(d.zdefs.konstErrorFrame.isVisible());
    k.definition = "2";
    d.werteAuslesen(false);
    assertFalse(d.zdefs.konstErrorFrame.isVisible());
  }

  @Test
  void ohneProZeigtDerDialogNurAn() throws Exception {
    def(0, "k", "4");
    StringBuilder felder = new StringBuilder();
    Timer t = new Timer(100, e -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          sammle(w, felder);
          w.dispose();
        }
      }
    });
    t.start();
    SwingUtilities.invokeAndWait(() -> d.zdefs.zeige());
    t.stop();
    // Each field is recorded as its text and its editability; name and value are shown, and no
    // field is editable.
    assertTrue(felder.indexOf("k false;4 false;") >= 0, felder.toString());
    assertFalse(felder.indexOf("true") >= 0, felder.toString());
  }

  /** Text (mit Editierbarkeit) aller sichtbaren Textkomponenten. */
  static void sammle(Container c, StringBuilder sb) {
    for (Component k : c.getComponents()) {
      if (k instanceof JTextComponent && k.isShowing()) {
        sb.append(((JTextComponent) k).getText() + " " + ((JTextComponent) k).isEditable() + ";");
      }
      // Recurses into every container, so fields in nested panels are found too.
      if (k instanceof Container) sammle((Container) k, sb);
    }
  }
}
