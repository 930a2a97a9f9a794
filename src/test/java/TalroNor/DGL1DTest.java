package TalroNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import GUI_Tools.GreekLetterPanel;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rechnet 1-dim. Projekte durch das Programm, so wie Main es zusammensetzt.
 */
class DGL1DTest {

  @BeforeAll
  static void starte() {
    if (Statics.anzeige != null) return;
    new GreekLetterPanel();
    Statics.anzeige = new AnzeigePanel();
    Statics.hauptFenster = new HauptFenster();
    Statics.prefsDialog = new ProjektEinstellungen(Statics.hauptFenster, true);
    Main.switchPRO_LIGHT();
    Statics.hauptFenster.setContentPane(Statics.anzeige);
  }

  /** Setzt die Felder wie die Applet-Parameter und rechnet bis zum Ende. */
  static DGL rechne(String a, String def, String s0, String v0, String tE, String dt, int verfahren)
          throws Exception {
    DGL dgl = Statics.anzeige.dgl1d;
    String data = a + "#" + def + "#0#" + s0 + "#" + v0 + "#0#" + tE + "#" + dt
            + "#false##false##false##1.0E-6#true#true#" + verfahren + "#";
    dgl.parseAppletData(data.split("#"));
    rechneZuEnde(dgl);
    assertFalse(dgl.errorOccured);
    return dgl;
  }

  /** Startet die Rechnung und wartet, bis Tabelle und Diagramm aufgefrischt sind. */
  static void rechneZuEnde(DGL dgl) throws Exception {
    dgl.berechne();
    dgl.t.join();
    SwingUtilities.invokeAndWait(() -> { });
  }

  @Test
  void freierFallMitJedemVerfahren() throws Exception {
    double[] s = {-4.4145, -4.905, -4.905, -4.905};
    for (int verfahren = 0; verfahren < 4; verfahren++) {
      DGL dgl = rechne("-9,81", "F=0", "0", "0", "1", "0,1", verfahren);
      double[] letzte = dgl.wertetabelle[dgl.werteAnzahl - 1];
      assertEquals(11, dgl.werteAnzahl);
      assertEquals(1.0, letzte[0], 1e-9);
      assertEquals(s[verfahren], letzte[1], 1e-9, "s bei Verfahren " + verfahren);
      assertEquals(-9.81, letzte[2], 1e-9, "v bei Verfahren " + verfahren);
    }
  }

  @Test
  void schrittweitenanpassungInterpoliertAufDasRaster() throws Exception {
    // Zeitabhängige Kraft a = cos(t): s = 1 - cos(t), v = sin(t); Zeilen auf dem dt-Raster.
    DGL dgl = rechne("cos(t)", "F=0", "0", "0", "3,2", "0,1", 3);
    assertEquals(3.2, dgl.wertetabelle[dgl.werteAnzahl - 1][0], 0.11);
    for (int i = 0; i < dgl.werteAnzahl; i++) {
      double[] z = dgl.wertetabelle[i];
      assertEquals(0.1 * i, z[0], 1e-9);
      assertEquals(1 - Math.cos(z[0]), z[1], 1e-4);
      assertEquals(Math.sin(z[0]), z[2], 1e-4);
    }
  }
}
