package dfki.km.medico.metadata.ws;

import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.metadata.DicomHeaderExtractorApplication;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.IOException;
import java.io.StringReader;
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
 * Web service front end that reads an RDF model sent as a string, derives DICOM header facts for
 * the image in it, and returns only the derived statements as a new serialized model.
 */
public class WSDicomHeaderExtractor {

	//------------------------VARIABLES------------------------------------


	private static final Logger logger = Logger.getRootLogger();

	//------------------------CONSTUCTORS----------------------------------

	public WSDicomHeaderExtractor(){
		// The log4j configuration path is relative, so it resolves against the working directory
		// of the running process.
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
	}

	//------------------------SERVICE METHODS------------------------------

	/**
	 * Returns model with complete DICOM header information given a model with the original DICOM header information
	 * @param sModel Partial model, in which the original image is contained
	 * @return Model with all available information, in String format.
	 */
	@WebMethod
	public String solveDicomInsufficiency_modelBased(String sModel){
		// Stays null when reading or serializing throws, so callers receive null rather than a
		// partial model.
		String sOut=null;
		try {
			TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
			tscmOld.getModel().readFrom(new StringReader(sModel));

			// The output goes into a separate store, so the input statements are never echoed back
			// in the reply.
			TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();

			// Only one object of mdo:bodyPartExamined is used, even when the input holds several.
			Node n = tscmOld.getFindStatementsObject(
					Variable.ANY, new URIImpl("http://ontology-host.example/ontologies/medico/unified.owl#mdo:bodyPartExamined"), Variable.ANY);
			if (n!=null){
				// The subject is looked up by a second, separate query, so it pairs with the
				// object above only when the model holds a single bodyPartExamined statement.
				Node nSubject = tscmOld.getFindStatementsSubject(Variable.ANY, new URIImpl("http://ontology-host.example/ontologies/medico/unified.owl#mdo:bodyPartExamined"), Variable.ANY);
				
				List<String> convert = DicomHeaderExtractorApplication.
						solveDicomInsufficiency(n.toString());
				Mieo_Image i = new Mieo_Image(tscmNew.getModel(),nSubject.asURI(),true);
				// One statement is added per converted value, so an empty list yields a model with
				// the image but no body part.
				for (String sBodyRegion: convert){				
					tscmNew.getModel().addStatement(i.asURI(),new URIImpl("http://ontology-host.example/ontologies/medico/unified.owl#mdo:bodyPartExamined"), sBodyRegion);
				}
			}else{
				logger.error("Model does not contain all necessary information");		
				logger.debug("Details: no statements for mdo:bodyPartExamined could be found");	
			}			

			// Also reached when no input statement was found, which returns an empty but valid
			// model instead of null.
			sOut = TripleStoreUtils.getStringSerialization(tscmNew.getModel());
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sOut;
	}

	/**
	 * Returns a model with the examined body region, which is inferred from the DICOM header of the original image.
	 * If no body region can be inferred, the returned model contains no body region statement.
	 * @param sModel Model in String representation.
	 * @return Model in String format, or null if the model could not be processed.
	 */
	@WebMethod
	public String getBodyRegion_modelBased(String sModel){
		String sOut=null;
		try {
			TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
			tscmOld.getModel().readFrom(new StringReader(sModel));

			TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();

			// The first resource typed as Mieo_Image is taken, and any further images in the input
			// are ignored.
			Node image = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mieo_Image.RDFS_CLASS);
			if (image!=null){
				String s = DicomHeaderExtractorApplication.getBodyRegion(image.toString());
				// No body region ("-null-") leaves the output model empty rather than failing.
				if (!"-null-".equals(s)){
					Mieo_Image i = new Mieo_Image(tscmNew.getModel(),image.toString(),true);
					tscmNew.getModel().addStatement(i.asURI(), new URIImpl("http://ontology-host.example/ontologies/medico/unified.owl#mdo:bodyPartExamined"), s);
				}
			}else{
				logger.error("Model does not contain all necessary information");		
				logger.debug("Details: no statements for mieo_image could be found");	
			}

			sOut = TripleStoreUtils.getStringSerialization(tscmNew.getModel());
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sOut;
	}

	/**
	 * Returns a model with the age of the patient, which is inferred from the DICOM header of the original image.
	 * If no age can be inferred, the returned model contains no age statement.
	 * @param sModel Model in String representation.
	 * @return Model in String format, or null if the model could not be processed.
	 */
	public String getAge_modelBased(String sModel){
		String sOut=null;
		try {
			TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
			tscmOld.getModel().readFrom(new StringReader(sModel));

			TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();

			Node image = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mieo_Image.RDFS_CLASS);
			if (image!=null){
				// The age is written as an xsd:int typed literal, not a plain string.
				Integer s = DicomHeaderExtractorApplication.getAge(image.toString());
				if (s!=-1){
					Mieo_Image i = new Mieo_Image(tscmNew.getModel(),image.toString(),true);
					tscmNew.getModel().addStatement(i.asURI(), new URIImpl("http://ontology-host.example/ontologies/medico/unified.owl#mdo:age"), new DatatypeLiteralImpl(s.toString(), XSD._int));
				}
			}else{
				logger.error("Model does not contain all necessary information");		
				logger.debug("Details: no statements for mieo_image could be found");	
			}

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
