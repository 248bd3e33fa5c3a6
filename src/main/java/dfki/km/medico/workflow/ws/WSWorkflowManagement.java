package dfki.km.medico.workflow.ws;

import dfki.km.medico.common.variables.StaticStringsLogging;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class WSWorkflowManagement{

  private static final Logger logger = Logger.getRootLogger();

  public WSWorkflowManagement()
  {
    // Each instance reconfigures Log4j from a path relative to the working directory.
    PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
  }

  /** Register a workflow.
   * 
   * @param sNameWF
   *          The name indicating the workflow.
   * @param sImg
   *          The image which shall be analyzed.
   * @return
   *          The workflow ID.
   */
  @WebMethod
  public String registerWorkflow(String sNameWF,
                                 String sImg)
  {
    logger.info(StaticStringsLogging.LOGGING_IN);

    // The ID is the current nanoTime as a decimal string. Neither argument is used or stored, so
    // nothing is actually registered.
    String sId = new Long(System.nanoTime()).toString();

    logger.info(StaticStringsLogging.LOGGING_OUT);

    return sId;
  }

  /** Request an unique ID for a workflow.
   * 
   * @return
   *         A unique ID.
   */
  @WebMethod
  public String getUniqueWFID()
  {
    logger.info(StaticStringsLogging.LOGGING_IN);

    // nanoTime reads a clock with an arbitrary origin, so these IDs are only ordered within one
    // running JVM. Two calls in the same tick return the same value.
    String sId = new Long(System.nanoTime()).toString();

    logger.info(StaticStringsLogging.LOGGING_OUT);

    return sId;
  }

}
