/*
 * Takes an RDF model serialized as a string, finds an image resource typed as Mieo_Image, runs
 * body region detection on the file behind that resource, and blanks everything outside the first
 * detected region's polygon. It returns a new serialized model that holds only one Mieo_Image: the
 * masked image if masking produced one, otherwise the source image. If the input has no
 * Mieo_Image, the returned model is empty. If a ModelRuntimeException or IOException is thrown, it
 * returns null. The constructor sets up logging and registers an RDF2Go model factory, so
 * construct an instance before calling the web method.
 */
package dfki.km.medico.BodyRegionDetector.ws;

import dfki.km.medico.BodyRegionDetector.src.BodyRegionDetector;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.demo.gui.bodyRegionDetector.BRConverter;
import dfki.km.medico.image.ImageTransformation;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.awt.Polygon;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.jws.WebMethod;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.openrdf.rdf2go.RepositoryModelFactory;

public class WSBodyRegionDetector {

	private static final Logger logger = Logger.getRootLogger();

	public WSBodyRegionDetector(){

		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		// Registers a repository-backed factory, so that later RDF2Go.getModelFactory() calls have
		// a model implementation to return.
		RDF2Go.register( new RepositoryModelFactory() );
	}


    @WebMethod()
    public String removeNonBody_modelBased(final String sModel) {

    	// Stays null when parsing the input or serializing the output throws, so callers must
    	// treat null as failure.
    	String sOut = null;
    	logger.info(StaticStringsLogging.LOGGING_IN);

    	
    	try {
			TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
			tscmOld.getModel().readFrom(new StringReader(sModel));
			// The output model starts empty and gets only the image statement written below;
			// nothing from the input model is copied over.
			TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();

			// Looks for a subject typed as Mieo_Image; when there is none, the empty output model
			// is serialized unchanged.
			Node image = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mieo_Image.RDFS_CLASS);
			if( image != null ){

				MedicoResource mrSource = new MedicoResource(image.asURI().toString());

				// The image URI is resolved to a local file path, so the detector reads from the
				// file system rather than from the model.
				ArrayList<ArrayList> bodyRegion = BodyRegionDetector.getBodyRegion(mrSource.getFile().getAbsolutePath());
				
				if( bodyRegion.size() > 0 ){
				
					// Only the first detected region is used; any further regions are ignored.
					ArrayList alNodes = bodyRegion.get(0);

					Polygon p = BRConverter.nodeListToPolygon(alNodes);
					
					MedicoResource mrTarget = ImageTransformation.removeBesidesPolygon(mrSource,p);
					// A null result from the masking step falls back to naming the unmodified
					// source image in the output.
					if( mrTarget != null ){
						Mieo_Image moImage = new Mieo_Image(tscmNew.getModel(), mrTarget.getRDF2GoURI(), true);
					}
					else{
						Mieo_Image moImage = new Mieo_Image(tscmNew.getModel(), mrSource.getRDF2GoURI(), true);
					}
							
				}
				else{
					logger.info("no bodyregion found");
					Mieo_Image moImage = new Mieo_Image(tscmNew.getModel(), mrSource.getRDF2GoURI(), true);
				}				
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
