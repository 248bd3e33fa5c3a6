/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.model;

import java.net.URI;

/** An annotation whose value is an individual. */
public class OWLAnnotation {

	private final URI property;
	private final OWLIndividual value;

	OWLAnnotation(URI property, OWLIndividual value) {
		this.property = property;
		this.value = value;
	}

	public URI getProperty() {
		return property;
	}

	public OWLIndividual getValue() {
		return value;
	}
}
