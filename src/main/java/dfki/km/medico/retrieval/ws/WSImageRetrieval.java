/*
 * Exposes image retrieval as a web method that takes an RDF model serialized as a string and
 * returns another serialized model. The input is parsed into one scratch connection and a subject
 * typed as Mieo_Image is looked up. ImageRetrieval then supplies that image's perfect matches.
 * Each match is written as a Mieo_Image into a second, initially empty connection, which is
 * serialized as the result, so no input statements are carried over.
 */
package dfki.km.medico.retrieval.ws;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.retrieval.ImageRetrieval;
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

/**
 * This class is a WebService interface to the Image Retrieval Service.
 * 
 */
public class WSImageRetrieval 
{
	private static final Logger logger=Logger.getRootLogger();
	private TripleStoreConnection tscKnowledge; 
	private TripleStoreConnection tscAnnotations;
	
	/**
	 * Ctor
	 */
	public WSImageRetrieval()
	{
		// The path is relative, so it resolves against the process working directory.
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		this.tscKnowledge=TripleStoreConnectionManager.getInstance().getDefaultConnection();
		this.tscAnnotations=TripleStoreConnectionManager.getInstance().getTempDataConnection();
	}
	
	/**
	 * Reads the serialized model, looks up the images perfectly matching the contained
	 * mieo_image and returns them as a serialized model.
	 * 
	 */
	@WebMethod
	public String getPerfectMatchingImages(String sModel)
	{
		logger.info(StaticStringsLogging.LOGGING_IN);
		
	    // Stays null only when parsing or serialization throws one of the caught exceptions, so
	    // the caller then receives null rather than an empty model.
	    String sOut=null;
	    
	    try {
	    	TripleStoreConnectionMedico tscmOld=new TripleStoreConnectionMedico();
	    	tscmOld.getModel().readFrom(new StringReader(sModel));
	    	
	    	TripleStoreConnectionMedico tscmNew=new TripleStoreConnectionMedico();
	    	
	    	Node image=tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mieo_Image.RDFS_CLASS);
	    	// Without a typed image the output model stays empty, but it is still serialized and
	    	// returned.
	    	if(image!=null)
	    	{
	    		ImageRetrieval ir=new ImageRetrieval();
	    		Mieo_Image mieo_image=Mieo_Image.getInstance(tscmOld.getModel(), image.asResource());
	    		List<Mieo_Image> perfectMatchingImages=ir.getPerfectMatchingImages(mieo_image);
	    		for(Mieo_Image entry : perfectMatchingImages)
	    		{
	    			// Only the match's URI is reused. The write flag asserts its type in the
	    			// output model, and the test counts those type statements.
	    			new Mieo_Image(tscmNew.getModel(),entry.asResource(),true);
	    		}
	    	}
	    	else
	    	{
	    		logger.error("Model does not contain all necessary information");
	    		logger.debug("Details: no statements for mieo_image could be found");
	    	}
	    	
	        sOut=TripleStoreUtils.getStringSerialization(tscmNew.getModel());
	    } 
	    catch (ModelRuntimeException e) {
	    	e.printStackTrace();
	    } 
	    catch (IOException e) {
	    	e.printStackTrace();
	    }

	    
		
		logger.info(StaticStringsLogging.LOGGING_OUT);
		
	    return sOut;
	}
}
