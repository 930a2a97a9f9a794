package TalroNor;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.text.Document;

public class InfoFenster extends JFrame {

  private JTextArea text = new JTextArea();
  public Document m_doc = text.getDocument();

  public InfoFenster() {
  }

  public void setText(String s) { }
  public void readData(ObjectInputStream objstr) throws Exception { }
  public void writeData(ObjectOutputStream objstr) throws Exception { }
  public void switchPRO_LIGHT() { }
}
