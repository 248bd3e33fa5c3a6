package dfki.km.medico.workflow.ws;

import dfki.km.medico.common.variables.StaticStringsLogging;

import java.util.concurrent.atomic.AtomicLong;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class WSWorkflowManagement{

  private static final Logger logger = Logger.getRootLogger();

  /** The last ID given out: the wall clock in nanoseconds (at millisecond precision), raised by one where needed. */
  private static final AtomicLong lastId = new AtomicLong();

  /** A decimal ID larger than the last one of this JVM; the wall clock keeps it above those of earlier runs. */
  private static String nextId()
  {
    return Long.toString(lastId.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000000L)));
  }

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

    // The ID is a new unique ID as a decimal string. Neither argument is used or stored, so
    // nothing is actually registered.
    String sId = nextId();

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

    String sId = nextId();

    logger.info(StaticStringsLogging.LOGGING_OUT);

    return sId;
  }

}
