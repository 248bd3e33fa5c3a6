/*
 * Gathers anatomy annotations across every image in one triple store and renders summary counts as
 * text. process runs one SPARQL query and appends each result row to three parallel lists plus a
 * set of images. getResult, called afterwards, reports the distinct image count, the row count,
 * and frequency tables of anatomy types and of images.
 */
package dfki.km.medico.evaluation;

import dfki.km.medico.common.list.Aggregation;
import dfki.km.medico.common.list.ListUtils;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mieo_InformationElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.ontoware.rdf2go.model.QueryResultTable;
import org.ontoware.rdf2go.model.QueryRow;
import org.ontoware.rdf2go.model.node.Resource;

public class ImageRegionInformation {

	private TripleStoreConnection tsc;
	private ArrayList<Resource> images;
	/**
	 * Duplicate images collapse here, while the images list keeps one entry per row for the
	 * frequency table.
	 */
	private HashSet<Resource> imagesSet;
	private ArrayList<Resource> imageannotations;
	private ArrayList<Resource> anatomicalannotations;	
	
	public ImageRegionInformation(TripleStoreConnection tsc) {
		this.tsc = tsc;
		images = new ArrayList<Resource>();
		imagesSet = new HashSet<Resource>();
		imageannotations = new ArrayList<Resource>();
		anatomicalannotations = new ArrayList<Resource>();
	}
	
	public void process(){
		String sQuery = "";
		String sQueryPrefix = 
			"PREFIX rdfs:<http://www.w3.org/2000/01/rdf-schema#>\n" +
			"PREFIX rdf:<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
			"PREFIX owl:<http://www.w3.org/2002/07/owl#>\n" +
			"PREFIX fma: <http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#>\n" +
			"PREFIX mano: <http://ontology.example/medico/unified.owl#mano:>\n" +
			"PREFIX mieo: <http://ontology.example/medico/unified.owl#mieo:>\n" +
			"PREFIX mwo: <http://ontology.example/medico/unified.owl#mwo:>\n" +
			"\n"
		;		
		
		// Image (Unified)
		// Get the list of all anatomical annotated image regions
		sQuery = sQueryPrefix + 
			"SELECT ?Image ?ImageAnnotation ?Anatomy" + "\n" +
			"WHERE {"  + "\n" +
			"?Image" + " <" + Mieo_InformationElement.MANO_HASCOMPONENT + "> " + "?ImageRegion."  + "\n" +
			"?ImageRegion" + " <" + Mieo_InformationElement.MANO_HASANNOTATION + "> " + "?ImageAnnotation." + "\n" +
			"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION + "> " + "?AnatomicalInstance." + "\n" +
			"?AnatomicalInstance <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> ?Anatomy"  +
			"}";
		
	    QueryResultTable sqr = tsc.getSparqlQueryResult( sQuery );
		// Each row is one image, annotation and anatomy type match; an annotation whose anatomical
		// instance has two types gives two rows, and repeated process calls append rather than
		// replace.
		for (QueryRow type : sqr) {
			images.add(type.getValue("Image").asResource());
			imagesSet.add(type.getValue("Image").asResource());
			imageannotations.add(type.getValue("ImageAnnotation").asResource());
			anatomicalannotations.add(type.getValue("Anatomy").asResource());
		}
	}
	
	public String getResult(){
		String sOut = "";
		
		sOut+= "=== General information ===" + "\n";
		sOut+= "Distinct annotated images: " + imagesSet.size() + "\n";
		// Counts result rows, not distinct annotations, since the list is filled once per row.
		sOut+= "Image annotations: " + imageannotations.size() + "\n";
		
		sOut+= "=== Anatomical annotation frequencies ===" + "\n";
		Aggregation<Resource> aggregation = new Aggregation<Resource>();
		aggregation.load(anatomicalannotations);
	    // A type reached through 7 rows is tallied as 7, which is what the test expects for the
	    // right lung.
	    HashMap frequencyDistribution = aggregation.getFrequencyDistribution();
	    sOut+= ListUtils.getDump(frequencyDistribution);
	    
		sOut+= "=== Image annotation frequencies ===" + "\n";
		aggregation = new Aggregation<Resource>();
		aggregation.load(images);
	    // Counts rows per image, that is, how many anatomy matches each image has.
	    frequencyDistribution = aggregation.getFrequencyDistribution();
	    sOut+= ListUtils.getDump(frequencyDistribution);

		return sOut;
	}
	
}
