package dfki.km.medico.ws;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.engine.AxisServer;

/**
 * Hosts the web-service facades in an embedded Axis2 server. A method is then called as
 * http://127.0.0.1:&lt;port&gt;/axis2/services/&lt;Class&gt;/&lt;method&gt;?&lt;param&gt;=... or by SOAP. The
 * port is the setting service.port of src/main/resources/config/services.properties (or the
 * system property of that name).
 */
public class ServiceHost {

	/**
	 * Deployed in this order. A class that cannot be deployed makes deployService throw, and the
	 * services listed after it are then not deployed.
	 */
	static final String[] SERVICES = { "dfki.km.medico.tsa.ws.WSTripleStoreAccessMedico",
			"dfki.km.medico.tsa.ws.WSTripleStoreAccessFMA", "dfki.km.medico.tsa.ws.WSTripleStoreUtils",
			"dfki.km.medico.metadata.ws.WSDicomHeaderExtractor", "dfki.km.medico.fe.ws.WSClassifier",
			"dfki.km.medico.image.ws.WSImageTransformation", "dfki.km.medico.BodyRegionDetector.ws.WSBodyRegionDetector",
			"dfki.km.medico.comparison.ws.WSSemanticImageComparator", "dfki.km.medico.retrieval.ws.WSImageRetrieval",
			"dfki.km.medico.retrieval.ws.WSLinkRetrieval", "dfki.km.medico.file.ws.WSFileAccess",
			"dfki.km.medico.logging.ws.WSLogging", "dfki.km.medico.logging.ws.WSLoggingKepler",
			"dfki.km.medico.workflow.ws.WSWorkflowManagement", "dfki.km.medico.defaultdata.ws.WSGetDefaultModels" };

	/** Starts the server on the port and deploys every facade; it runs until stopped. */
	public static AxisServer start(int port) throws AxisFault {
		// Subclassed so the port is written into the http transport as the configuration context
		// is created, before any service is deployed.
		AxisServer server = new AxisServer() {
			@Override
			protected ConfigurationContext createDefaultConfigurationContext() throws AxisFault {
				ConfigurationContext context = super.createDefaultConfigurationContext();
				// Relies on the default configuration defining an http transport with a port
				// parameter.
				context.getAxisConfiguration().getTransportIn("http").getParameter("port").setValue(String.valueOf(port));
				return context;
			}
		};
		for (String service : SERVICES) {
			server.deployService(service);
		}
		return server;
	}

	public static void main(String[] args) throws IOException {
		Properties p = new Properties();
		// Relative path, so main must run from the project root. A missing file throws even when
		// the system property is set.
		try (FileReader in = new FileReader("src/main/resources/config/services.properties")) {
			p.load(in);
		}
		// The system property takes precedence over the file. If neither sets service.port,
		// parseInt gets null and throws NumberFormatException.
		int port = Integer.parseInt(System.getProperty("service.port", p.getProperty("service.port")));
		start(port);
		System.out.println("Web services at http://127.0.0.1:" + port + "/axis2/services/");
	}
}
