/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.model;

import java.net.URI;

/**
 * Same-URI individuals are unequal here; OWL API ones compare equal.
 */
public class OWLIndividual {

	private final URI uri;

	OWLIndividual(URI uri) {
		this.uri = uri;
	}

	public URI getURI() {
		return uri;
	}
}
