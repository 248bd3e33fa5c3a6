/*
 * Keeps one lazily created, shared workflow step counter that cycles through steps 0 to 5.
 */
package dfki.km.medico.demo.gui.workflowcontroller;

public class StateManager {

	private static StateManager instance = null;
	
	private int state = 0;
	

	public static StateManager getInstance() {
		if (instance == null) {
			instance = new StateManager();
		}
		return instance;
	}
	
	protected StateManager() {
	}


	public void nextStep() {
		// Step 5 wraps to 0, so the value stays within 0..5.
		if (state < 5) state++;
		else state = 0;
	}
	
	public int getState() {
		return state;
	}
	
	public void reset() {
		state = 0;
	}
}
