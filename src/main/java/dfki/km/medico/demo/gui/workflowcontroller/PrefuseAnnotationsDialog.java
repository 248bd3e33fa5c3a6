package dfki.km.medico.demo.gui.workflowcontroller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import prefuse.data.Graph;

/**
 * Modal dialog showing a prefuse rendering of an annotation graph.
 * 
 */
public class PrefuseAnnotationsDialog extends JDialog implements ActionListener {

	/**
	 * The dialog is held in a static field so the listener can close the instance last shown; only
	 * one dialog at a time is tracked.
	 */
	private static final long serialVersionUID = -8908441874420707118L;
	private static PrefuseAnnotationsDialog dialog;
	/**
	 * Nothing assigns this, so showDialog always returns the empty string.
	 */
	private static String value = "";


	/**
	 * @return the dialog's value after it has been closed
	 */
	public static String showDialog(Component frameComp,
			Component locationComp, String title, Graph g) {
		Frame frame = JOptionPane.getFrameForComponent(frameComp);
		dialog = new PrefuseAnnotationsDialog(frame, locationComp, title, g);
		// Dialog is modal, so this blocks until Close is pressed.
		dialog.setVisible(true);
		return value;
	}
	/**
	 * @param frame
	 *            the parent frame
	 * @param locationComp
	 *            the component that determines where the dialog will be
	 *            displayed
	 * @param title
	 *            the title to be displayed on the dialog
	 */
	private PrefuseAnnotationsDialog(Frame frame, Component locationComp,
			String title, Graph g) {
		super(frame, title, true);

		setLayout(new BorderLayout());

		PrefuseAnnotationsRenderer p = new PrefuseAnnotationsRenderer(g);
		add(p,BorderLayout.CENTER);
		add(p.getLegend(),BorderLayout.EAST);
		// add the "Close" button
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(this);
		add(closeButton,BorderLayout.SOUTH);
		
		// Packed before positioning so the location uses the final size.
		pack();
		setLocationRelativeTo(locationComp);
	}
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
