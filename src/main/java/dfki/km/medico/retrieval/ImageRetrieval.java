package dfki.km.medico.retrieval;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_InformationElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.QueryResultTable;
import org.ontoware.rdf2go.model.QueryRow;
import org.ontoware.rdf2go.vocabulary.RDF;

/**
 * 
 * Class for the retrieval of images
 * 
 * 
 */

public class ImageRetrieval {
	
	//------------------------VARIABLES---------------------------------------------

	private TripleStoreConnection tscAnnotations;
	private static final Logger logger = Logger.getRootLogger();

	//------------------------CONSTRUCTORS------------------------------------------

	public ImageRetrieval(){
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		// Retrieval runs against the manager's default connection until
		// changeTripleStoreAnnotations replaces it.
		tscAnnotations  = TripleStoreConnectionManager.getInstance().getDefaultConnection();
	}


	//------------------------METHODS-----------------------------------------------

	/** Changes the triple store connection, which contains the annotations that should be used for the retrieval.
	 * By default, the default connection of the connection manager is used; this method replaces it
	 * with a new connection containing the given model.
	 * @param m Model with the annotations.
	 */
	public void changeTripleStoreAnnotations(Model m){
		// A fresh connection is created on each call, so models passed in earlier calls are not
		// carried over.
		this.tscAnnotations = new TripleStoreConnectionMedico();
		tscAnnotations.addModel(m);
	}

	/** Returns a list of images whose regions are annotated with all anatomical concepts of the given input image.
	 * The input image should be known to the internal triple store or a changed triple store.
	 * 
	 * @param image Image that should be used as input in the query
	 * @return List of matching images
	 */
	public List<Mieo_Image> getPerfectMatchingImages(Mieo_Image image){
		List<Mieo_Image> list = new ArrayList<Mieo_Image>();
		
		// Getting the anatomical concepts of all regions of the queried image
		List<String> allAnatomicalConcepts = tscAnnotations.getAllAnatomicalConcepts(image);
		// Without concepts there is nothing to match (an empty WHERE group would give one unbound row).
		if (allAnatomicalConcepts.isEmpty()) return list;
		
		// First query: anatomical annotations are instances typed with the concepts
		String sQueryPrefix = 
			"PREFIX rdfs:<http://www.w3.org/2000/01/rdf-schema#>\n" +
			"PREFIX rdf:<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
			"PREFIX owl:<http://www.w3.org/2002/07/owl#>\n" +
			"PREFIX fma: <http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#>\n" +
			"PREFIX mano: <http://ontology-host.example/ontologies/medico/unified.owl#mano:>\n" +
			"PREFIX mieo: <http://ontology-host.example/ontologies/medico/unified.owl#mieo:>\n"+
			"PREFIX mwo: <http://ontology-host.example/ontologies/medico/unified.owl#mwo:>\n\n";
			
		// The WHERE clause gets one group of triple patterns per concept, each with its own
		// variables suffixed by i, so every concept must be matched by a different region of the
		// same image. With three concepts this gives variables ?ImageRegion0 to ?ImageRegion2.
		String sQuery = sQueryPrefix+
		"SELECT ?Image" + "\n"+
		"WHERE {" + "\n";
		for (int i = 0; i<allAnatomicalConcepts.size();i++){ 
			String s = allAnatomicalConcepts.get(i);				
			sQuery +="?Image <"+ Mieo_InformationElement.MANO_HASCOMPONENT+"> " +
					"?ImageRegion" + i + " ."+ "\n"+
				"?ImageRegion" + i + " <"+ Mieo_InformationElement.MANO_HASANNOTATION+"> "+
					"?ImageAnnotation" + i + " ."+ "\n"+
				"?ImageAnnotation" + i + " <"+ Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION+ "> "+
					"?AnatomicalInstance" + i + " ."+ "\n";
			
			// The last pattern is left without a trailing dot, just before the closing brace.
			if (i<allAnatomicalConcepts.size()-1){
				sQuery += "?AnatomicalInstance" + i + " <"+
				RDF.type + "> "+
					" <"+ s +">." + "\n";
			}else{
				sQuery += "?AnatomicalInstance" + i + " <"+
				RDF.type + "> "+
					" <"+ s +">" + "\n";
			}				
		}		
		sQuery +="}";	
		QueryResultTable sqr = tscAnnotations.getSparqlQueryResult(sQuery);
		for (QueryRow row: sqr){
			// An image matched by several rows, or by both query forms, is listed once.
			Mieo_Image imageNew = Mieo_Image.getInstance(tscAnnotations.getModel(), row.getValue("Image").asResource());
			if (!list.contains(imageNew)) list.add(imageNew);
		}		
		// Second query: anatomical annotations reference the concepts directly
		sQuery = sQueryPrefix+
			"SELECT ?Image" + "\n"+
			"WHERE {" + "\n";
		for (int i = 0; i<allAnatomicalConcepts.size();i++){ 
			String s = allAnatomicalConcepts.get(i);				
			sQuery +="?Image <"+ Mieo_InformationElement.MANO_HASCOMPONENT+"> " +
					"?ImageRegion" + i + " ."+ "\n"+
				"?ImageRegion" + i + " <"+ Mieo_InformationElement.MANO_HASANNOTATION+"> "+
					"?ImageAnnotation" + i + " ."+ "\n";
			if (i<allAnatomicalConcepts.size()-1){
						sQuery +="?ImageAnnotation" + i + " <"+ Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION+"> "+
					"<"+ s +">"+ " ."+ "\n";
			}else{
				sQuery +="?ImageAnnotation" + i + " <"+ Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION+ "> "+
				"<"+ s +">"+ " "+ "\n";
			}				
		}
		sQuery +="}";	
		sqr = tscAnnotations.getSparqlQueryResult(sQuery);
		for (QueryRow row: sqr){
			Mieo_Image imageNew = Mieo_Image.getInstance(tscAnnotations.getModel(), row.getValue("Image").asResource());
			if (!list.contains(imageNew)) list.add(imageNew);
		}
	
		return list;
	}


	

}
