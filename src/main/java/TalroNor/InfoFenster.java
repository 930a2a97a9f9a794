package TalroNor;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Fenster mit dem Informationstext zum Projekt; wird über den Info-Knopf geöffnet und als letzter
 * Block ("InfoData") der Projektdatei gespeichert.
 */
public class InfoFenster extends JFrame {

  private JTextArea text = new JTextArea();
  /**
   * Setting the text also fires insert and remove events, so loading a text marks the project as
   * changed.
   */
  public Document m_doc = text.getDocument();

  public InfoFenster() {
    super(Statics.anzeigeDGL_Strings.getString("Informationen_zum_Projekt"));
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setMargin(new java.awt.Insets(5, 5, 5, 5));
    getContentPane().add(new JScrollPane(text));
    setSize(300, 250);

    // Jede Änderung des Textes ändert das Projekt.
    m_doc.addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { Statics.projectChanged = true; }
      public void removeUpdate(DocumentEvent e) { Statics.projectChanged = true; }
      // Attribute changes do not mark the project as changed.
      public void changedUpdate(DocumentEvent e) { }
    });
  }

  /** Ersetzt den Text. */
  public void setText(String s) {
    text.setText(s);
    // Puts the caret at the start so a long text opens scrolled to the top.
    text.setCaretPosition(0);
  }

  public void readData(ObjectInputStream objstr) throws Exception {
    setText(objstr.readUTF());
  }

  public void writeData(ObjectOutputStream objstr) throws Exception {
    objstr.writeUTF(text.getText());
  }

  /** Der Informationstext ist keine PRO-Funktion. */
  public void switchPRO_LIGHT() {
  }
}
