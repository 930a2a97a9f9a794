package GUI_Tools;

import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Ein Undo-Schritt eines Eingabefelds. Der Name des Felds hält seinen zuletzt übernommenen Text;
 * Undo und Redo setzen deshalb Text und Name, zuerst den Text, damit das "name"-Ereignis beide
 * gleich findet und keinen neuen Schritt anlegt.
 */
public class UndoableTextFieldEdit extends AbstractUndoableEdit {

  private JTextComponent tf;
  private String alt;
  private String neu;

  public UndoableTextFieldEdit(JTextComponent tf, String alt, String neu) {
    this.tf = tf;
    this.alt = alt;
    this.neu = neu;
  }

  public void undo() {
    // super.undo throws if this edit cannot be undone. It runs first, so the field changes only
    // when undo is allowed.
    super.undo();
    tf.setText(alt);
    tf.setName(alt);
  }

  public void redo() {
    // The same check as in undo, done before the field is changed.
    super.redo();
    tf.setText(neu);
    tf.setName(neu);
  }
}
