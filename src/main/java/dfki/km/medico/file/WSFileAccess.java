package dfki.km.medico.file;

import dfki.km.medico.common.filesystem.FileReadUtils;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.ResourceResolver;
import dfki.km.medico.common.variables.StaticStringsLogging;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.apache.log4j.Logger;

/**
 * Allows access to files for external services, i.e. local paths to image files
 * 
 *
 */
@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class WSFileAccess {


	private final static Logger logger = Logger.getRootLogger();

	/**
	 * 
	 * @param sUrl
	 *            of the local file
	 * @return content of the file; a file outside the served folders is refused
	 */
	@WebMethod
	public static String getFileAsString(String sUrl) {

		logger.info(StaticStringsLogging.LOGGING_IN);

		MedicoResource mr = new MedicoResource(sUrl);
		// The path check happens before any file access, so a refused URL never reaches the file
		// system.
		if (!ResourceResolver.isInServedFolder(mr)) {
			// A refusal is thrown to the caller rather than returned as null or an empty string.
			throw new IllegalArgumentException("not in a served folder: " + sUrl);
		}

		logger.info(StaticStringsLogging.LOGGING_OUT);
		
		return FileReadUtils.loadFileToString(mr.getFile().getAbsolutePath());
		
	}



}
