/*
 * Declares process and getResults methods; both have empty bodies and return nothing.
 */
package dfki.km.medico.evaluation;

public class WorkflowEvaluation {
	
	
	public void process(){
	}
	
	public void getResults(){
	}

}
