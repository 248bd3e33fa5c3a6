/*
 * Serves, over a SOAP RPC web service, the text content of a file addressed by a URL string. It
 * refuses any resource that ResourceResolver does not place in a served folder.
 */
package dfki.km.medico.file.ws;

import dfki.km.medico.common.filesystem.FileReadUtils;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.ResourceResolver;
import dfki.km.medico.common.variables.StaticStringsLogging;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.apache.log4j.Logger;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class WSFileAccess
{
     
    private static final Logger logger = Logger.getRootLogger();
    
    @WebMethod
    public static String getFileAsString(String sUrl)
    {
        logger.info(StaticStringsLogging.LOGGING_IN);
        
        
        MedicoResource mr = 
                new MedicoResource(sUrl);
        // The check runs before any read, so a refused path is never opened and the caller gets an
        // IllegalArgumentException.
        if (!ResourceResolver.isInServedFolder(mr))
        {
            throw new IllegalArgumentException("not in a served folder: " + sUrl);
        }
        
        logger.info(StaticStringsLogging.LOGGING_OUT);
        
        return FileReadUtils.loadFileToString(mr.getFile().getAbsolutePath());
        
    }
    
}
