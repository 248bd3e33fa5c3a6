/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.apibinding;

import org.semanticweb.owl.model.OWLOntologyManager;

public class OWLManager {

	public static OWLOntologyManager createOWLOntologyManager() {
		return new OWLOntologyManager();
	}
}
