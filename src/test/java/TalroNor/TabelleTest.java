/*
 * Checks the value table filled by a real computation. The tests cover column headers in 1D and
 * 3D, row contents, the tab-separated text export, and restarting from a double-clicked row. They
 * also check that resets leave only the starting row. freierFall removes older rows and then
 * computes free fall with a = -9,81 from t = 0 to 1 in steps of 0.1, giving a known data set. The
 * static helpers switch dimension the way the project settings do and are also used by ExtrasTest.
 */
package TalroNor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Die Wertetabelle nach einer Rechnung des Programms: Zeilen, Spaltenköpfe, Textexport und
 * Weiterrechnen ab einer Zeile.
 */
class TabelleTest {

  static Tabelle tabelle;

  @BeforeAll
  static void starte() throws Exception {
    DGL1DTest.starte();
    zu1D();
    tabelle = Statics.anzeige.tabelle;
  }

  /** Wechsel nach 1D wie in den Projekteinstellungen. */
  static void zu1D() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Switches the panel, resets the equation, then rebuilds the plots for the new dimension.
      Statics.anzeige.to1D();
      Statics.anzeige.dgl.neu();
      Statics.anzeige.aktDiag.auftragungenNeu1D();
    });
  }

  /** Wechsel nach 3D wie in den Projekteinstellungen. */
  static void zu3D() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Statics.anzeige.to3D();
      Statics.anzeige.dgl.neu();
      Statics.anzeige.aktDiag.auftragungenNeu3D();
    });
  }

  /** Freier Fall bis t = 1 mit dt = 0.1, ohne ältere Zeilen. */
  static DGL freierFall() throws Exception {
    Statics.anzeige.dgl1d.deleteWertetabelleAlt();
    return DGL1DTest.rechne("-9.81", "F=0", "0", "0", "1", "0.1", 2);
  }

  static String[] koepfe(JTable tab) {
    String[] k = new String[tab.getColumnCount()];
    for (int i = 0; i < k.length; i++) k[i] = tab.getColumnName(i);
    return k;
  }

  @Test
  void zeigtZeilenUndKoepfe() throws Exception {
    freierFall();
    assertArrayEquals(new String[] {"t", "s", "v", "a"}, koepfe(tabelle.tab));
    assertEquals(11, tabelle.tab.getRowCount());
    // Row 3 holds t = 0,3, since the rows are 0.1 apart starting at t = 0.
    assertEquals("0,3", tabelle.tab.getValueAt(3, 0));
    // s(1) = -9,81 / 2 · 1² = -4,905.
    assertEquals("-4,905", tabelle.tab.getValueAt(10, 1));

    zu3D();
    assertEquals("vz", tabelle.tab.getColumnName(6));
    // The 3D table has ten columns, and index 6 is vz.
    assertEquals(10, tabelle.tab.getColumnCount());
    // Switches back, because the other tests expect 1D.
    zu1D();
  }

  @Test
  void textexportSchreibtKopfUndZeilen() throws Exception {
    freierFall();
    File datei = File.createTempFile("tabelle", ".txt");
    datei.deleteOnExit();
    try (RandomAccessFile f = new RandomAccessFile(datei, "rw")) {
      tabelle.writeTextData(f);
    }
    List<String> zeilen = Files.readAllLines(datei.toPath());
    // One header line plus the eleven data rows.
    assertEquals(12, zeilen.size());
    assertEquals("t\ts\tv\ta", zeilen.get(0));
    assertEquals("0,0\t0,0\t0,0\t-9,81", zeilen.get(1));
    assertEquals("1,0\t-4,905\t-9,81\t-9,81", zeilen.get(11));
  }

  @Test
  void doppelklickRechnetAbDerZeileWeiter() throws Exception {
    DGL dgl = freierFall();
    SwingUtilities.invokeAndWait(() -> {
      Rectangle r = tabelle.tab.getCellRect(5, 0, true);
      // A click count of 2 makes this a double click on row 5, which is t = 0,5.
      tabelle.tab.dispatchEvent(new MouseEvent(tabelle.tab, MouseEvent.MOUSE_CLICKED,
              System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false));
    });
    // Waits for the computation thread, then flushes the queued table updates.
    dgl.t.join();
    SwingUtilities.invokeAndWait(() -> { });

    // Die Zeilen bis t = 0,5 bleiben stehen, die neue Rechnung beginnt bei t = 0,5.
    assertEquals(6, dgl.werteAltAnzahl);
    assertEquals(0.5, dgl.wertetabelle[0][0], 1e-12);
    // The table shows the old rows and then the new ones, so row 6 is the new start at t = 0,5.
    assertEquals(6 + dgl.werteAnzahl, tabelle.tab.getRowCount());
    assertEquals("0,5", tabelle.tab.getValueAt(6, 0));
    // The restarted computation reaches the same end value, s(1) = -4,905.
    assertEquals("-4,905", tabelle.tab.getValueAt(tabelle.tab.getRowCount() - 1, 1));
  }

  @Test
  void zuruecksetzenZeigtNurDieVerbliebenenZeilen() throws Exception {
    // 1-dim: ein neuer Parameterwert ohne Play setzt die Rechnung auf die Startzeile zurück.
    DGL dgl = Statics.anzeige.dgl1d;
    dgl.deleteWertetabelleAlt();
    dgl.parseAppletData("F/m#F=-4*s#1#m#1#0.1#2#1#0#0#3#0,5#false##false##false##1.0E-6#true#true#2"
            .split("#"));
    DGL1DTest.rechneZuEnde(dgl);
    // Seven rows before the slider change.
    assertEquals(7, tabelle.tab.getRowCount());
    SuperSlider m = (SuperSlider) dgl.sliderListe.get(0);
    SwingUtilities.invokeAndWait(() -> {
      m.valueField.setText("0,25");
      m.valueField.postActionEvent();
    });
    // After the new slider value, only the starting row remains.
    assertEquals(1, tabelle.tab.getRowCount());

    // 3-dim: Clear lässt nur die Startzeile.
    zu3D();
    DGL dgl3 = Statics.anzeige.dgl3d;
    DGL1DTest.rechneZuEnde(dgl3);
    assertEquals(dgl3.werteAnzahl, tabelle.tab.getRowCount());
    // clearButt is private in DGL3D, so it is fetched through reflection.
    Field f = DGL3D.class.getDeclaredField("clearButt");
    f.setAccessible(true);
    SwingUtilities.invokeAndWait(() -> {
      try {
        ((JButton) f.get(dgl3)).doClick();
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    });
    assertEquals(1, tabelle.tab.getRowCount());
    zu1D();
  }
}
