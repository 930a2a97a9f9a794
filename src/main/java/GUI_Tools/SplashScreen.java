package GUI_Tools;

import TalroNor.Statics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Startfenster mit Fortschrittsbalken. Das Bild ist ein leerer Platzhalter mit dem
 * Programmnamen. Main und AnzeigePanel melden zusammen 130 Schritte.
 */
public class SplashScreen extends JWindow {

  /**
   * The maximum of 130 is the total number of steps reported. The progress bar's model clamps
   * values above it.
   */
  JProgressBar bar = new JProgressBar(0, 130);

  public SplashScreen() {
    JPanel winPane = (JPanel) getContentPane();
    winPane.setLayout(new BorderLayout());
    winPane.setBackground(Color.WHITE);
    winPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    JLabel bild = new JLabel(Statics.PROGRAM_NAME + " " + Statics.VERSION, SwingConstants.CENTER);
    bild.setFont(new Font("Dialog", Font.BOLD, 20));
    bild.setPreferredSize(new Dimension(360, 160));
    winPane.add(bild, BorderLayout.CENTER);
    winPane.add(bar, BorderLayout.SOUTH);
    pack();
    // Passing null centres the window on the screen.
    setLocationRelativeTo(null);
  }

  /** Rückt den Balken um step Schritte vor; der Balken zeichnet sich dabei neu. */
  public void incrBar(int step) {
    bar.setValue(bar.getValue() + step);
  }
}
