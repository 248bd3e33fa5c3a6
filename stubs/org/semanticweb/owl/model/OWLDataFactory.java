/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.model;

import java.net.URI;

public class OWLDataFactory {

	public OWLIndividual getOWLIndividual(URI uri) {
		return new OWLIndividual(uri);
	}

	public OWLClass getOWLClass(URI uri) {
		return new OWLClass(uri);
	}

	public OWLAnnotation getOWLObjectAnnotation(URI property, OWLIndividual value) {
		return new OWLAnnotation(property, value);
	}

	/** An axiom annotating the class. */
	public OWLAxiom getOWLEntityAnnotationAxiom(OWLClass entity, OWLAnnotation annotation) {
		return new OWLAxiom(entity, annotation);
	}
}
