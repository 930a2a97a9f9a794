/*
 * Tests the Extras tab end to end on the shared main panel. Definitions typed into its field
 * become extra table columns. A syntax error shows the error frame and label without stopping the
 * integration. The definitions survive a stream round trip and an applet parameter line, and the
 * info text survives a stream round trip. Most tests start from the free-fall data set of
 * TabelleTest. The helper eingeben sets the text and then fires a key release at the field's
 * listeners, because those listeners are what a user's typing triggers. After each test the first
 * tab is selected again and the Extras are reset, so no definition carries over to the next test.
 */
package TalroNor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Die zusätzlichen Definitionen des Extras-Tabs und der Informationstext. */
class ExtrasTest {

  /**
   * E uses the table column v, and W uses the newly defined E, so the second line also checks that
   * a definition can build on an earlier one.
   */
  static final String DEFS = "E = 0.5 v^2\nW = 2 E";
  static Extras extras;

  @BeforeAll
  static void starte() throws Exception {
    // Reuses the TabelleTest setup, which builds the program and switches to 1D, then takes the
    // Extras instance from the shared panel.
    TabelleTest.starte();
    extras = Statics.anzeige.extras;
  }

  @AfterEach
  void zurueck() throws Exception {
    // invokeAndWait blocks until the reset has run on the event thread, so the next test starts
    // clean.
    SwingUtilities.invokeAndWait(() -> {
      Statics.anzeige.tabPane.setSelectedIndex(0);
      extras.neu();
    });
  }

  /** Tippt den Text in das Feld der Definitionen und zeigt den Extras-Tab. */
  static void eingeben(String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      extras.defField.setText(text);
      // Key code and char are arbitrary; only the release matters, and calling each listener
      // directly runs the handling synchronously inside this task.
      KeyEvent k = new KeyEvent(extras.defField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_2, '2');
      for (KeyListener l : extras.defField.getKeyListeners()) l.keyReleased(k);
      Statics.anzeige.tabPane.setSelectedIndex(1);
    });
  }

  @Test
  void definitionenJeZeileBerechnet() throws Exception {
    TabelleTest.freierFall();
    // Cleared first so the assertion proves that the edit itself marks the project as changed.
    Statics.projectChanged = false;
    eingeben(DEFS);
    assertTrue(Statics.projectChanged);
    // The four integration columns come first, then one column per definition line in the order
    // typed.
    assertArrayEquals(new String[] {"t", "s", "v", "a", "E", "W"}, TabelleTest.koepfe(extras.vtabelle.tab));
    // Eleven rows: t runs from 0 to 1 in steps of 0.1.
    assertEquals(11, extras.vtabelle.tab.getRowCount());
    // v(1) = -9,81: E = 0,5 v² = 48,11805, W = 2 E
    assertEquals("48,11805", extras.vtabelle.tab.getValueAt(10, 4));
    // W = 2 · 48,11805 = 96,2361, shown as a string with a decimal comma.
    assertEquals("96,2361", extras.vtabelle.tab.getValueAt(10, 5));
  }

  @Test
  void fehlerhafteDefinitionWirdGemeldet() throws Exception {
    TabelleTest.freierFall();
    eingeben("E = 0.5 v^");
    assertTrue(extras.defErrorFrame.isVisible());
    assertTrue(Statics.anzeige.getErrorLabel().startsWith(
            Statics.anzeigeDGL_Strings.getString("Fehler_bei_den_weiteren_Definitionen!")));
    // The failing definition adds no column, so only t, s, v and a remain.
    assertEquals(4, extras.vtabelle.tab.getColumnCount());
  }

  /** Ein Tippfehler der Extras ist kein Fehler der Rechnung: ein Schritt hängt weiter eine Zeile an. */
  @Test
  void tippfehlerHaeltDieRechnungNichtAuf() throws Exception {
    DGL dgl = TabelleTest.freierFall();
    SwingUtilities.invokeAndWait(() -> {
      // One starting row plus one step gives two values before the Extras are edited.
      dgl.initWertetabelle(1);
      dgl.calcNextSteps();
    });
    eingeben("E = 0.5 v^");
    eingeben(DEFS);
    SwingUtilities.invokeAndWait(() -> {
      Statics.anzeige.tabPane.setSelectedIndex(0);
      dgl.calcNextSteps();
    });
    // The repaired definitions must not block the step: two rows plus one more make three.
    assertEquals(3, dgl.werteAnzahl);
  }

  @Test
  void projektdateiEnthaeltDieDefinitionen() throws Exception {
    eingeben(DEFS);
    // Reihenfolge wie in AnzeigePanel.projektSpeichern und ladeDaten
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Writes the same markers around the Extras data as the project file, so the test also checks
    // that readData consumes exactly what writeData wrote.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeUTF("\nExtrasData\n");
      extras.writeData(out);
      out.writeUTF("\nKSData\n");
    }
    // Clears the field so the final check can only pass if readData restored it.
    SwingUtilities.invokeAndWait(() -> extras.neu());
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    assertTrue(in.readUTF().contains("ExtrasData"));
    SwingUtilities.invokeAndWait(() -> {
      try { extras.readData(in); } catch (Exception e) { throw new RuntimeException(e); }
    });
    // If readData read too little or too much, this marker would not be next in the stream.
    assertEquals("\nKSData\n", in.readUTF());
    assertEquals(DEFS, extras.defField.getText());
  }

  @Test
  void appletParameterEnthaeltDieDefinitionen() throws Exception {
    eingeben(DEFS);
    File datei = File.createTempFile("extras", ".html");
    datei.deleteOnExit();
    try (RandomAccessFile f = new RandomAccessFile(datei, "rw")) {
      extras.writeAppletData(f);
    }
    String zeile = Files.readString(datei.toPath());
    assertTrue(zeile.startsWith("<param name=ExtraData value=\""));
    // The value between the first and last double quote is split on '#', just as the applet
    // receives its page parameters.
    String wert = zeile.substring(zeile.indexOf('"') + 1, zeile.lastIndexOf('"'));
    SwingUtilities.invokeAndWait(() -> {
      extras.neu();
      extras.parseAppletData(wert.split("#"));
    });
    assertEquals(DEFS, extras.defField.getText());
  }

  @Test
  void infotextWirdGespeichertUndGeladen() throws Exception {
    InfoFenster info = Statics.anzeige.infoFenster;
    Statics.projectChanged = false;
    // Inserting straight into the document must still set projectChanged, and the round trip must
    // keep the non-ASCII letter.
    info.m_doc.insertString(0, "Schiefer Wurf\nmit Reibung α", null);
    assertTrue(Statics.projectChanged);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      info.writeData(out);
    }
    // Emptied so that only readData can bring the text back.
    info.setText("");
    info.readData(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals("Schiefer Wurf\nmit Reibung α", info.m_doc.getText(0, info.m_doc.getLength()));
  }
}
