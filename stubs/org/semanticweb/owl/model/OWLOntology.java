/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.model;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

public class OWLOntology {

	private final URI uri;
	/**
	 * Equal axioms stay duplicated here; OWL API compares them structurally.
	 */
	private final Set<OWLAxiom> axioms = new LinkedHashSet<OWLAxiom>();

	OWLOntology(URI uri) {
		this.uri = uri;
	}

	public URI getURI() {
		return uri;
	}

	public Set<OWLAxiom> getAxioms() {
		return axioms;
	}
}
