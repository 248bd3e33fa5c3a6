/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.model;

public class OWLOntologyChangeException extends Exception {

	private static final long serialVersionUID = 1L;

	public OWLOntologyChangeException(String message) {
		super(message);
	}
}
