/*
 * Starts TheApplet as a browser would, through a stub that serves page parameters from a map.
 * There is no main window, and the project file named in the parameters does not exist. The test
 * checks the error message and that the title and the 3D equation come from the parameters. It
 * also checks that writing the applet data back reproduces exactly the same param lines, and the
 * end of the computed trajectory. The finally block restores the static state, so later tests
 * again see the shared panel and window.
 */
package TalroNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI_Tools.AutoDialog;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/** Startet das Applet mit den Parametern einer exportierten 3D-Seite, wie ein Browser. */
@SuppressWarnings("removal")
class TheAppletTest {

  /**
   * Kept verbatim, because the written param lines must match these strings character for
   * character.
   */
  static final String DGL = "-\u03c9*x#-\u03c9*y#-9,81#Fx=0;\nFy=0;\nFz=0#2#m#1.0#0.0#1.0#\u03c9#3.0#0.0#5.0#"
          + "1#0#0#0#2#0#0#6#0,1#false##false##false##0.001#true#true#2#";
  static final String EXTRA = "r=sqrt(x^2+y^2)#", KS = "x#y#false#-2.0#2.0#false#-1.5#1.5#";

  @Test
  void seitenParameterErreichenDasProgramm() throws Exception {
    AnzeigePanel vorher = Statics.anzeige;
    HauptFenster fenster = Statics.hauptFenster;
    // Kein Hauptfenster wie im Browser; die Projektdatei neben der Seite fehlt.
    Statics.hauptFenster = null;
    File ordner = Files.createTempDirectory("seite").toFile();
    ordner.deleteOnExit();
    Map<String, String> param = Map.of("pathURL", ordner.toURI().toString(), "filename", "fehlt.n2prj",
            "Title", "Feder 3D", "Type", "3D", "DGLData", DGL, "ExtraData", EXTRA, "KSData", KS);
    StringBuilder dialog = new StringBuilder();
    // Collects the label texts of each showing AutoDialog and then closes it, so init does not
    // hang on the missing-file message.
    Timer timer = new Timer(200, e -> {
      for (Window w : Window.getWindows())
        if (w instanceof AutoDialog && w.isShowing()) {
          for (Component c : ((AutoDialog) w).getContentPane().getComponents())
            if (c instanceof JLabel) dialog.append(((JLabel) c).getText());
          w.dispose();
        }
    });
    TheApplet applet = new TheApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return param.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    try {
      timer.start();
      applet.init();
      timer.stop();
      // The content pane is the panel that init created, not the panel saved in vorher.
      AnzeigePanel a = (AnzeigePanel) applet.getContentPane();
      a.dgl.t.join();
      SwingUtilities.invokeAndWait(() -> { });
      // The message names the full file URL, built from pathURL followed by filename.
      assertTrue(dialog.toString().contains("Kann Projektdatei " + ordner.toURI() + "fehlt.n2prj"), dialog.toString());
      assertEquals("Feder 3D", a.prjNameField.getText());
      // Type 3D makes the 3D equation the active one.
      assertSame(a.dgl3d, a.dgl);

      File seite = File.createTempFile("seite", ".html");
      seite.deleteOnExit();
      try (RandomAccessFile f = new RandomAccessFile(seite, "rw")) {
        // Written in page order: Type and DGLData, then ExtraData, then KSData.
        a.dgl.writeAppletData(f);
        a.extras.writeAppletData(f);
        a.aktDiag.aktKS.writeAppletData(f);
      }
      assertEquals("<param name=Type value=\"3D\">\n<param name=DGLData value=\"" + DGL + "\">\n"
              + "<param name=ExtraData value=\"" + EXTRA + "\">\n<param name=KSData value=\"" + KS + "\">\n",
              Files.readString(seite.toPath()));

      // x = cos(Wurzel aus ω mal t), z = -9,81/2 t^2
      double[] letzte = a.dgl.wertetabelle[a.dgl.werteAnzahl - 1];
      // 61 rows: t from 0 to 6 in steps of 0.1.
      assertEquals(61, a.dgl.werteAnzahl);
      assertEquals(6.0, letzte[0], 1e-9);
      assertEquals(Math.cos(Math.sqrt(3) * 6), letzte[1], 1e-3);
      // z(6) = -9,81 / 2 · 36 = -176,58.
      assertEquals(-176.58, letzte[3], 1e-9);
    } finally {
      timer.stop();
      // Reset so that later tests do not run in applet mode.
      Statics.isApplet = false;
      Statics.anzeige = vorher;
      Statics.hauptFenster = fenster;
    }
  }
}
