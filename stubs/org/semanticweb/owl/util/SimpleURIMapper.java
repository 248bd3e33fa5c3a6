/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.util;

import java.net.URI;

/** Maps one ontology URI to the physical URI (the file) where it is stored. */
public class SimpleURIMapper {

	private final URI ontologyURI;
	private final URI physicalURI;

	public SimpleURIMapper(URI ontologyURI, URI physicalURI) {
		this.ontologyURI = ontologyURI;
		this.physicalURI = physicalURI;
	}

	/** The physical URI of the ontology, or null when this mapper does not map it. */
	public URI getPhysicalURI(URI ontology) {
		return ontologyURI.equals(ontology) ? physicalURI : null;
	}
}
