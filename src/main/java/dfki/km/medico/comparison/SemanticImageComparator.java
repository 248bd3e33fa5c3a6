package dfki.km.medico.comparison;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.fe.evaluator.EvaluationObjectIndicators;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mieo_InformationElement;
import dfki.km.medico.tsa.generated.unified.Mwo_EvaluationInformation;
import dfki.km.medico.tsa.generated.unified.Mwo_EvaluationObjectComplex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.QueryResultTable;
import org.ontoware.rdf2go.model.QueryRow;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.util.TypeConverter;

/**
 * This class compares image annotations of two different annotators and
 * reads the confidence and absmatch values of single images.
 * 
 */
public class SemanticImageComparator
{
	// store the connections
	private TripleStoreConnection tscKnowledge;
	/**
	 * Annotation queries and model lookups go through this connection only; tscKnowledge is set in
	 * the constructor but never read here.
	 */
	private TripleStoreConnection tscAnnotations;
	
	private static final Logger logger = Logger.getRootLogger();

	/**
	 * default constructor
	 */
	public SemanticImageComparator ()
	{
		// configure log 
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		// add the connections
		this.tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();
		this.tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
	}
	
	/**
	 * change the triplestore connection (should be used with care)
	 */
	public void changeTripleStoreAnnotations (Model m)
	{
		// Replaces the default temp-data connection with a fresh one that holds only the given
		// model, so every later query sees just that model's statements.
		this.tscAnnotations = new TripleStoreConnectionMedico();
		this.tscAnnotations.addModel(m);
	}
	
	
	/**
	 * get the absmatch-value of the image from the given annotator
	 * @param image the image that should be used 
	 * @param anatomy the anatomy (not used in the query)
	 * @param annotator the annotator that should be used
	 * @return the absmatch value of the image, -1 if there is none
	 */
	public float getAbsMatches (Resource image, Resource anatomy, Resource annotator)
	{
		// query the absmatch values of the ImageAnnotations of the image that are annotated by the given annotator
		String sQueryPrefix = 	"PREFIX rdfs:<http://www.w3.org/2000/01/rdf-schema#>\n" +
										"PREFIX rdf:<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
										"PREFIX owl:<http://www.w3.org/2002/07/owl#>\n" +
										"PREFIX fma: <http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#>\n" +
										"PREFIX mano: <http://ontology.example/medico/unified.owl#mano:>\n" +
										"PREFIX mieo: <http://ontology.example/medico/unified.owl#mieo:>\n" +
										"PREFIX mwo: <http://ontology.example/medico/unified.owl#mwo:>\n\n";

		// The prefixes are never used by the query, which writes every predicate as a full URI in
		// angle brackets.
		QueryResultTable sqr;
		
		// The image and annotator URIs are pasted into the query text, so a URI containing '>' or
		// whitespace breaks the query.
		String sQuery = sQueryPrefix + 
									"SELECT ?image ?anatomy ?classifier ?confidence" + "\n" + 
									"WHERE {" + "\n" + 
									"<" + image.toString() + ">" +  " <" + Mieo_InformationElement.MANO_HASCOMPONENT + "> " + "?ImageRegion." + "\n" +
									"?ImageRegion" + " <" + Mieo_InformationElement.MANO_HASANNOTATION + "> " + "?ImageAnnotation." + "\n" +
									"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION + "> " + "?AnatomicalInstance." + "\n" +
									"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MWO_HASEVALUATIONINFO + "> " + "?EvaluationInformation." + "\n" +
									"?EvaluationInformation" + " <" + Mwo_EvaluationObjectComplex.MWO_ABSMATCHES + "> " + "?confidence." + "\n" +
									"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_ANNOTATEDBY + ">" +
									" <" + annotator + ">" + "\n" +
									"}";
		
		// unexisting ImageAnnotations should have absmatch -1
		float out = -1;

		// do the querying
		sqr = this.tscAnnotations.getSparqlQueryResult(sQuery);
		
		// iterate through the results, the last one wins
		for (QueryRow type : sqr)
		{
			// Each row overwrites out, so with several matching ImageAnnotations the returned
			// value depends on the store's row order; the anatomy parameter never narrows the
			// match.
			out = TypeConverter.toFloat(type.getValue("confidence").asDatatypeLiteral());
		}

		// -1 only when no row matched; a stored absmatch of -1 cannot be told apart from a missing
		// one.
		return out;
	}
	
	
	/**
	 * get the confidence-value of the image from the given annotator
	 * @param image the image that should be used 
	 * @param anatomy the anatomy (not used in the query)
	 * @param annotator the annotator that should be used
	 * @return the confidence value of the image, -1 if there is none
	 */
	public float getConfidence (Resource image, Resource anatomy, Resource annotator)
	{
		// query the confidence values of the ImageAnnotations of the image that are annotated by the given annotator
		String sQueryPrefix = 	"PREFIX rdfs:<http://www.w3.org/2000/01/rdf-schema#>\n" +
										"PREFIX rdf:<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
										"PREFIX owl:<http://www.w3.org/2002/07/owl#>\n" +
										"PREFIX fma: <http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#>\n" +
										"PREFIX mano: <http://ontology.example/medico/unified.owl#mano:>\n" +
										"PREFIX mieo: <http://ontology.example/medico/unified.owl#mieo:>\n" +
										"PREFIX mwo: <http://ontology.example/medico/unified.owl#mwo:>\n\n";

		QueryResultTable sqr;
		
		String sQuery = sQueryPrefix + 
									"SELECT ?image ?anatomy ?classifier ?confidence" + "\n" + 
									"WHERE {" + "\n" + 
									"<" + image.toString() + ">" +  " <" + Mieo_InformationElement.MANO_HASCOMPONENT + "> " + "?ImageRegion." + "\n" +
									"?ImageRegion" + " <" + Mieo_InformationElement.MANO_HASANNOTATION + "> " + "?ImageAnnotation." + "\n" +
									"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION + "> " + "?AnatomicalInstance." + "\n" +
									"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MWO_HASEVALUATIONINFO + "> " + "?EvaluationInformation." + "\n" +
									"?EvaluationInformation" + " <" + Mwo_EvaluationInformation.MWO_CONFIDENCE + "> " + "?confidence." + "\n" +
									"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_ANNOTATEDBY + ">" +
									" <" + annotator + ">" + "\n" +
									"}";
		
		// unexisting ImageAnnotations should have confidence -1
		float out = -1;

		// do the querying
		sqr = this.tscAnnotations.getSparqlQueryResult(sQuery);
		
		// iterate through the results, the last one wins
		for (QueryRow type : sqr)
		{
			// Last row wins, as in getAbsMatches; the selected variable is named confidence in
			// both queries but here it is bound to MWO_CONFIDENCE.
			out = TypeConverter.toFloat(type.getValue("confidence").asDatatypeLiteral());
		}

		// -1 means no matching ImageAnnotation, so callers that aggregate these values include -1
		// for images the annotator did not rate.
		return out;
	}
	
	/**
	 * Compares the ImageAnnotations of two annotators on an image and counts the
	 * anatomical areas found by both, only by the first and only by the second annotator
	 * @param image the image that should be used 
	 * @param annotatorOriginal the first annotator
	 * @param annotatorTest the second annotator
	 * @return a EvaluationObjectIndicators object that contains the computed values
	 */
	public EvaluationObjectIndicators compareSemanticAnnotations (Resource image, Resource annotatorOriginal, Resource annotatorTest)
	{
		// The same prefix and pattern are rebuilt for both annotators; only the annotatedBy object
		// differs between the two queries.
		String sQueryPrefix = 	"PREFIX rdfs:<http://www.w3.org/2000/01/rdf-schema#>\n" +
										"PREFIX rdf:<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" +
										"PREFIX owl:<http://www.w3.org/2002/07/owl#>\n" +
										"PREFIX fma: <http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#>\n" +
										"PREFIX mano: <http://ontology.example/medico/unified.owl#mano:>\n" +
										"PREFIX mieo: <http://ontology.example/medico/unified.owl#mieo:>\n" +
										"PREFIX mwo: <http://ontology.example/medico/unified.owl#mwo:>\n\n";

		QueryResultTable sqr;
		
		String sQuery = sQueryPrefix + 
									"SELECT ?ImageAnnotation" + "\n" +
									"WHERE {" + "\n" +
									"<" + image.toString() + ">" +  " <" + Mieo_InformationElement.MANO_HASCOMPONENT + "> " + "?ImageRegion." + "\n" +
									"?ImageRegion" + " <" + Mieo_InformationElement.MANO_HASANNOTATION + "> " + "?ImageAnnotation." + "\n" +
									"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION + "> " + "?AnatomicalInstance." + "\n" +
									"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_ANNOTATEDBY + ">" +
									" <" + annotatorOriginal + ">" + "\n" +
									"}";
				
		// store the anatomical areas recognized in the two ImageAnnotations in ArrayLists 
		ArrayList<Mano_ImageAnnotation> alS = new ArrayList<Mano_ImageAnnotation>();
		// The sets hold distinct anatomical entities for membership tests, while the lists keep
		// one entry per ImageAnnotation so duplicates are counted.
		HashSet<Resource> hm = new HashSet<Resource>();
		
		// do the query
		sqr = this.tscAnnotations.getSparqlQueryResult(sQuery);
		
		Mano_ImageAnnotation imageAnnotation;

		for (QueryRow type : sqr)
		{
			// write the ImageAnnotations into an ArrayList
			imageAnnotation = Mano_ImageAnnotation.getInstance(this.tscAnnotations.getModel(), type.getValue("ImageAnnotation").asResource());
			alS.add(imageAnnotation);
			
			// write the AnatomicalEntity Resources into a HashMap-based set 
			hm.add(imageAnnotation.getAllMano_hasAnatomicalAnnotation().next());
		}
		
		// do a query for the second annotator
		sQuery = sQueryPrefix + 
				"SELECT ?ImageAnnotation" + "\n" +
				"WHERE {" + "\n" +
				"<" + image.toString() + ">" +  " <" + Mieo_InformationElement.MANO_HASCOMPONENT + "> " + "?ImageRegion." + "\n" +
				"?ImageRegion" + " <" + Mieo_InformationElement.MANO_HASANNOTATION + "> " + "?ImageAnnotation." + "\n" +
				"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION + "> " + "?AnatomicalInstance." + "\n" +
				"?ImageAnnotation" + " <" + Mano_ImageAnnotation.MANO_ANNOTATEDBY + ">" +
				" " + "<" + annotatorTest + ">" + "\n" +
				"}";
		
		// store the anatomical areas recognized in the two ImageAnnotations in ArrayLists 
		ArrayList<Mano_ImageAnnotation> alS2 = new ArrayList<Mano_ImageAnnotation>();
		HashSet<Resource> hm2 = new HashSet<Resource>();
		
		// do the query
		sqr = this.tscAnnotations.getSparqlQueryResult(sQuery);

		// use another variable to store an ImageAnnotation
		Mano_ImageAnnotation imageAnnotation2;
		
		for (QueryRow type : sqr)
		{
			// write the ImageAnnotations into an ArrayList
			imageAnnotation2 = Mano_ImageAnnotation.getInstance(this.tscAnnotations.getModel(), type.getValue("ImageAnnotation").asResource());
			alS2.add(imageAnnotation2);
			
			// write the AnatomicalEntity Resources into a HashMap-based set 
			hm2.add(imageAnnotation2.getAllMano_hasAnatomicalAnnotation().next());
		}
		
		// store the results in out
		EvaluationObjectIndicators eos = new EvaluationObjectIndicators();
		
		// test if the ImageAnnotation set from the first annotator contains the areas from the classifier
		for (Mano_ImageAnnotation i : alS)
		{
			// True positives and false negatives are counted per annotation of the first
			// annotator, so two of its annotations on Liver give two false negatives if the second
			// annotator lacks Liver.
			Resource anatomicalEntity = i.getAllMano_hasAnatomicalAnnotation().next();
			
			// check if the anatomical areas are also in the set of the classifier
			if (hm2.contains(anatomicalEntity))
			{
				// the areas were correctly recognized by the classifier
				eos.incITP();
			}
			else
			{
				// the areas were not correctly recognized by the classifier
				eos.incIFN();
			}
		}
		
		// test if the classifier set contains other areas
		for (Mano_ImageAnnotation i : alS2)
		{
			// False positives are counted per annotation of the second annotator whose entity the
			// first annotator never used; a second-annotator entity already found by the first
			// adds nothing.
			Resource anatomicalEntity = i.getAllMano_hasAnatomicalAnnotation().next();
			
			// check if the anatomical areas are also in the set 
			if (!hm.contains(anatomicalEntity))
			{
				// a wrong area has been recognized
				eos.incIFP();
			}
		}
		
		// With no annotations from either annotator all counters stay at their initial values.
		return eos;
	}
}
