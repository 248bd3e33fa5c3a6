/*
 * Starts the Axis2 service host on a free port and calls two services by HTTP GET. The workflow
 * service must return digits inside a return element, and the FMA lookup must give 7197 for Liver.
 */
package dfki.km.medico.ws;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;

import org.apache.axis2.engine.AxisServer;
import org.junit.Assert;
import org.junit.Test;

public class ServiceHostTest {

	private static String get(String url) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), BodyHandlers.ofString()).body();
	}

	@Test
	public void testFacadesAnswerOverHttp() throws Exception {
		int port;
		// Port 0 makes the OS pick a free port; the socket is then closed so the server can bind
		// that same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		AxisServer server = ServiceHost.start(port);
		try {
			String services = "http://127.0.0.1:" + port + "/axis2/services/";
			Assert.assertTrue(get(services + "WSWorkflowManagement/getUniqueWFID").matches(".*<return>\\d+</return>.*"));
			// %23 is the encoded #, which would otherwise start a URL fragment and cut the concept
			// name off the query.
			Assert.assertTrue(get(services + "WSTripleStoreAccessFMA/getFMAID?sConcept="
					+ "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0%23Liver").contains("<return>7197</return>"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}
}
