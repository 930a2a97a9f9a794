package TalroNor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Allgemeine DGL-Systeme, angelegt über den Menüpunkt des Hauptfensters und eingetippt. */
class DGLallgTest {

  static AnzeigePanel ap;
  static DGLallg dgl;

  @BeforeEach
  void neuesSystem() throws Exception {
    // The window is shared with the other test classes and built only once.
    DGL1DTest.starte();
    ap = Statics.anzeige;
    dgl = ap.dglAllg;
    SwingUtilities.invokeAndWait(() -> {
      // The change flag is cleared before the menu click so the new system starts from an
      // unchanged project.
      Statics.projectChanged = false;
      JMenu datei = Statics.hauptFenster.menuBar.getMenu(0);
      // Items are found by their German label. getItem returns null for separators, hence the null
      // check.
      for (int i = 0; i < datei.getItemCount(); i++)
        if (datei.getItem(i) != null && "Neues allgemeines DGL-System".equals(datei.getItem(i).getText()))
          datei.getItem(i).doClick();
    });
    // The menu action makes dglAllg the active system.
    assertSame(dgl, ap.dgl);
  }

  /** Zurück auf 1-dim, wie es der Einstellungsdialog tut. */
  @AfterAll
  static void zurueck() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Statics.anzeige.to1D();
      Statics.anzeige.dgl.neu();
      Statics.anzeige.aktDiag.auftragungenNeu1D();
    });
  }

  /** Meldet den Tastenlisten des Felds das Loslassen einer Taste. */
  static void lasseLos(JTextComponent tf, int mod, int taste) {
    // The listeners are called directly in the calling thread. The callers run this on the event
    // thread.
    for (KeyListener k : tf.getKeyListeners())
      k.keyReleased(new KeyEvent(tf, KeyEvent.KEY_RELEASED, 0, mod, taste, KeyEvent.CHAR_UNDEFINED));
  }

  /** Ein Feld des Panels, auch ein privates. */
  @SuppressWarnings("unchecked")
  static <T> T feld(String name) throws Exception {
    Field f = DGLallg.class.getDeclaredField(name);
    // Needed because some of the fields read here are private.
    f.setAccessible(true);
    return (T) f.get(dgl);
  }

  /** Neuer Text im Feld, dann das Loslassen der letzten Taste. */
  static void tippe(String feld, String text) throws Exception {
    JTextComponent tf = feld(feld);
    SwingUtilities.invokeAndWait(() -> {
      tf.setText(text);
      // setText alone fires no key listener; the panel reacts to the key release.
      lasseLos(tf, 0, KeyEvent.VK_A);
    });
  }

  /** Sichert das Projekt unter name in einem neuen temporären Ordner und gibt den Ordner zurück. */
  static File sichere(String name) throws Exception {
    File ordner = Files.createTempDirectory("allg").toFile();
    // deleteOnExit works in reverse order, so the file registered later is removed before its
    // folder.
    ordner.deleteOnExit();
    SwingUtilities.invokeAndWait(() -> {
      ap.dateiVerzeichnis = ordner.getPath();
      ap.dateiName = name;
      ap.projektSpeichern(false);
    });
    new File(ordner, name).deleteOnExit();
    return ordner;
  }

  /** Umschalt+Enter im Gleichungsfeld; gewartet wird bis zur Auffrischung nach der Rechnung. */
  static void rechne() throws Exception {
    // Shift+Enter starts the calculation. join waits for its thread, and invokeAndWait waits for
    // the refresh it queued.
    SwingUtilities.invokeAndWait(() -> lasseLos(dgl.dglField, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ENTER));
    dgl.t.join();
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(dgl.errorOccured);
  }

  @Test
  void kosinusInTabelleUndDiagramm() throws Exception {
    tippe("dglField", "x' = y; y' = -x");
    tippe("sWerteField", "x(t\u2080)=1; y(t\u2080)=0");
    tippe("deltatField", "6,28");
    tippe("dtField", "0,01");
    rechne();
    double[][] w = dgl.wertetabelle;
    int n = dgl.werteAnzahl, min = 0;
    for (int i = 0; i < n; i++) if (w[i][1] < w[min][1]) min = i;
    // 6.28 / 0.01 = 628 steps plus the start row gives 629.
    assertEquals(629, n);
    assertEquals(6.28, w[n - 1][0], 1e-9);
    assertEquals(1, w[n - 1][1], 1e-5);
    // The grid point closest to π holds the minimum of cos.
    assertEquals(3.14, w[min][0], 1e-9);
    assertEquals(-1, w[min][1], 1e-5);
    assertEquals(n, ap.tabelle.tab.getRowCount());
    assertEquals("x", ap.tabelle.tab.getColumnName(1));
    Koordinatensystem ks = ap.aktDiag.aktKS;
    assertEquals("t/x", ks.varRechtsStr + "/" + ks.varHochStr);
    assertEquals(n, ks.plotArray.length);
    assertEquals(-1f, ks.plotArray[min][1], 1e-5f);
    // Das Popup des Diagramms bietet die Namen dieses Systems an.
    JMenu oben = (JMenu) ap.aktDiag.getComponentPopupMenu().getComponent(1);
    // The popup offers the names of this system; index 2 is the one after t and x.
    assertEquals("y", oben.getItem(2).getText());
  }

  /** Umbenannt in u; nach Sichern, einem neuen System und Öffnen ist alles wieder da. */
  @Test
  void andereVariableSichernUndOeffnen() throws Exception {
    tippe("dglField", "p' = q; q' = -4*p");
    tippe("variableTF", "u");
    String start = "p(u\u2080)=sin(0); q(u\u2080)=2";
    tippe("sWerteField", start);
    rechne();
    // The copy is trimmed to the rows in use.
    double[][] vorher = Arrays.copyOf(dgl.wertetabelle, dgl.werteAnzahl);
    // p' = q, q' = −4p with p(0) = 0, q(0) = 2 gives p = sin(2u). Row 100 lies at u = 10 with dt
    // 0.1, so p = sin(20).
    assertEquals(Math.sin(20), vorher[100][1], 1e-3);
    assertEquals("u/p", ap.aktDiag.aktKS.varRechtsStr + "/" + ap.aktDiag.aktKS.varHochStr);

    File ordner = sichere("schwingung.n2prj");
    // The fields are reset before loading, so the checks below can only pass with values from the
    // file.
    neuesSystem();
    SwingUtilities.invokeAndWait(() -> {
      // dateiVerzeichnis still points at the temporary folder set by sichere.
      ap.dateiName = "schwingung.n2prj";
      ap.projektLaden(false);
    });
    assertSame(dgl, ap.dgl);
    assertEquals(start, dgl.sWerteField.getText());
    assertEquals("u", ap.tabelle.tab.getColumnName(0));
    // The table comes from the file without a new calculation; the recalculation below must
    // reproduce it.
    assertArrayEquals(vorher, Arrays.copyOf(dgl.wertetabelle, dgl.werteAnzahl));
    assertEquals(vorher.length, ap.aktDiag.aktKS.plotArray.length);
    rechne();
    assertArrayEquals(vorher[100], dgl.wertetabelle[100]);

    File txt = new File(ordner, "schwingung.txt");
    txt.deleteOnExit();
    try (RandomAccessFile f = new RandomAccessFile(txt, "rw")) {
      dgl.writeTextData(f);
    }
    // The text export is written in ISO-8859-1.
    assertTrue(Files.readString(txt.toPath(), StandardCharsets.ISO_8859_1).contains("p' = q; q' = -4*p"));
  }

  /** Das neue System ist ein neues Projekt: Name und Dateiname wie bei Datei → Neu, kein Infotext, kein Undo. */
  @Test
  void neuesSystemIstEinNeuesProjekt() throws Exception {
    tippe("dglField", "x' = -x");
    SwingUtilities.invokeAndWait(() -> {
      ap.prjNameField.setText("Wurf");
      ap.dateiName = "wurf.n2prj";
      ap.infoFenster.setText("Schiefer Wurf");
    });
    neuesSystem();
    String name = Statics.anzeigeDGL_Strings.getString("Neues_Projekt");
    assertEquals(name, ap.prjNameField.getText());
    assertEquals(name + ".n2prj", ap.dateiName);
    assertEquals(0, ap.infoFenster.m_doc.getLength());
    assertFalse(Statics.projectChanged || ap.undoManager.canUndo());
  }

  /** Ohne bekannten Ordner fragt Sichern nach dem Ort, statt ins Wurzelverzeichnis zu schreiben. */
  @Test
  void sichernOhneOrdnerFragtNachDemOrt() throws Exception {
    // An empty folder stands for "no known location".
    ap.dateiVerzeichnis = "";
    boolean[] gefragt = {false};
    // This fires on the event thread while the modal file chooser pumps events, and cancels it.
    javax.swing.Timer abbrechen = new javax.swing.Timer(200, e -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()
                && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser fc) {
          gefragt[0] = true;
          fc.cancelSelection();
        }
    });
    abbrechen.start();
    SwingUtilities.invokeAndWait(() -> ap.projektSpeichern(false));
    abbrechen.stop();
    assertTrue(gefragt[0]);
    // With an empty parent, File resolves the name against the default directory. Nothing may have
    // been written there.
    assertFalse(new File("", ap.dateiName).exists());
  }

  /** Nach einem fortgesetzten Lauf und einem neuen System zählen nur die Zeilen der neuen Tabelle. */
  @Test
  void neuesSystemVergisstAlteZeilen() throws Exception {
    rechne();
    // Continuing from row 2 leaves an old table behind that the new system must not use.
    SwingUtilities.invokeAndWait(() -> dgl.startwerteSetzen(2));
    neuesSystem();
    rechne();
    // Row 3 must come from the new table, not from the rows of the earlier run.
    String t3 = Statics.doubleToString(dgl.wertetabelle[3][0]);
    SwingUtilities.invokeAndWait(() -> dgl.startwerteSetzen(3));
    assertEquals(t3, ((JTextComponent) feld("t0Field")).getText());
  }

  /** Ein geöffnetes System rechnet mit dem dt seiner Datei, auch nach eingetipptem n; zweimal Clear setzt t₀ auf 0. */
  @Test
  void geoeffnetesSystemBehaeltDtUndClear() throws Exception {
    tippe("t0Field", "1");
    tippe("dtField", "0,01");
    rechne();
    sichere("dt.n2prj");
    neuesSystem();
    // The n typed here must not change the dt the loaded file brings along.
    tippe("nField", "50");
    rechne();
    SwingUtilities.invokeAndWait(() -> {
      Statics.projectChanged = false;
      ap.dateiName = "dt.n2prj";
      ap.projektLaden(false);
    });
    assertEquals("0,01", ((JTextComponent) feld("dtField")).getText());
    JButton clear = feld("clearButt");
    SwingUtilities.invokeAndWait(() -> {
      // The first click does not reset t₀; only the second sets it to 0.
      clear.doClick();
      clear.doClick();
    });
    assertEquals("0", ((JTextComponent) feld("t0Field")).getText());
  }

  /** dt 0 gäbe unendlich viele Zeilen: das wird gemeldet, und die Startzeile bleibt. */
  @Test
  void dtNullWirdGemeldet() throws Throwable {
    tippe("dtField", "0");
    assertTrue(DGL1DTest.mitHinweisen(() -> SwingUtilities.invokeAndWait(
            () -> lasseLos(dgl.dglField, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ENTER))).contains("Anzahl verringern"));
    // The join comes after the hint has been closed, because the hint holds up the thread.
    dgl.t.join();
    assertEquals(1, dgl.werteAnzahl);
    // Das nächste neue System liest die Felder noch einmal, bevor es sie zurücksetzt.
    tippe("dtField", "0,1");
  }

  @Test
  void gleichungOhneStrichMarkiertDasFeld() throws Exception {
    // An equation without a derivative shows the error frame. A valid one hides it again.
    tippe("dglField", "x = y");
    assertTrue(dgl.dglErrorFrame.isVisible());
    tippe("dglField", "x' = -x");
    assertFalse(dgl.dglErrorFrame.isVisible());
  }
}
