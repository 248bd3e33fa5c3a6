/*
 * A second SOAP logging endpoint with the same five level methods as WSLogging, forwarding each
 * message unchanged to the root logger.
 */
package dfki.km.medico.logging.ws;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class WSLoggingKepler
{
    
    private static final Logger logger = Logger.getRootLogger();

    
    /**
     * Unlike WSLogging, this loads log4j.properties. Both files are applied to the same
     * process-wide root logger, so constructing either service can change where the other's
     * messages go.
     */
    public WSLoggingKepler()
    {
        
        // initialise log4j
        PropertyConfigurator.configure(
                "src/main/resources/config/log4j.properties");
        
    }
    
    @WebMethod
    public void loggerDebug(String sMessage)
    {
        
        logger.debug(sMessage);
        
    }
    
    @WebMethod
    public void loggerError(String sMessage)
    {
        
        logger.error(sMessage);
        
    }
    
    @WebMethod
    public void loggerFatal(String sMessage)
    {
        
        logger.fatal(sMessage);
        
    }
    
    @WebMethod
    public void loggerInfo(String sMessage)
    {
        
        logger.info(sMessage);
        
    }
    
    @WebMethod
    public void loggerWarn(String sMessage)
    {
        
        logger.warn(sMessage);
        
    }
    
}
