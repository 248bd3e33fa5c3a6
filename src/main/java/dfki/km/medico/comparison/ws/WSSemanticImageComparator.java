/*
 * Exposes image-annotation comparison as a web method. compareAnnotations parses two serialized
 * RDF models into separate in-memory connections and looks up an image, a classifier and a
 * physician in the first one. It passes their resources to SemanticImageComparator, writes the
 * resulting indicators as an evaluation object into a third, initially empty model, and returns
 * that model's serialization. The constructor configures logging and takes the knowledge and
 * temp-data connections from the shared connection manager.
 */
package dfki.km.medico.comparison.ws;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.comparison.SemanticImageComparator;
import dfki.km.medico.fe.evaluator.EvaluationObjectIndicators;
import dfki.km.medico.tsa.generated.unified.Mco_Physician;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mwo_Classifier;
import dfki.km.medico.tsa.generated.unified.Mwo_EvaluationObjectComplex;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.IOException;
import java.io.StringReader;

import javax.jws.WebMethod;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;

/**
 * Class that transforms the comparator into a web service
 */
public class WSSemanticImageComparator {

	private static final Logger logger = Logger.getRootLogger();
	private TripleStoreConnection tscKnowledge;
	private TripleStoreConnection tscAnnotations;

	/**
	 * Default constructor (initialization of properties)
	 */
	public WSSemanticImageComparator() {
		// The log4j path is relative, so it is resolved against the working directory of the
		// process that hosts the service.
		PropertyConfigurator
				.configure("src/main/resources/config/log4j.properties");
		tscKnowledge = TripleStoreConnectionManager.getInstance()
				.getDefaultConnection();
		tscAnnotations = TripleStoreConnectionManager.getInstance()
				.getTempDataConnection();
	}

	/**
	 * @return Serialization of evaluation object
	 */
	@WebMethod
	public String compareAnnotations(String sModel, String sModel2) {
		logger.info(StaticStringsLogging.LOGGING_IN);
		// Stays null if parsing or serialization throws, so in that case callers receive null
		// rather than an empty model.
		String sOut = null;
		try {
			TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
			tscmOld.getModel().readFrom(new StringReader(sModel));

			TripleStoreConnectionMedico tscmOld2 = new TripleStoreConnectionMedico();
			tscmOld2.getModel().readFrom(new StringReader(sModel2));

			// Output model, which stays empty when validation fails and is still serialized below.
			TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();

			// --- Extracting information ---
			Node image = tscmOld.getFindStatementsSubject(Variable.ANY,
					Thing.TYPE, Mieo_Image.RDFS_CLASS);
			Node annotator = tscmOld.getFindStatementsSubject(Variable.ANY,
					Thing.TYPE, Mwo_Classifier.RDFS_CLASS);
			Node annotator2 = tscmOld.getFindStatementsSubject(Variable.ANY,
					Thing.TYPE, Mco_Physician.RDFS_CLASS);
			// A physician is preferred as the second annotator; if none is typed in the model, the
			// lookup falls back to a classifier-typed subject.
			if (annotator2 == null) {
				annotator2 = tscmOld.getFindStatementsSubject(Variable.ANY,
						Thing.TYPE, Mwo_Classifier.RDFS_CLASS);
			}

			// --- Checking information validity ---
			if (image == null || annotator == null || annotator2 == null) {
				logger.error("Model does not contain all necessary information");
				logger.debug("Details: image=" + image + " annotator="
						+ annotator + " annotator2=" + annotator2);
			} else {
				SemanticImageComparator sic = new SemanticImageComparator();

				// --- Comparing ---
				EvaluationObjectIndicators compareSemanticAnnotations = sic
						.compareSemanticAnnotations(image.asResource(),
								annotator.asResource(), annotator2.asResource());

				// --- Creating result ---
				Mwo_EvaluationObjectComplex eos = new Mwo_EvaluationObjectComplex(
						tscmNew.getModel(), true);
				// Possible matches are ITP plus IFN; for example ITP 3 and IFN 1 give 3 absolute
				// matches out of 4 possible.
				eos.addMwo_absMatches(compareSemanticAnnotations.getITP());
				eos.addMwo_possibleMatches(compareSemanticAnnotations.getITP()
						+ compareSemanticAnnotations.getIFN());

			}
			// Runs on both branches, so input missing the image or an annotator yields the
			// serialization of an empty model, not null.
			sOut = TripleStoreUtils.getStringSerialization(tscmNew.getModel());
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sOut;
	}
}
