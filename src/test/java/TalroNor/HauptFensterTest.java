/*
 * Builds the full main window the way the program start does and drives it through its menus. The
 * tests cover the title with its change mark, undo and redo, the settings dialog after New,
 * calculation, showing the table and maximising the diagram, and printing. punkt finds menu items
 * by their visible label, so the tests depend on the German labels. Dialogs opened by a menu click
 * are answered by timers that fill in or close the window while the click is still waiting. All
 * tests share one window and the static state in Statics.
 */
package TalroNor;

import static org.junit.jupiter.api.Assertions.*;

import GUI_Tools.GreekLetterPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Das Hauptfenster, aufgebaut wie in Main. */
class HauptFensterTest {

  static HauptFenster hf;

  @BeforeAll
  static void aufbauen() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      new GreekLetterPanel();
      Statics.anzeige = new AnzeigePanel();
      // The panel is stored in Statics before the window and the settings dialog are created, in
      // the same order as at program start.
      Statics.hauptFenster = hf = new HauptFenster();
      Statics.prefsDialog = new ProjektEinstellungen(hf, true);
      Main.switchPRO_LIGHT();
      hf.setContentPane(Statics.anzeige);
      hf.setJMenuBar(hf.menuBar);
      hf.setSize(1000, 720);
      hf.setVisible(true);
      // Cleared last so the tests start from an unchanged project.
      Statics.projectChanged = false;
    });
  }

  /** Sucht einen Menüpunkt nach seiner Beschriftung. */
  static JMenuItem punkt(String text) {
    for (int i = 0; i < hf.menuBar.getMenuCount(); i++) {
      JMenu m = hf.menuBar.getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++)
        if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) return m.getItem(j);
    }
    // Only the direct items of each top-level menu are searched; items in submenus are not found,
    // and an unknown label gives null.
    return null;
  }

  @Test
  void titelMitUndOhneAenderungsmarke() {
    Statics.projectChanged = false;
    // With a null title, setTitle builds it from the program name and the project file name.
    hf.setTitle(null);
    assertEquals(Statics.PROGRAM_NAME + " - " + Statics.anzeige.dateiName, hf.getTitle());
    Statics.projectChanged = true;
    hf.setTitle(null);
    // With unsaved changes, the built title ends with an asterisk.
    assertTrue(hf.getTitle().startsWith(Statics.PROGRAM_NAME) && hf.getTitle().endsWith("*"));
    // A non-null title is used as given.
    hf.setTitle("Anderer Titel");
    assertEquals("Anderer Titel", hf.getTitle());
    Statics.projectChanged = false;
  }

  @Test
  void rueckgaengigUndWiederholenUeberDasMenue() throws Exception {
    // s0Field is private in DGL1D, so it is read through reflection.
    Field f = DGL1D.class.getDeclaredField("s0Field");
    f.setAccessible(true);
    JTextField s0 = (JTextField) f.get(Statics.anzeige.dgl1d);
    JMenuItem undo = punkt("Rückgängig"), redo = punkt("Wiederholen");
    SwingUtilities.invokeAndWait(() -> {
      String alt = s0.getText();
      s0.setText("7");
      // Dispatched through the component like a real key release, which is when the edit is
      // recorded for undo.
      s0.dispatchEvent(new KeyEvent(s0, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_7, '7'));
      assertTrue(undo.isEnabled());
      assertFalse(redo.isEnabled());
      undo.doClick();
      // Undo restores whatever text the field held before the edit.
      assertEquals(alt, s0.getText());
      assertTrue(redo.isEnabled());
      redo.doClick();
      assertEquals("7", s0.getText());
    });
  }

  /** Datei → Neu und Datei → Einstellungen... zeigen denselben Dialog: der dort getippte Name gilt. */
  @Test
  void einstellungenNachNeuUebernehmenDenNamen() throws Exception {
    String[] namen = {"Eins", "Zwei"};
    // A one-element array serves as a counter that the lambda can change.
    int[] n = {0};
    // A Swing timer fires on the event thread, and it still fires while a modal dialog holds
    // doClick, because the dialog keeps dispatching events. Each showing JDialog gets the next
    // name in its first text field and is then closed as if by its close button.
    javax.swing.Timer tippen = new javax.swing.Timer(200, e -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) {
          for (Component c : ((JDialog) w).getContentPane().getComponents())
            if (c instanceof JTextField) {
              ((JTextField) c).setText(namen[n[0]++]);
              break;
            }
          w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        }
    });
    Statics.projectChanged = false;
    tippen.start();
    SwingUtilities.invokeAndWait(() -> {
      // Both clicks run in one event-thread task: the New dialog receives "Eins", the Settings
      // dialog "Zwei".
      punkt("Neu").doClick();
      punkt("Einstellungen...").doClick();
    });
    tippen.stop();
    // The later name typed in the Settings dialog must be the one in the project name field.
    assertEquals("Zwei", Statics.anzeige.prjNameField.getText());
  }

  @Test
  void berechnenFuehrtDieDglAus() throws Exception {
    DGL dgl = Statics.anzeige.dgl;
    SwingUtilities.invokeAndWait(() -> punkt("Berechnen").doClick());
    // The calculation runs on the thread kept in dgl.t; the test waits up to ten seconds for it.
    dgl.t.join(10000);
    assertTrue(dgl.werteAnzahl > 1);
  }

  @Test
  void tabelleEinblendenUndDiagrammMaximieren() throws Exception {
    String ein = Statics.anzeigeDGL_Strings.getString("Einblenden");
    String aus = Statics.anzeigeDGL_Strings.getString("Ausblenden");
    assertEquals(ein, hf.tabShowItem.getText());
    SwingUtilities.invokeAndWait(() -> hf.tabShowItem.doClick());
    assertEquals(aus, hf.tabShowItem.getText());
    // diagMaxMI wird freigegeben, sobald das Layout die Tabelle zeigt
    for (int i = 0; i < 50 && !hf.diagMaxMI.isEnabled(); i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> { });
    }
    SwingUtilities.invokeAndWait(() -> punkt("Diagramm maximieren").doClick());
    // Maximising the diagram hides the table again, so the item offers to show it.
    assertEquals(ein, hf.tabShowItem.getText());
    // A divider at or beyond its maximum means the diagram fills the whole split pane.
    assertTrue(Statics.anzeige.anzeigePane.getDividerLocation()
            >= Statics.anzeige.anzeigePane.getMaximumDividerLocation());
  }

  @Test
  void gedruckteSeiteZeigtDasDiagramm() throws Exception {
    // Der Druckdialog (ohne Drucker: die Meldung) wird wie vom Benutzer geschlossen
    Timer zu = new Timer(true);
    // Daemon timer: after 1.5 s, and then every 0.5 s, it disposes any showing dialog, so neither
    // the print dialog nor the no-printer message blocks the call.
    zu.schedule(new TimerTask() {
      public void run() {
        for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) w.dispose();
      }
    }, 1500, 500);
    hf.druckeAktDarstellung(50);
    zu.cancel();
    BufferedImage img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 600, 800);
    PageFormat pf = new PageFormat();
    // Only page 0 exists; index 1 reports no such page.
    assertEquals(Printable.PAGE_EXISTS, hf.print(g, pf, 0));
    assertEquals(Printable.NO_SUCH_PAGE, hf.print(g, pf, 1));
    // Looks for any non-white pixel, which proves that print drew onto the white page.
    boolean gezeichnet = false;
    for (int x = 0; x < 600 && !gezeichnet; x++)
      for (int y = 0; y < 800; y++)
        if (img.getRGB(x, y) != Color.WHITE.getRGB()) { gezeichnet = true; break; }
    assertTrue(gezeichnet);
  }
}
