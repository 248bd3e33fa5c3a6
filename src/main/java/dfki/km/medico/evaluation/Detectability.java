/*
 * Classifies the anatomy concepts annotated on one loaded image by whether the knowledge base
 * holds a classifier annotation for them. Callers call load, then process, then read
 * getDetectionMap or getDetectionEvaluation. process first queries the image connection for the
 * rdf:type of every anatomical instance reached through region annotations. It then queries the
 * knowledge connection restricted to those types, and writes hits as MATCH_DIRECT and the rest as
 * MATCH_NONE into the shared map.
 */
package dfki.km.medico.evaluation;

import dfki.km.medico.common.list.Aggregation;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mieo_InformationElement;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.ontoware.rdf2go.model.QueryResultTable;
import org.ontoware.rdf2go.model.QueryRow;
import org.ontoware.rdf2go.model.node.Resource;

public class Detectability{

	  public static Integer MATCH_DIRECT = 1;	
	  public static Integer MATCH_FUZZYDOWN = 2;
	  public static Integer MATCH_FUZZYUP = 3;
	  public static Integer MATCH_NONE = 10;
	
	private MedicoResource file;

	/**
	 * Maps each anatomy type to a MATCH_ code; process adds to it without clearing, so entries
	 * from earlier calls remain.
	 */
	private HashMap<Resource, Integer> hashMap;

	private TripleStoreConnection tscImage;
	private TripleStoreConnection tscAnnotations;
	private TripleStoreConnection tscKnowledge;

	public Detectability() {
		tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
		// Without an explicit connection, image data is read from the temp data connection as
		// well.
		tscImage = tscAnnotations;
		tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();
		hashMap = new HashMap<Resource, Integer>();
	}
	
	public Detectability(TripleStoreConnection tsc) {
		tscImage = tsc;
		tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
		tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();
		hashMap = new HashMap<Resource, Integer>();
	}
	
	public void load(MedicoResource mr){
		file = mr;
	}
	

	public HashMap<Resource, Integer> getDetectionMap(){
		return hashMap;
	}
	
	/**
	 * Counts how many map values carry each code through the frequency distribution; only
	 * MATCH_DIRECT and MATCH_NONE get their own line, so any other code shows up only in the
	 * total.
	 */
	public String getDetectionEvaluation(){
		String sOut = "";
		Aggregation<Integer> aggregation = new Aggregation<Integer>();
		aggregation.load(hashMap.values());
	    HashMap<Integer, Integer> frequencyDistribution = aggregation.getFrequencyDistribution();
	    
	    sOut += "Image contains " + hashMap.size() + " anatomical annotations" + "\n";
	    
	    for(Map.Entry<Integer, Integer> entry : frequencyDistribution.entrySet()){
			if (entry.getKey().equals(MATCH_DIRECT)) sOut += "Anatomical concepts which have a classifier annotated: " + entry.getValue() + "\n";
			if (entry.getKey().equals(MATCH_NONE)) sOut += "Anatomical concepts for which no classifier could be found: " + entry.getValue() + "\n";
		}	
		return sOut;
	}
	
	
	/**
	 * Requires load to have been called first, since the first query embeds the loaded resource's
	 * URI.
	 */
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
			"SELECT ?Anatomy" + "\n" +
			"WHERE {"  + "\n" +
			"<" + file.getRDF2GoURI() + ">"
			+ " <" + Mieo_InformationElement.MANO_HASCOMPONENT + "> " + "?ImageRegion."  + "\n" +
			"?ImageRegion" + " <" + Mieo_InformationElement.MANO_HASANNOTATION + "> " + "?ImageAnnotation." + "\n" +
			"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION + "> " + "?AnatomicalInstance." + "\n" +
			"?AnatomicalInstance <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> ?Anatomy"  +
			"}";
		
	    // Collects distinct anatomy types; a type found on several regions is kept once.
	    HashSet<Resource> hm = new HashSet<Resource>();
	    
	    QueryResultTable sqr = tscImage.getSparqlQueryResult( sQuery );
		for (QueryRow type : sqr) {
			hm.add(type.getValue("Anatomy").asResource());
		}

	    // Knowledge base: find which of the image's anatomy concepts have a classifier annotated
	    String sFilter = "";
	    if (hm.size() > 0) {
	    	sFilter+="FILTER (";
		    for(Resource r : hm) {
		    	// "FILTER (" is 8 characters, so any longer length means a term is already
		    	// present; for types A and B this yields FILTER (?Anatomy = <A> || ?Anatomy =
		    	// <B>).
		    	if(sFilter.length() > 8) sFilter+=" || ";
		    	sFilter+="?Anatomy = <"+ r + ">";
		    }
		    sFilter+=")";
	    }
	    sQuery = sQueryPrefix + 
			"SELECT ?Anatomy" + "\n" +
			"WHERE {"  + "\n" +
			"?Anatomy" 
			+ " <" + Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION + "> " + "?ClassifierAnnotation."  + "\n" +
			sFilter + "\n";	
	    	sQuery += "}";
	    
	    // With no image types the filter is empty and the query would list every concept with a
	    // classifier annotation, so it is skipped and the map gets no new entries.
	    if (hm.size() > 0) {
		    sqr = tscKnowledge.getSparqlQueryResult( sQuery );
			for (QueryRow type : sqr) {
				hashMap.put(type.getValue("Anatomy").asResource(), MATCH_DIRECT);
			}
	    }
		
		// Types the knowledge query did not return are marked MATCH_NONE; containsKey keeps an
		// existing MATCH_DIRECT from being overwritten.
		for(Resource r : hm) {
			if (!hashMap.containsKey(r)) hashMap.put(r, MATCH_NONE);
		}	    
	}
}
