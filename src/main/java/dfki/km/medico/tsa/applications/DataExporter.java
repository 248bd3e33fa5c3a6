/*
 * JUnit test that fetches the liver concept with its properties from the default (knowledge)
 * connection and writes the returned model to an RDF file under the test resources. Before each
 * test, setUp configures log4j and opens both connections, but only the knowledge connection is
 * read. A write error is printed and turned into a test failure through Assert.fail.
 */
package dfki.km.medico.tsa.applications;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/********************************************************************************
 * Exports information from the Medico TSA.
 ********************************************************************************/
public class DataExporter {

	private TripleStoreConnection tscKnowledge;
	private TripleStoreConnection tscAnnotations;

	/**
	 * Concept whose properties are exported; getConceptWithProperties resolves it against the
	 * knowledge connection.
	 */
	private URI URITISSUETYPELIVER = new URIImpl( "http://ontologies.research-lab.example/medico/unified.owl#Liver" );

	@Before
	public void setUp() {
		PropertyConfigurator.configure( "src/main/resources/config/log4j.properties" );
		this.tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();
		this.tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
	}

	@After
	public void tearDown() {
	}

	/**
	 * Exports information about the tissue type liver
	 */
	@Test
	public void testExportTissueType() {

		Model m = this.tscKnowledge.getConceptWithProperties( URITISSUETYPELIVER );

		// The relative output path means the file lands under the project's test resources only
		// when the test runs from the project root; try-with-resources closes the writer even when
		// writeTo throws.
		try ( FileWriter writer = new FileWriter( "src/test/resources/data/rdf/tissuetypeliver.rdf" ) ) {
			m.writeTo( writer );
		} catch ( ModelRuntimeException | IOException e ) {
			e.printStackTrace();
			Assert.fail( e.toString() );
		}

	}

}
