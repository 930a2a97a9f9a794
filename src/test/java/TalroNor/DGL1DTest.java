package TalroNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI_Tools.AutoDialog;
import GUI_Tools.GreekLetterPanel;

import java.awt.Window;
import java.time.Duration;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Rechnet 1-dim. Projekte durch das Programm, so wie Main es zusammensetzt.
 */
class DGL1DTest {

  @BeforeAll
  static void starte() {
    // The setup is shared by several test classes; it builds the window only once.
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
    // parseAppletData reads a, def, s0, v0, tE, dt and the method number at fixed positions. Inner
    // "##" pairs give empty fields that split keeps.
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
    // t is the calculation thread. After join, invokeAndWait lets the refresh that was queued on
    // the event thread finish.
    dgl.t.join();
    SwingUtilities.invokeAndWait(() -> { });
  }

  /** Führt den Schritt aus, schließt dabei jeden Hinweis wie ein Benutzer und gibt ihre Texte zurück. */
  static String mitHinweisen(Executable schritt) throws Throwable {
    StringBuilder texte = new StringBuilder();
    // The timer fires on the event thread, which a modal hint keeps pumping. Without it, a step
    // run through invokeAndWait would wait for a click that never comes.
    Timer schliesser = new Timer(100, e -> {
      for (Window w : Window.getWindows())
        if (w instanceof AutoDialog && w.isShowing()) {
          ZusatzDefsTest.sammle(w, texte);
          w.dispose();
        }
    });
    schliesser.start();
    try {
      schritt.execute();
    } finally {
      // It is stopped in finally, so a failing step does not leave it closing dialogs in later
      // tests.
      schliesser.stop();
    }
    return texte.toString();
  }

  /** dt 0 gäbe unendlich viele Zeilen: das wird gemeldet, und die Startzeile bleibt (1-dim und 3-dim). */
  @Test
  void dtNullWirdGemeldet() throws Throwable {
    DGL d = Statics.anzeige.dgl1d;
    d.parseAppletData("-9,81#F=0#0#0#0#0#1#0#false##false##false##1.0E-6#true#true#2#".split("#"));
    assertTrue(mitHinweisen(() -> rechneZuEnde(d)).contains("Anzahl verringern"));
    // One row means only the start row was kept.
    assertEquals(1, d.werteAnzahl);
    TabelleTest.zu3D();
    try {
      DGL d3 = Statics.anzeige.dgl;
      // This sets dt to 0 in the 3-dim data.
      d3.parseAppletData(TheAppletTest.DGL.replace("#6#0,1#", "#6#0#").split("#"));
      assertTrue(mitHinweisen(() -> rechneZuEnde(d3)).contains("Anzahl verringern"));
      assertEquals(1, d3.werteAnzahl);
    } finally {
      TabelleTest.zu1D();
    }
  }

  /** a = tan(t) braucht bei t = π/2 kleinere Schritte, als t auflöst: gemeldet statt endlos gerechnet. */
  @Test
  void zuKleineSchrittweiteWirdGemeldet() throws Throwable {
    DGL d = Statics.anzeige.dgl1d;
    d.parseAppletData("tan(t)#F=0#0#1#0#0#2#0,1#false##false##false##1.0E-6#true#true#3#".split("#"));
    // The timeout cuts the run short if the step size is never reported as too small.
    String hinweise = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> mitHinweisen(() -> rechneZuEnde(d)));
    assertTrue(hinweise.contains("erfolglos verkleinert"), hinweise);
    assertTrue(d.errorOccured);
  }

  @Test
  void freierFallMitJedemVerfahren() throws Exception {
    // Method 0 lags one step: −9.81·0.1²·(0+…+9) = −4.4145. The others hit −9.81/2 = −4.905
    // exactly.
    double[] s = {-4.4145, -4.905, -4.905, -4.905};
    for (int verfahren = 0; verfahren < 4; verfahren++) {
      DGL dgl = rechne("-9,81", "F=0", "0", "0", "1", "0,1", verfahren);
      double[] letzte = dgl.wertetabelle[dgl.werteAnzahl - 1];
      // t = 0, 0.1, …, 1 gives 11 rows.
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
    // The last row may fall up to one dt short of tE. Every row still lies on the grid i·0.1.
    assertEquals(3.2, dgl.wertetabelle[dgl.werteAnzahl - 1][0], 0.11);
    for (int i = 0; i < dgl.werteAnzahl; i++) {
      double[] z = dgl.wertetabelle[i];
      assertEquals(0.1 * i, z[0], 1e-9);
      assertEquals(1 - Math.cos(z[0]), z[1], 1e-4);
      assertEquals(Math.sin(z[0]), z[2], 1e-4);
    }
  }
}
