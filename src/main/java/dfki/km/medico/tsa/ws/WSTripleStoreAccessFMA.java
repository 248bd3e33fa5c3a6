package dfki.km.medico.tsa.ws;

import dfki.km.medico.common.tsa.TripleStoreConnectionFMA;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebMethod;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.DatatypeLiteralImpl;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.vocabulary.XSD;

/**
 * This class accesses the FMA ontology via a pre-processed RData
 * store and provides different access functions containing special
 * queries.
 */
public class WSTripleStoreAccessFMA {

	/**
	 * The root logger is shared with every other class, so the configuration applied in the
	 * constructor affects all logging in the process.
	 */
	private static final Logger logger = Logger.getRootLogger();
	private TripleStoreConnectionFMA tscFMA;

	public WSTripleStoreAccessFMA() {
		// The log4j configuration is read from a path relative to the working directory, so it is
		// only found when the service is started from the project root.
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		// All FMA queries of this facade go through the default connection of the shared
		// connection manager.
		tscFMA = new TripleStoreConnectionFMA(
			TripleStoreConnectionManager.getInstance().getDefaultConnection());
	}

	/**
	 * Gets the FMA-ID for this FMA Concept
	 * @param sConcept which contains a URL
	 * @return ID for sConcept
	 */
	
	@WebMethod
	public String getFMAID(String sConcept) {
		logger.info(StaticStringsLogging.LOGGING_IN);
		String sReturn = tscFMA.getFMAID(sConcept);
		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sReturn;
	}

	/**
	 * Gets the concept URI for an FMA-ID
	 * @param sFMAID the FMA-ID
	 * @return URI of the concept
	 */
	public String getConceptForFMAID(String sFMAID) {
		logger.info(StaticStringsLogging.LOGGING_IN);
		String sReturn = tscFMA.getUriForFMAID(sFMAID);
		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sReturn;
	}

	/**
	 * Returns a concept which has a relation to a DicomBodyRegion
	 * @param sDicomBodyRegion the DICOM body region
	 * @return URI of the concept, or null if none is found
	 */
	public String getConceptForDicomBodyPartExamined(String sDicomBodyRegion) {
		logger.info(StaticStringsLogging.LOGGING_IN);
		String sReturn = null;
		Node n = null;
		// Only one subject is taken even if several concepts carry the same body region; the
		// literal must match as an xsd:string, so a plain untyped literal with the same text would
		// not match.
		n = tscFMA.getFindStatementsSubject(
		Variable.ANY, new URIImpl(
		"http://ontologies.example/medico/fmaAnnotations.owl#hasDicomBodyRegion"),
		new DatatypeLiteralImpl(sDicomBodyRegion, XSD._string));
		// A missing match leaves the result null rather than an empty string.
		if (n!= null) sReturn = n.toString();
		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sReturn;
	}

	/**
	 * Returns all concepts which have a relation to a DicomBodyRegion.
	 * This method reads a model that contains the body parts
	 * examined.
	 * @param sModel serialized model containing mdo:bodyPartExamined statements
	 * @return serialized model containing the matching anatomical entities
	 */
	@WebMethod
	public String getConceptForDicomBodyPartExamined_modelBased(String sModel) {
		logger.info(StaticStringsLogging.LOGGING_IN);
		String sOut = null;
		try {
			// The input model is parsed into its own connection so its statements never mix with
			// the FMA store or with the result model.
			TripleStoreConnectionMedico tscmOld =
				new TripleStoreConnectionMedico();
			tscmOld.getModel().readFrom(new StringReader(sModel));
			TripleStoreConnectionMedico tscmNew =
				new TripleStoreConnectionMedico();

			// The body part values are read as objects of mdo:bodyPartExamined, and each value is
			// turned back into a string literal for the FMA lookup.
			List<Node> nlist = tscmOld.getFindStatementsObjects(
				Variable.ANY, new URIImpl(
				"http://ontology-host.example/ontologies/medico/" +
				"unified.owl#mdo:bodyPartExamined"), Variable.ANY);
			if (nlist != null) {
				for (Node n : nlist) {
					// The lookup typed as xsd:string matches only when the node's string form
					// equals the stored literal exactly, so any datatype or language suffix in the
					// input text prevents a match.
					Node n2 = tscFMA.getFindStatementsSubject(
						Variable.ANY, new URIImpl(
						"http://ontologies.example/" +
						"medico/fmaAnnotations.owl#hasD" +
						"icomBodyRegion"), new DatatypeLiteralImpl(
						n.toString(), XSD._string));
					// Values without a matching FMA concept are skipped silently, so the result
					// may hold fewer entities than there were body parts, or none.
					if (n2 != null)
						new Mmo_AnatomicalEntity(tscmNew.getModel(),
							n2.asURI(), true);
				}
			} else {
				logger.error("Model does not contain all necessary " +
					"information");
				logger.debug("Details: no statements for " +
					"mdo:bodyPartExamined could be found");
			}

			// The result model is serialized even when nothing matched, giving an empty model
			// rather than null; null is returned only when parsing or serialization fails.
			sOut = TripleStoreUtils.getStringSerialization(
				tscmNew.getModel());
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sOut;
	}

	@WebMethod
	public String[] getConstitutionalPart(String sUrl) {
		logger.info(StaticStringsLogging.LOGGING_IN);
		// A null list from the connection is passed on as a null array, not an empty one.
		String[] sNew = null;
		// The cast requires the connection to return an ArrayList; any other List implementation
		// would throw a ClassCastException here.
		ArrayList<String> al = (ArrayList<String>) tscFMA.getConstitutionalPart(sUrl);
		if (al != null) sNew = al.toArray(new String[al.size()]);
		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sNew;
	}
}
