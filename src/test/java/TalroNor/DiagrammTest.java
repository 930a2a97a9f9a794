/*
 * Drives the diagram of the assembled program after a free-fall run in 1-dim mode. starte builds
 * the windows once through DGL1DTest.starte. Before each test, rechne computes a = −9.81 from s =
 * v = 0 up to t = 1 with dt = 0.1, waits for the computing thread and the event queue, and sizes
 * the diagram to 600×400, so each test starts from 11 points on the default axes t → s. The tests
 * check the points against the table, axis formulas and their error frames, the KS data round
 * trip, PNG and SVG export, and the mouse wheel, axis dragging and the point-size slider.
 */
package TalroNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.ImageGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Das Diagramm im Programm, so wie Main es zusammensetzt: Punkte, Achsenformeln, Projektdaten und
 * die Bedienung mit der Maus.
 */
class DiagrammTest {

  /**
   * These fields are set again in rechne before every test.
   */
  Diagramm d;
  Koordinatensystem ks;
  DGL dgl;

  @BeforeAll
  static void starte() {
    DGL1DTest.starte();
  }

  /** Freier Fall bis t = 1 im 1-dim. Modus, Diagramm 600×400 mit den Vorgabeachsen t → s. */
  @BeforeEach
  void rechne() throws Exception {
    // An earlier test may have left another system active.
    if (Statics.anzeige.dgl != Statics.anzeige.dgl1d) Statics.anzeige.to1D();
    dgl = Statics.anzeige.dgl1d;
    // The fields follow the layout used in DGL1DTest.rechne: a, definitions, s₀, v₀, end time 1,
    // dt 0.1, and method 2 as the last field.
    dgl.parseAppletData("-9.81#F=0#0#0#0#0#1#0.1#false##false##false##1.0E-6#true#true#2#".split("#"));
    dgl.berechne();
    dgl.t.join();
    // Die Auffrischung am Ende der Rechnung abwarten
    SwingUtilities.invokeAndWait(() -> { });
    d = Statics.anzeige.aktDiag;
    d.einstellungenGeaendert(true, true, true, true, true);
    // A fixed size makes the pixel positions in the slider test and the export width of 600
    // predictable.
    d.setSize(600, 400);
    d.doLayout();
    d.auftragungenNeu1D();
    ks = d.aktKS;
  }

  /**
   * Sends a single left-button event straight to the component, so no real mouse is needed.
   */
  void maus(JComponent c, int id, int x, int y) {
    c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  void punkteFolgenTabelleUndAchsenformel() {
    // There is one point for each t from 0 to 1 in steps of 0.1.
    assertEquals(11, ks.plotArray.length);
    for (int i = 0; i < 11; i++) {
      assertEquals(dgl.wertetabelle[i][0], ks.plotArray[i][0], 1e-6);
      // plotArray holds floats, which is why the tolerance is looser than for t.
      assertEquals(dgl.wertetabelle[i][1], ks.plotArray[i][1], 1e-5);
    }
    // Die Achsen passen sich an: t in [0;1], s in [-5;0]
    assertEquals(0, ks.xmin, 1e-9);
    assertEquals(1, ks.xmax, 1e-9);
    assertEquals(-5, ks.ymin, 1e-9);
    assertEquals(0, ks.ymax, 1e-9);

    d.palette.hochField.setText("2*v+t");
    // This acts like Enter in the field, which makes the diagram take the new formula.
    d.palette.hochField.postActionEvent();
    assertEquals("2*v+t", ks.varHochStr);
    for (int i = 0; i < 11; i++)
      assertEquals(2 * dgl.wertetabelle[i][2] + dgl.wertetabelle[i][0], ks.plotArray[i][1], 1e-4);

    // Auswahl im Popup: a nach rechts
    ((JMenu) d.getComponentPopupMenu().getComponent(0)).getItem(3).doClick();
    assertEquals("a", d.palette.rechtsField.getText());
    // The acceleration is constant, so every point now has x = −9.81.
    assertEquals(-9.81, ks.plotArray[5][0], 1e-5);
  }

  /** Beim Start, wenn Main das AnzeigePanel baut, nennt die Palette die Achsen des Diagramms. */
  @Test
  void paletteNenntBeimStartDieAchsen() throws Exception {
    // A new AnzeigePanel may replace Statics.anzeige; the finally block puts back the panel that
    // the other tests share.
    AnzeigePanel vorher = Statics.anzeige;
    try {
      SwingUtilities.invokeAndWait(() -> {
        Diagramm neu = new AnzeigePanel().aktDiag;
        assertEquals(neu.aktKS.varRechtsStr, neu.palette.rechtsField.getText());
        assertEquals(neu.aktKS.varHochStr, neu.palette.hochField.getText());
      });
    } finally {
      Statics.anzeige = vorher;
    }
  }

  @Test
  void fehlerhafteAchseZeigtDenRahmen() {
    d.palette.rechtsField.setText("t+*");
    d.palette.rechtsField.postActionEvent();
    assertTrue(d.palette.rechtsFieldErrorFrame.isVisible());
    assertFalse(d.palette.hochFieldErrorFrame.isVisible());
    // Only one point remains while the axis formula cannot be parsed.
    assertEquals(1, ks.plotArray.length);

    d.palette.rechtsField.setText("t");
    d.palette.rechtsField.postActionEvent();
    assertFalse(d.palette.rechtsFieldErrorFrame.isVisible());
    assertEquals(11, ks.plotArray.length);
  }

  @Test
  void ksDatenUeberstehenDieProjektdatei() throws Exception {
    ks.setAuftragungsStrings("s", "v");
    ks.autoY = false;
    ks.ymin = -3;
    ks.ymax = 7;
    d.einstellungenGeaendert(true, false, true, false, true);
    d.setFont(new Font("Serif", Font.BOLD, 21));
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    ObjectOutputStream o = new ObjectOutputStream(b);
    d.writeKSData(o);
    // The marker after the KS data lets the test check, at 649, that readKSData reads exactly its
    // own part of the stream.
    o.writeUTF("\nInfoData\n");
    o.close();

    // These calls put the diagram back to one system, all settings true and another font, so the
    // values read back cannot be leftovers.
    d.createKSysteme(1, true);
    d.einstellungenGeaendert(true, true, true, true, true);
    d.setFont(new Font("SansSerif", Font.PLAIN, 12));

    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b.toByteArray()));
    String kennung = in.readUTF();
    assertTrue(kennung.contains("KSData"));
    d.readKSData(kennung, in);
    assertTrue(in.readUTF().contains("InfoData"));
    assertEquals("s", d.aktKS.varRechtsStr);
    assertEquals("v", d.palette.hochField.getText());
    assertFalse(d.aktKS.autoY);
    assertEquals(7, d.aktKS.ymax, 0);
    // Settings written as false must survive the reset that set them to true.
    assertFalse(d.showSmallGrid || d.scrollRad);
    assertEquals(new Font("Serif", Font.BOLD, 21), d.aktKS.getFont());
  }

  @Test
  void exportAlsBildUndAlsVektorgrafik(@TempDir File dir) throws Exception {
    File png = new File(dir, "ks.png"), svg = new File(dir, "ks.svg");
    VectorGraphics g = new ImageGraphics2D(png, ks, "png");
    g.startExport();
    ks.export(g);
    g.endExport();
    BufferedImage bild = ImageIO.read(png);
    assertEquals(600, bild.getWidth());
    float[] p = ks.plotArray[5];
    // The pixel at point 5 must carry the first drawing colour.
    assertEquals(Diagramm.colorArray[0].getRGB(), bild.getRGB((int) ks.xPixel(p[0]), (int) ks.yPixel(p[1])));

    g = new SVGGraphics2D(svg, ks);
    g.startExport();
    ks.export(g);
    g.endExport();
    String text = Files.readString(svg.toPath());
    assertFalse(text.contains("<image"));
    // Jeder der 11 Punkte ist ein eigener Kreis in der Zeichenfarbe
    String farbe = String.format("fill=\"#%06x\"", Diagramm.colorArray[0].getRGB() & 0xffffff);
    // Splitting at the fill attribute gives one more piece than there are occurrences, so 12
    // pieces mean 11 circles.
    assertEquals(11, text.split(farbe).length - 1);
  }

  @Test
  void mausradZoomtNurMitSchalter() {
    MouseWheelEvent rad = new MouseWheelEvent(ks, MouseEvent.MOUSE_WHEEL, 0, 0, 300, 200, 0, false,
            MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1);
    d.scrollRad = false;
    ks.dispatchEvent(rad);
    assertEquals(1, ks.xmax - ks.xmin, 1e-9);
    assertTrue(ks.autoX && ks.autoY);

    d.scrollRad = true;
    ks.dispatchEvent(rad);
    assertEquals(1 / 1.1, ks.xmax - ks.xmin, 1e-9);
    assertEquals(5 / 1.1, ks.ymax - ks.ymin, 1e-9);
    // Zooming turns off automatic scaling on both axes.
    assertFalse(ks.autoX || ks.autoY);
    // Die Automatik ist aus: ein Neuaufbau lässt den Bereich stehen
    d.updateDiagramPlus();
    assertEquals(1 / 1.1, ks.xmax - ks.xmin, 1e-9);
  }

  @Test
  void achseDehnenNurMitSchalter() {
    // This fills px, py, pw and ph, which the drag positions below are based on.
    ks.rahmenBerechnen(ks.getFontMetrics(ks.getFont()));
    // A point 5 px below the plot frame is on the x axis area.
    int y = ks.py + ks.ph + 5;
    for (boolean dehnen : new boolean[] {false, true}) {
      d.achsenDehnen = dehnen;
      maus(ks, MouseEvent.MOUSE_PRESSED, ks.px + ks.pw / 2, y);
      maus(ks, MouseEvent.MOUSE_DRAGGED, ks.px + ks.pw / 4, y);
      maus(ks, MouseEvent.MOUSE_RELEASED, ks.px + ks.pw / 4, y);
      // Der angefasste Wert 0,5 liegt danach bei einem Viertel der Achse
      assertEquals(dehnen ? 2 : 1, ks.xmax - ks.xmin, 1e-9);
      assertEquals(!dehnen, ks.autoX);
    }
    assertTrue(ks.autoY);
  }

  @Test
  void schiebereglerSetztPunktgroesse() {
    dgl.punktGroesse = 7;
    d.sliderState = 0;
    // Wert 15 liegt bei x = 600 - 250 + 10 + 15 * 7
    maus(ks, MouseEvent.MOUSE_PRESSED, 465, 37);
    // A press on the slider position has no effect while the slider is closed.
    assertEquals(7, dgl.punktGroesse);

    maus(dgl.dglEinstButt, MouseEvent.MOUSE_PRESSED, 5, 5);
    assertEquals(1, d.sliderState);
    maus(ks, MouseEvent.MOUSE_PRESSED, 465, 37);
    maus(ks, MouseEvent.MOUSE_DRAGGED, 472, 37);
    // A drag of 7 px is one step here, so 15 becomes 16.
    assertEquals(16, dgl.punktGroesse);
    maus(ks, MouseEvent.MOUSE_PRESSED, 565, 28); // X
    assertEquals(0, d.sliderState);
    // X discards the drag and restores the size from before the slider opened.
    assertEquals(7, dgl.punktGroesse);

    maus(dgl.dglEinstButt, MouseEvent.MOUSE_PRESSED, 5, 5);
    maus(ks, MouseEvent.MOUSE_PRESSED, 465, 37);
    maus(ks, MouseEvent.MOUSE_PRESSED, 525, 28); // OK
    assertEquals(0, d.sliderState);
    assertEquals(15, dgl.punktGroesse);
    // dgl is shared by all tests, so the default size is restored.
    dgl.punktGroesse = 7;
  }
}
