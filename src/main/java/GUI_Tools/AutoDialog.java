/*
 * Shows a modal message box with the program name, a bold heading, read-only multi-line text and
 * OK and cancel buttons, and reports whether OK closed it. A caller creates an instance and calls
 * a display overload, which sets the texts, repacks, places the dialog relative to the main window
 * and blocks in setVisible until the dialog is disposed. The okPressed flag is cleared before
 * showing and set only by the OK handler, so cancel, Escape and closing the window all yield
 * false.
 */
package GUI_Tools;

import TalroNor.Statics;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

///////////////////////////////////////////////////////////////////////////
// Diese Klasse erzeugt ein Dialogfenster mit anpassungsfähiger Größe
// und Button-Bezeichnung.
// Standardmäßig ist immer ein OK-Button vorhanden.
///////////////////////////////////////////////////////////////////////////


public class AutoDialog extends JDialog {

	JLabel programLabel = new JLabel(Statics.PROGRAM_NAME+" V"+Statics.VERSION  );
	JLabel typeLabel = new JLabel("");
	JTextArea textLabel = new JTextArea( "" );
	ImageIcon programIcon;
	JButton cancelButton = new JButton(Statics.gui_Strings.getString("Abbrechen"));
	JButton okButton = new JButton(Statics.gui_Strings.getString("OK"));
	/**
	 * True only after OK was pressed during the current display call.
	 */
	boolean okPressed = false;

	JPanel winPane = (JPanel)getContentPane(); // Standardpanel zur Darstellung
	JPanel buttonPane = new JPanel(); // Panel für Buttons

	public AutoDialog() {
		super(Statics.hauptFenster,true);
		initComponents();
		// Read-only, borderless and transparent, the text area reads like a label but still shows
		// line breaks in the text as separate lines.
		textLabel.setEditable(false);
		textLabel.setBorder(null);
		textLabel.setOpaque(false);
		// Only this constructor, which makes the main window the owner, keeps the dialog above
		// other windows.
		setAlwaysOnTop(true);
	}
	
	public AutoDialog(Frame parent) {
		super(parent,true);
		initComponents();
		textLabel.setEditable(false);
		textLabel.setBorder(null);
		textLabel.setOpaque(false);
	}

	public AutoDialog(Dialog parent) {
		super(parent,true);
		initComponents();
		textLabel.setEditable(false);
		textLabel.setBorder(null);
		textLabel.setOpaque(false);
	}

	void initComponents() {
		programIcon = new ImageIcon( getClass().getResource("/images/newton2.gif") );
		Font hugeFont = new Font("Dialog",Font.BOLD,16);
		Font bigFont = new Font("Dialog",Font.BOLD,13);
		Font smallFont = new Font("Dialog",Font.PLAIN,12);

		// The icon and program name share the first row; a blank label three rows high then fills
		// the first column, so heading, text and button row stack in the second column.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		winPane.setLayout(gridbag);
		c.weightx = 1.0;

		JLabel progIconLabel = new JLabel(programIcon);
		gridbag.setConstraints(progIconLabel,c);
		winPane.add(progIconLabel);

		programLabel.setFont(hugeFont);
		c.insets = new Insets( 0, 15, 0, 0 );
		c.anchor=GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		gridbag.setConstraints(programLabel,c);
		winPane.add(programLabel);

		c.gridheight = 3;
		c.gridwidth = 1;
		JLabel dummyLabel = new JLabel("");
		gridbag.setConstraints(dummyLabel,c);
		winPane.add(dummyLabel);

		c.insets = new Insets( 5, 15, 0, 0 );
		c.gridheight = 1;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		typeLabel.setFont(bigFont);
		gridbag.setConstraints(typeLabel,c);
		winPane.add(typeLabel);

		textLabel.setFont(smallFont);

		gridbag.setConstraints(textLabel,c);
		winPane.add(textLabel);

		KeyListener myKeyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {myKeyPressed(e);}
		};

		buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.X_AXIS));

		// Escape on either button disposes the dialog without setting okPressed, so display
		// returns false.
		cancelButton.addKeyListener(myKeyListener);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {cancelButton_actionPerformed(e);}
		});
		buttonPane.add(cancelButton);
		buttonPane.add(Box.createRigidArea(new Dimension(15,0)));

		okButton.addKeyListener(myKeyListener);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {okButton_actionPerformed(e);}
		});
		buttonPane.add(okButton);

		c.anchor=GridBagConstraints.EAST;
		c.insets = new Insets( 15, 0, 0, 0 );
		gridbag.setConstraints(buttonPane,c);

		winPane.add(buttonPane);

		winPane.setBorder(BorderFactory.createEmptyBorder(10,20,15,20));

		// OK is the default button, so Enter also confirms.
		winPane.getRootPane().setDefaultButton(okButton);
		setResizable(false);
		pack();
	}

	public void cancelButton_actionPerformed(ActionEvent e) {
		dispose();
	}

	public void okButton_actionPerformed(ActionEvent e) {
		okPressed = true;
		dispose();
	}

	void myKeyPressed(KeyEvent e) {
		if ( e.getKeyCode() == KeyEvent.VK_ESCAPE) dispose();
	}

	/**
	 * Delegates with empty text and the localized OK label to the three-argument overload, so only
	 * OK is offered.
	 */
	public boolean display(String type) {
		return display(type, "", ResourceBundle.getBundle("TalroNor/properties/GUI_Strings").getString("OK"));
	}

	public boolean display(String type, String text) {
		okButton.setText(ResourceBundle.getBundle("TalroNor/properties/GUI_Strings").getString("OK"));
		cancelButton.setText(ResourceBundle.getBundle("TalroNor/properties/GUI_Strings").getString("Abbrechen"));
		okPressed = false;
		typeLabel.setText(type);
		textLabel.setText(text);
		okButton.setDefaultCapable(true);
		okButton.getRootPane().setDefaultButton(okButton);
		pack();

		int x=0, y=0;
		if(Statics.hauptFenster != null){
			x = Statics.hauptFenster.getX();
			y = Statics.hauptFenster.getY();
		}
		// Centres horizontally over the display pane relative to the main window and 100 pixels
		// below its top; without a main window the offsets start at 0. A result left of x 10 falls
		// back to (100, 100).
		if(Statics.anzeige != null) setLocation( x + Statics.anzeige.anzeigePane.getWidth()/2 - getWidth()/2 , y + 100);
		if(getLocation().x < 10) setLocation( 100, 100);
		// The dialog is modal, so setVisible blocks until a handler or Escape disposes it; only
		// then is okPressed read.
		setVisible(true);
		return okPressed;
	}

	public boolean display(String type, String text, String oktext) {
		okButton.setText(oktext);
		// With the cancel button removed, OK is the only button, so true comes back only when OK
		// is pressed.
		buttonPane.remove(cancelButton);
		okPressed = false;
		typeLabel.setText(type);
		textLabel.setText(text);
		pack();

		int x=0, y=0;
		if(Statics.hauptFenster != null){
			x = Statics.hauptFenster.getX();
			y = Statics.hauptFenster.getY();
		}
		if(Statics.anzeige != null) setLocation( x + Statics.anzeige.anzeigePane.getWidth()/2 - getWidth()/2 , y + 100);
		if(getLocation().x < 10) setLocation( 100, 100);
		setVisible(true);
		repaint();
		return okPressed;
	}

	public boolean display(String type, String text, String oktext, String canceltext) {
		okButton.setText(oktext);
		cancelButton.setText(canceltext);
		okPressed = false;
		typeLabel.setText(type);
		textLabel.setText(text);
		pack();

		int x=0, y=0;
		if(Statics.hauptFenster != null){
			x = Statics.hauptFenster.getX();
			y = Statics.hauptFenster.getY();
		}
		if(Statics.anzeige != null) setLocation( x + Statics.anzeige.anzeigePane.getWidth()/2 - getWidth()/2 , y + 100);
		if(getLocation().x < 10) setLocation( 100, 100);
		setVisible(true);
		return okPressed;
	}

}
