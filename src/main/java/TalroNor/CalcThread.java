package TalroNor;

import javax.swing.SwingUtilities;

/**
 * Rechenthread einer DGL: berechnet Schritt für Schritt, bis die Rechnung fertig ist, ein Fehler
 * auftritt oder stopcalc gesetzt wird. Danach werden Tabelle und Diagramm aufgefrischt.
 */
public class CalcThread extends Thread {

  /**
   * volatile so that the flag set on the GUI thread is seen by the running loop.
   */
  public volatile boolean stopcalc = false;
  private DGL dgl;

  public CalcThread(DGL dgl) {
    this.dgl = dgl;
  }

  @Override
  public void run() {
    try {
      while (!stopcalc && !dgl.finished && !dgl.errorOccured) dgl.berechneStep();
    } catch (RuntimeException e) {
      // A RuntimeException ends the loop, but the refresh below still runs.
      Statics.println(e.toString());
    }
    // The table and diagram are Swing components, so they are updated on the event dispatch
    // thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dgl.viewer.tabelle.update();
        dgl.viewer.aktDiag.updateDiagramPlus();
      }
    });
  }
}
