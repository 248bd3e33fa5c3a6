package dfki.km.medico.common.variables;

/**
 * Markers logged when a service method is entered and left.
 */
public class StaticStringsLogging {
	/**
	 * Logged with the method so entry and exit lines can be told apart.
	 */
	public static final String LOGGING_IN = "--> in";
	public static final String LOGGING_OUT = "<-- out";
}
