package dfki.km.medico.fe.ws;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.fe.ClassifierApplications;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.IOException;
import java.io.StringReader;
import java.util.NoSuchElementException;

import javax.jws.WebMethod;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * This class provides web services to create and execute visual classifiers according to MediCo's Media Workflow Ontology (Mwo).
 * 
 * 1. call {@link WSClassifier#createClassifier_modelBased(String, String, String, String, String)} to create a classifier from an image container
 * 2. call {@link WSClassifier#classifyImage_modelBased(String)} to classify an image with this classifier
 * The created models are stored in the temp data model (see {@link TripleStoreConnectionMedico#sURIMODELTEMPDATA}).
 *
 */ 
public class WSClassifier  {

	private final static Logger logger = Logger.getRootLogger();
	
	private TripleStoreConnection tscKnowledge;
	private TripleStoreConnection tscAnnotations;
	
	public WSClassifier() { 
		// The log4j path is resolved against the working directory, so logging is configured only
		// when the service starts from the project root.
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
	    tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();
	    // Classifiers, feature containers and results are read from and written to the temp data
	    // connection, not the default one.
	    tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
	}
	
	
	
	/********************************************************
	 * Create classifiers
	 *******************************************************/
	


	/**
	 * runs feature extraction and classifier creation
	 * @param sName name of the classifier
	 * @param sURIContainer URI of the container with the images
	 * @param sModelOutputDir dir, where the classifier will be stored after creation
	 * @param sExtension extension of the images for which the classifier will be constructed
	 * @param sAlgorithm algorithm used for the classifier
	 * @return serialization of the created model, or null if the container does not exist
	 */
	@WebMethod
	public String createClassifier_modelBased(String sName, String sURIContainer, String sModelOutputDir, String sExtension, String sAlgorithm) {

		logger.info(StaticStringsLogging.LOGGING_IN);
		
		String sOut = null;
		ClassifierApplications ca = new ClassifierApplications();
		URIImpl uContainer = new URIImpl(sURIContainer);

		// An unknown container URI is not an exception here; the method logs it and returns null.
		if (tscAnnotations.existsInstance(uContainer)) {
			Model m = ca.createClassifier(tscAnnotations.getConceptWithProperties(uContainer),sName,sModelOutputDir,sExtension, sAlgorithm);
			// Every call adds the created model to the temp data store, so repeated calls with the
			// same name add more statements.
			tscAnnotations.addModel(m, TripleStoreConnectionMedico.sURIMODELTEMPDATA);
			sOut = TripleStoreUtils.getStringSerialization(m);

		} else {
			logger.error("Model does not contain all necessary information");
			logger.debug((new StringBuilder("Details: feature container=")).append(sURIContainer).append(" could not be found").toString());
		}

		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sOut;
	}




	/**
	 * Classifies the {@link Mieo_Image} in the given model with the {@link Mwo_SurfClassifier} and {@link Mmo_AnatomicalEntity} contained in it
	 * @param sModel serialized model containing image, classifier and anatomical entity
	 * @return serialization of the resulting model, or null on failure
	 */
	@WebMethod
	public String classifyImage_modelBased(String sModel) {

		String sOut = null;

		try {
			/*
			 * connection for old model
			 */
			TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
			// The submitted string is parsed into a fresh, separate connection, so the image's
			// description comes from the caller rather than from the store.
			tscmOld.getModel().readFrom(new StringReader(sModel));
			Node image = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mieo_Image.RDFS_CLASS);
			Node classifier = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mwo_SurfClassifier.RDFS_CLASS);
			Node anatomicalConcept = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mmo_AnatomicalEntity.RDFS_CLASS);

			// All three typed subjects must be present; if any is missing, nothing is classified
			// or stored and null is returned.
			if (image != null && classifier != null && anatomicalConcept != null) {
				
				/**
				 * in case, we have a model with image modifications
				 * a local resource will have to be extracted from them, when created from the image URI 
				 */
				MedicoResource mr;
				// When the image has a modification, the local resource is built from that
				// modification's URI instead of the image URI.
				Node imageModif = tscmOld.getFindStatementsObject(image.asResource(), new URIImpl("mano:hasImageModification"), Variable.ANY);
				if (imageModif == null) {
					mr = new MedicoResource( image.toString() ); 
				} else {
					mr = new MedicoResource( imageModif.toString() );
				}

				ClassifierApplications ca = new ClassifierApplications();

				// new model that contains Image, SurfClassifier and FeatureContainer
				Model modelIn = RDF2Go.getModelFactory().createModel();
				modelIn.open();

				/*
				 * extract from old model
				 */
				Model conceptWithProperties = tscmOld.getConceptWithProperties( image.asURI() ); 
				modelIn.addModel( conceptWithProperties );
				// Classifier details are taken from the temp data store, not from the submitted
				// model, so the classifier must already be stored there, e.g. by
				// createClassifier_modelBased.
				modelIn.addModel( tscAnnotations.getConceptWithProperties( classifier.asURI()));
				Mwo_SurfClassifier mwo_SurfClassifier = Mwo_SurfClassifier.getInstance( tscAnnotations.getModel(TripleStoreConnectionMedico.URIMODELTEMPDATA), classifier.asResource() );
				// Only the first feature container is used; a classifier without one makes next()
				// throw NoSuchElementException, which ends in a null result.
				modelIn.addModel( tscAnnotations.getConceptWithProperties( mwo_SurfClassifier.getAllMwo_hasFeatureContainer().next().asURI() ) );

				Model m  = ca.classifyImageLocal_modelBased(modelIn, mr,  classifier.toString(), anatomicalConcept.toString());
				modelIn.close();

				// The result is stored in temp data before it is serialized for the caller.
				tscAnnotations.addModel(m, TripleStoreConnectionMedico.sURIMODELTEMPDATA);
				sOut = TripleStoreUtils.getStringSerialization(m);
			} else {
				logger.error("Model does not contain all necessary information");
				logger.debug((new StringBuilder("Details: image=")).append(image).append(" classifier=").append(classifier).append(" anatomicalConcept=").append(anatomicalConcept).toString());
			}
		} catch (ModelRuntimeException | IOException | NoSuchElementException e) {
			// NoSuchElementException: the classifier has no feature container.
			logger.error("classification failed", e);
		}

		return sOut;
	}






}
