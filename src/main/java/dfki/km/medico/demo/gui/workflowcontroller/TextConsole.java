/*
 * Shows workflow output text in a visible window; callers replace the text or append to it, and
 * addLine adds a trailing newline.
 */
package dfki.km.medico.demo.gui.workflowcontroller;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextConsole extends JFrame{

	private static final long serialVersionUID = -8731884541363302724L;
	
	private JTextArea textarea;
	
	public TextConsole(){
		textarea = new JTextArea(10, 80);
		JScrollPane scrollPane = new JScrollPane(textarea);
	    add(scrollPane);
	    this.setTitle("MEDICO Workflow Output");
	    this.pack();
	    this.setLocation(30, 700);
		this.setVisible(true);		
	}
	
	/**
	 * Unlike the no-argument form, this adds the text area without a scroll pane, and the window
	 * keeps its default location.
	 */
	public TextConsole(String message){
		textarea = new JTextArea(25, 50);
		textarea.setText(message);
		add(textarea);	    
	    this.setTitle("MEDICO Workflow Output");
	    this.pack();
		this.setVisible(true);		
	}
	
	public void setText(String text){
		textarea.setText(text);
	}
	
	public void addText(String text){
		textarea.setText(textarea.getText() + text);
	}

	public void addLine(String text){
		addText(text + "\n");
	}	
}
