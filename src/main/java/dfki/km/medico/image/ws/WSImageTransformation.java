/*
 * Exposes contrast windowing as a web method. Source and target image URLs are checked against the
 * served folders, then AdjustContrastApplications re-windows the image and writes it to the
 * target.
 */
package dfki.km.medico.image.ws;

import dfki.km.medico.common.image.contrast.AdjustContrastApplications;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.ResourceResolver;
import dfki.km.medico.common.variables.StaticStringsLogging;

import javax.jws.WebMethod;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class WSImageTransformation
{
    
    private static final Logger logger = Logger.getRootLogger();
    
    /**
     * Points log4j at a properties file relative to the working directory. Calling the static
     * method without creating an instance does not run this constructor.
     */
    public WSImageTransformation()
    {
        
        // initialise log4j
        PropertyConfigurator.configure(
                "src/main/resources/config/log4j.properties");
        
    }
    
    @WebMethod
    public static boolean adaptContrastWindow(
            String sSource, String sTarget, int iLevel, int iWindow)
    {
        logger.info(StaticStringsLogging.LOGGING_IN);
        
        MedicoResource mrSource = new MedicoResource(sSource);
        MedicoResource mrTarget = new MedicoResource(sTarget);
        // Both resources are checked before any work, so if either lies outside a served folder
        // nothing is read or written.
        if (!ResourceResolver.isInServedFolder(mrSource) || !ResourceResolver.isInServedFolder(mrTarget))
        {
            throw new IllegalArgumentException("not in a served folder: " + sSource + ", " + sTarget);
        }
        
        AdjustContrastApplications.adaptContrastWindow(
                mrSource, mrTarget, iLevel, iWindow);
        
        logger.info(StaticStringsLogging.LOGGING_OUT);
        
        return false;
        
    }
    
}
