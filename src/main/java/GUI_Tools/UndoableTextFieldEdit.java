package GUI_Tools;

import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;

public class UndoableTextFieldEdit extends AbstractUndoableEdit {

  public UndoableTextFieldEdit(JTextComponent tf, String alt, String neu) {
  }
}
