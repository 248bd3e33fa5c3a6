/*
 * Materializes the Neck body region and saves it, then checks both outputs. output/Neck.sayt must
 * hold five lines of label, tab, URI. output/fmaBodyRegions.owl, read back as RDF/XML, must hold
 * five hasBodyRegion triples pointing at Neck.
 */
package dfki.km.medico.materializeFmaBodyRegions;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.Syntax;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class MaterializeFmaBodyRegionsTest {

	private static final String FMA = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#";

	@Test
	public void testEveryTraversedConceptGetsTheRegion() throws Exception {
		MaterializeFmaBodyRegions materialize = new MaterializeFmaBodyRegions();
		materialize.materializeBodyRegion(FMA + "Neck");
		materialize.saveOntology();

		// The paths are relative to the working directory, so the test must run from the project
		// root; its files stay in output/ afterwards.
		List<String> sayt = Files.readAllLines(new File("output/Neck.sayt").toPath());
		Assert.assertEquals(5, sayt.size());
		Assert.assertTrue(sayt.contains("Cervical vertebral column\t" + FMA + "Cervical_vertebral_column"));

		Model owl = RDF2Go.getModelFactory().createModel();
		owl.open();
		try (FileReader in = new FileReader("output/fmaBodyRegions.owl")) {
			owl.readFrom(in, Syntax.RdfXml);
		}
		URIImpl hasBodyRegion = new URIImpl("http://ontologies.example/medico/fmaBodyRegions.owl#hasBodyRegion");
		// The five triples match the five sayt lines, and the Trachea check below picks out one of
		// them.
		Assert.assertEquals(5, owl.countStatements(owl.createTriplePattern(Variable.ANY, hasBodyRegion, new URIImpl(FMA + "Neck"))));
		Assert.assertTrue(owl.contains(new URIImpl(FMA + "Trachea"), hasBodyRegion, new URIImpl(FMA + "Neck")));
	}
}
