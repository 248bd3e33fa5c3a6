/*
 * Prints a console report built from the triple stores: counts of MEDICO classes and FMA
 * annotations, then for every SURF classifier in the temp-data connection its prototype count and
 * mean number of interest points per prototype, then classification results for sample DICOM
 * files. main first sets the two static connections, and every later section reads them. A self
 * check parses a default model served by WSGetDefaultModels. The sample section runs
 * WorkflowMedico001 on each .dcm file, loads the resulting classification model into a fresh
 * connection, and prints the anatomical entity, annotator and confidence of the first annotation
 * of every image region.
 */
package dfki.km.medico.tests;

import dfki.km.medico.backend.triplestore.local.ROIs;
import dfki.km.medico.common.list.NumberAggregation;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionFMA;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.defaultdata.ws.WSGetDefaultModels;
import dfki.km.medico.fe.surf.SurfFeatures;
import dfki.km.medico.tsa.applications.WorkflowMedico001;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegion;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_EvaluationInformation;
import dfki.km.medico.tsa.generated.unified.Mwo_EvaluationObjectComplex;
import dfki.km.medico.tsa.generated.unified.Mwo_FeatureContainer;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math.stat.StatUtils;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.vocabulary.RDF;

/**
 * A class used for testing purposes.
 */
public class Testor {

	/**
	 * Connection from getDefaultConnection; it is null until main assigns it and feeds only the
	 * FMA statistics.
	 */
	private static TripleStoreConnection tscKnowledge;
	/**
	 * Temp-data connection from getTempDataConnection; the classifier statistics read from it.
	 */
	private static TripleStoreConnection tscAnnotations;
	private static String urlVertebra = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/VertebraTraining/";

	private static String urlSternum = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/SternumTraining/";

	private static String urlNose = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/NoseTraining/";

	private static String urlColon = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/ColonTraining/";

	/**
	 * Folder whose listing drives the sample section; only entries ending in .dcm are processed.
	 */
	private static String sURIDicomFolderWebDav_VertebraSample = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/VertebraSample/";
	private static String sURIDicomFolderWebDav_SternumSample = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/SternumSample/";

	/**
	 * Resource URI wrapped as an image container in the self check, against the parsed default
	 * model.
	 */
	private static String sURITestCorpus_01 = "http://ontologies.research-lab.example/medico/unified.owl#mwo:ImageContainer_TestCorpus_01";

	/**
	 * Prints different results
	 * 
	 * @param args
	 */
	public static void main( String[] args ) {

		// Relative path, so the log configuration is found only when the program runs from the
		// project root.
		PropertyConfigurator.configure( "src/main/resources/config/log4j.properties" );

		tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();
		tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();

		System.out.println( "Preconditions: classifier are already created and accessible from this computer" );

		System.out.println( "=========================================" );
		System.out.println( "Statistics" );
		System.out.println( "-----------------------------------------" );

		// number of medico annotations
		tscAnnotations.dumpMEDICOClassesInformation();

		// fma annotations
		TripleStoreConnectionFMA tscFMA = new TripleStoreConnectionFMA( tscKnowledge );
		// Wraps the knowledge connection, so the FMA numbers come from the default store, not from
		// the temp data.
		tscFMA.dumpFMAAnnotationsInformation();

		/*
		 * For each Classifier we want to know:
		 * 1) How many Prototypes
		 * 2) Average number of features per prototype
		 */

		System.out.println( "=========================================" );
		System.out.println( "=========================================" );
		System.out.println( "Classifier Statistics" );
		System.out.println( "-----------------------------------------" );

		// The list holds the subjects of rdf:type SurfClassifier statements, i.e. one node per
		// classifier resource.
		List<Node> findStatementsObjects = tscAnnotations.getFindStatementsSubjects( Variable.ANY, RDF.type, Mwo_SurfClassifier.RDFS_CLASS );

		for ( Node n : findStatementsObjects ) {

			Mwo_SurfClassifier classifier = Mwo_SurfClassifier.getInstance( tscAnnotations.getModel(), n.asResource() );

			// Container
			String sUriContainer = tscAnnotations.getPropertyValue( classifier.asResource(), Mwo_SurfClassifier.MWO_HASFEATURECONTAINER ).asURI().toString();
			// The container is looked up in the temp-data model by the URI held in the
			// classifier's hasFeatureContainer value, while the classifier itself is wrapped over
			// the connection's default model.
			Mwo_FeatureContainer fc = Mwo_FeatureContainer.getInstance( tscAnnotations.getModel( TripleStoreConnectionMedico.URIMODELTEMPDATA ), new URIImpl( sUriContainer ) );

			List<String> containerElements = new ArrayList<String>();
			// Each element string is later passed to loadFeaturesFromFile as the location of one
			// prototype's feature file; a null iterator leaves the list empty, and a drained
			// iterator is closed.
			ClosableIterator<String> CIcontainerElements = fc.getAllMwo_containsObjectsUri();
			if ( CIcontainerElements != null ) {
				while ( CIcontainerElements.hasNext() )
					containerElements.add( CIcontainerElements.next().toString() );
				CIcontainerElements.close();
			}

			// features
			NumberAggregation na = new NumberAggregation();
			// Adds one count per prototype: for three prototypes with 100, 120 and 140 interest
			// points, the mean printed below is 120.
			for ( String s : containerElements ) {
				SurfFeatures sf = new SurfFeatures();
				sf.loadFeaturesFromFile( s );
				na.addNumber( sf.getIpoints().length );
			}

			System.out.println( ">>> Stats for Classifier: " + classifier );
			System.out.println( "Number of Prototypes: " + containerElements.size() );
			// With no prototypes StatUtils returns NaN.
			System.out.println( "Average of Features: " + StatUtils.mean( na.getList() ) );

		}

		System.out.println( "=========================================" );
		System.out.println( "=========================================" );
		System.out.println( "Self Checks" );
		System.out.println( "-----------------------------------------" );

		// Self check: the serialized default model is parsed and the test corpus URI is wrapped as
		// an image container; the result is discarded, so the check is that these calls complete.
		WSGetDefaultModels wsGetDefaultModels = new WSGetDefaultModels();

		String simpleModel03 = wsGetDefaultModels.getSimpleModel03();
		Model modelFromSerialization = TripleStoreUtils.getModelFromSerialization( simpleModel03 );
		Mwo_ImageContainer.getInstance( modelFromSerialization, new URIImpl( sURITestCorpus_01 ) );

		System.out.println( "=========================================" );
		System.out.println( "=========================================" );
		System.out.println( "Sample Checks" );
		System.out.println( "-----------------------------------------" );

		MedicoResource mr = new MedicoResource( sURIDicomFolderWebDav_VertebraSample );
		// Listing of the sample folder; entries are full resource names, which is why each one is
		// wrapped in its own MedicoResource below.
		String[] list = mr.list( true );
		for ( String s : list ) {
			if ( s.endsWith( ".dcm" ) ) {

				System.out.println( s );
				MedicoResource mrFile = new MedicoResource( s );

				WorkflowMedico001 workflow = new WorkflowMedico001( mrFile.getJavaURI() );
				// The workflow is built from the file's Java URI and run under a fixed workflow
				// URI; its classification model is read only after execute returns.
				workflow.execute( new URIImpl( "http://workflow001" ) );

				Model classificationModel = workflow.getClassificationModel();

				// A fresh connection per file keeps the regions of earlier files out of the ROIs
				// lookup below.
				TripleStoreConnectionMedico tsc = new TripleStoreConnectionMedico();
				tsc.addModel( classificationModel );

				// ROIs are keyed by the same file URI the workflow was given, then bound to the
				// per-file connection before retrieveIRs fills them; regions are read by index
				// from 0 to size() - 1.
				ROIs r = new ROIs( new URIImpl( mrFile.getJavaURI().toString() ) );
				r.connectWithTripleStore( tsc );
				r.retrieveIRs();
				for ( int i = 0; i < r.size(); i++ ) {

					Mieo_ImageRegion mieoImageRegion = r.getMieoImageRegion( i );
					ClosableIterator<Mano_ImageAnnotation> allMano_hasAnnotation = mieoImageRegion.getAllMano_hasAnnotation();

					// Only the first annotation of each region is read, and likewise the first
					// value of each property below; a region lacking one of them is skipped.
					if ( !allMano_hasAnnotation.hasNext() ) continue;
					Mano_ImageAnnotation next = allMano_hasAnnotation.next();
					allMano_hasAnnotation.close();

					ClosableIterator<Mwo_EvaluationInformation> allMwo_hasEvaluationInfo = next.getAllMwo_hasEvaluationInfo();
					if ( !allMwo_hasEvaluationInfo.hasNext() ) continue;
					Mwo_EvaluationInformation next2 = allMwo_hasEvaluationInfo.next();
					allMwo_hasEvaluationInfo.close();

					ClosableIterator<Mmo_AnatomicalEntity> allMano_hasAnatomicalAnnotation = next.getAllMano_hasAnatomicalAnnotation();
					if ( !allMano_hasAnatomicalAnnotation.hasNext() ) continue;
					Mmo_AnatomicalEntity next3 = allMano_hasAnatomicalAnnotation.next();
					allMano_hasAnatomicalAnnotation.close();

					ClosableIterator<Node> allMano_annotatedBy = next.getAllMano_annotatedBy_asNode();
					if ( !allMano_annotatedBy.hasNext() ) continue;
					Node next4 = allMano_annotatedBy.next();
					allMano_annotatedBy.close();

					// Complex evaluations also carry absMatches, so their line ends with
					// confidence and match count, e.g. "entity(annotator) 0.8 12"; plain
					// evaluations print the confidence only.
					if ( next2 instanceof Mwo_EvaluationObjectComplex ) {
						Mwo_EvaluationObjectComplex eval = (Mwo_EvaluationObjectComplex) next2;

						ClosableIterator<Float> allMwo_confidence = eval.getAllMwo_confidence();
						ClosableIterator<Integer> allMwo_absMatches = eval.getAllMwo_absMatches();

						System.out.println( next3.toString() + "(" + next4.toString() + ") " + allMwo_confidence.next() + " " + allMwo_absMatches.next() );
						allMwo_confidence.close();
						allMwo_absMatches.close();
					} else {
						ClosableIterator<Float> allMwo_confidence = next2.getAllMwo_confidence();

						System.out.println( next3.toString() + "(" + next4.toString() + ") " + allMwo_confidence.next() );
						allMwo_confidence.close();
					}
				}

			}

		}

		System.out.println( "=========================================" );
		System.out.println( "=========================================" );
		System.out.println( "Self Checks" );
		System.out.println( "-----------------------------------------" );

		System.out.println( "=========================================" );

	}
}
