/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.model;

public class AddAxiom {

	private final OWLOntology ontology;
	private final OWLAxiom axiom;

	public AddAxiom(OWLOntology ontology, OWLAxiom axiom) {
		this.ontology = ontology;
		this.axiom = axiom;
	}

	public OWLOntology getOntology() {
		return ontology;
	}

	public OWLAxiom getAxiom() {
		return axiom;
	}
}
