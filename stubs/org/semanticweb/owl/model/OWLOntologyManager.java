/*
 * Stand-in for OWL API 2.x (org.semanticweb.owl), which no package registry serves; only the
 * members that MaterializeFmaBodyRegions calls, written from its calls.
 */
package org.semanticweb.owl.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.Syntax;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.vocabulary.OWL;
import org.ontoware.rdf2go.vocabulary.RDF;
import org.semanticweb.owl.util.SimpleURIMapper;

/**
 * Keeps the ontologies and their axioms; saveOntology writes an ontology as RDF/XML (through
 * RDF2Go) to the file its mapper names.
 */
public class OWLOntologyManager {

	private final List<SimpleURIMapper> mappers = new ArrayList<SimpleURIMapper>();
	private final List<OWLOntology> ontologies = new ArrayList<OWLOntology>();
	private final OWLDataFactory dataFactory = new OWLDataFactory();

	public void addURIMapper(SimpleURIMapper mapper) {
		mappers.add(mapper);
	}

	public OWLOntology createOntology(URI ontologyURI) throws OWLOntologyCreationException {
		for (OWLOntology o : ontologies) {
			if (o.getURI().equals(ontologyURI)) {
				throw new OWLOntologyCreationException("ontology already exists: " + ontologyURI);
			}
		}
		OWLOntology ontology = new OWLOntology(ontologyURI);
		ontologies.add(ontology);
		return ontology;
	}

	public OWLDataFactory getOWLDataFactory() {
		return dataFactory;
	}

	public void applyChange(AddAxiom change) throws OWLOntologyChangeException {
		if (!ontologies.contains(change.getOntology())) {
			throw new OWLOntologyChangeException("unknown ontology " + change.getOntology().getURI());
		}
		change.getOntology().getAxioms().add(change.getAxiom());
	}

	public void saveOntology(OWLOntology ontology) throws OWLOntologyStorageException, UnknownOWLOntologyException {
		if (!ontologies.contains(ontology)) {
			throw new UnknownOWLOntologyException("unknown ontology " + ontology.getURI());
		}
		URI physical = null;
		for (SimpleURIMapper mapper : mappers) {
			physical = physical != null ? physical : mapper.getPhysicalURI(ontology.getURI());
		}
		if (physical == null) {
			throw new OWLOntologyStorageException("no physical URI for " + ontology.getURI());
		}
		// This stub writes through RDF2Go and emits only the ontology header plus three triples
		// per annotation axiom: class type, property type, and one class-property-individual
		// triple. The OWL API instead renders through its own RDF/XML writer and holds axioms of
		// every kind.
		Model m = RDF2Go.getModelFactory().createModel();
		m.open();
		m.addStatement(new URIImpl(ontology.getURI().toString()), RDF.type, OWL.Ontology);
		for (OWLAxiom axiom : ontology.getAxioms()) {
			URIImpl cls = new URIImpl(axiom.getEntity().getURI().toString());
			URIImpl property = new URIImpl(axiom.getAnnotation().getProperty().toString());
			m.addStatement(cls, RDF.type, OWL.Class);
			m.addStatement(property, RDF.type, OWL.AnnotationProperty);
			m.addStatement(cls, property, new URIImpl(axiom.getAnnotation().getValue().getURI().toString()));
		}
		File file = new File(physical);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			m.writeTo(out, Syntax.RdfXml);
		} catch (IOException e) {
			throw new OWLOntologyStorageException(e.toString());
		}
	}
}
