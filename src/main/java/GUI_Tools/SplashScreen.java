package GUI_Tools;

import javax.swing.JWindow;

public class SplashScreen extends JWindow {

  public SplashScreen() {
  }

  public void incrBar(int step) { }
}
