/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.model;

/** An annotation of a class. */
public class OWLAxiom {

	private final OWLClass entity;
	private final OWLAnnotation annotation;

	OWLAxiom(OWLClass entity, OWLAnnotation annotation) {
		this.entity = entity;
		this.annotation = annotation;
	}

	public OWLClass getEntity() {
		return entity;
	}

	public OWLAnnotation getAnnotation() {
		return annotation;
	}
}
