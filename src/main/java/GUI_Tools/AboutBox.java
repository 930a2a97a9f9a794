package GUI_Tools;

import TalroNor.Statics;

import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.SwingConstants;

public class AboutBox extends JDialog {

	JLabel programName = new JLabel(Statics.PROGRAM_NAME);
	JLabel programVersion = new JLabel(ResourceBundle.getBundle("TalroNor/properties/GUI_Strings").getString("Version_") + Statics.VERSION+" ("+Statics.BUILD+")");
	JButton extra = new JButton(ResourceBundle.getBundle("TalroNor/properties/GUI_Strings").getString("PRO-Version_erh\u00e4ltlich_unter"));
	JLabel programBuild = new JLabel();
	JLabel programAuthor = new JLabel(Statics.gui_Strings.getString("Idee+Programmierung")+" "+Statics.AUTHOR);
	JLabel programRights = new JLabel(Statics.COPYRIGHT);
	ImageIcon programIcon = new ImageIcon( getClass().getResource("/images/newton2.gif") );

	public AboutBox() {
		JPanel winPane = (JPanel)getContentPane();

		// A vertical BoxLayout stacks the parts top to bottom, and alignment 0.5 on each part puts
		// them all on one centre line.
		winPane.setLayout(new BoxLayout(winPane,BoxLayout.Y_AXIS));

		JLabel progIconLabel = new JLabel(programIcon);
		progIconLabel.setAlignmentX(0.5f);
		winPane.add(progIconLabel);
		winPane.add(Box.createRigidArea(new Dimension(0,12)));

		programName.setFont(new Font("Dialog",Font.BOLD,16));
		programName.setAlignmentX(0.5f);
		winPane.add(programName);
		winPane.add(Box.createRigidArea(new Dimension(0,7)));

		Font smallFont = new Font("Dialog",Font.BOLD,13);
		programVersion.setAlignmentX(0.5f);
		programVersion.setFont(smallFont);
		winPane.add(programVersion);
		smallFont = new Font("Dialog",Font.PLAIN,11);

		winPane.add(Box.createRigidArea(new Dimension(0,10)));

		programAuthor.setAlignmentX(0.5f);
		programAuthor.setFont(smallFont);
		winPane.add(programAuthor);

		winPane.add(Box.createRigidArea(new Dimension(0,10)));

		programBuild.setText(Statics.gui_Strings.getString("REG"));
		programBuild.setHorizontalAlignment(SwingConstants.CENTER);
		programBuild.setAlignmentX(0.5f);
		programBuild.setFont(smallFont);
		winPane.add(programBuild);

		winPane.add(Box.createRigidArea(new Dimension(0,10)));

		programRights.setAlignmentX(0.5f);
		programRights.setFont(smallFont);
		winPane.add(programRights);

		winPane.setBorder(BorderFactory.createEmptyBorder(20,30,20,30));

		setResizable(false);
		// Packing sizes the window to its content, which the getWidth() call in the placement
		// below relies on.
		pack();

		KeyListener myKeyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {myKeyPressed(e);}
		};

		addKeyListener(myKeyListener);
		setModal(true);
		// Centres the dialog over the main window's display pane, 100 pixels below its top;
		// Statics.hauptFenster and Statics.anzeige must already exist. Example: window x 40, pane
		// width 800, dialog width 300 gives x = 40 + 400 - 150 = 290.
		setLocation(Statics.hauptFenster.getX() + Statics.anzeige.anzeigePane.getWidth()/2 - getWidth()/2, Statics.hauptFenster.getY() + 100);
	}


	void myKeyPressed(KeyEvent e) {
		if ( e.getKeyCode() == KeyEvent.VK_ESCAPE) dispose();
	}

}
