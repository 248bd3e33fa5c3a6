/*
 * Launches the workflow controller: a fixed-size window holding one MainTab, where closing the
 * window exits the JVM.
 */
package dfki.km.medico.demo.gui.workflowcontroller;

import javax.swing.JFrame;

public class Start {

	public static void main(String[] args) {

		JFrame frame = new JFrame("MEDICO Workflow Controller");
		frame.add(new MainTab());
		frame.setSize(286, 433);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
