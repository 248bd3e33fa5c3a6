package dfki.km.medico.common.tsa;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.Syntax;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.vocabulary.RDF;

import dfki.km.medico.common.strings.StringUtils;

public class TripleStoreConnectionTest {

	private static final String FMA = TripleStoreConnectionFMA.FMA;

	@Test
	public void testDepthFourTraversalFindsTheAnnotatedParts() throws Exception {
		TripleStoreConnection tsc = new TripleStoreConnection();
		try (FileReader in = new FileReader("src/main/resources/data/knowledge.ttl")) {
			tsc.getModel().readFrom(in, Syntax.Turtle);
		}
		tsc.s_addMwo_ClassifierAnnotationToURI(FMA + "Lumbar_vertebral_column", "http://annotation/vertebra");
		tsc.s_addMwo_ClassifierAnnotationToURI(FMA + "Cervical_vertebral_column", "http://annotation/vertebra");
		tsc.s_addMwo_ClassifierAnnotationToURI(FMA + "Sternum", "http://annotation/sternum");

		List<String> abdomen = tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Abdomen", 4);
		Assert.assertEquals(1, abdomen.size());
		Assert.assertArrayEquals(new String[] { FMA + "Lumbar_vertebral_column", "http://annotation/vertebra" },
				StringUtils.decodeString(abdomen.get(0)));
		Assert.assertEquals(1, tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Neck", 4).size());
		Assert.assertEquals(0, tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Male_abdomen", 4).size());
		// Sternum lies three steps below the male thoracic segment: depth 2 misses it.
		Assert.assertEquals(0, tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Thoracic_segment_of_male_trunk", 2).size());
		Assert.assertEquals(1, tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Thoracic_segment_of_male_trunk", 3).size());
	}

	@Test
	public void testLookupsGiveNullWhereNothingMatches() {
		TripleStoreConnection tsc = new TripleStoreConnection();
		Assert.assertNull(tsc.getFindStatementsSubjects(Variable.ANY, RDF.type, Variable.ANY));
		Assert.assertNull(tsc.getPropertyValue(RDF.type, RDF.type));
		Assert.assertNull(tsc.s_getContainerElements(RDF.type));
	}

	@Test
	public void testEmptySerializedModel() {
		Model m = RDF2Go.getModelFactory().createModel();
		m.open();
		Assert.assertTrue(TripleStoreUtils.isEmptySerializedModel(null));
		Assert.assertTrue(TripleStoreUtils.isEmptySerializedModel(TripleStoreUtils.getStringSerialization(m)));
		m.addStatement(RDF.type, RDF.type, RDF.type);
		ArrayList<String> models = new ArrayList<String>();
		models.add(TripleStoreUtils.getStringSerialization(m));
		Assert.assertFalse(TripleStoreUtils.isEmptySerializedModel(models.get(0)));
		Assert.assertFalse(TripleStoreUtils.isEmptySerializedModel(StringUtils.encodeToString(models)));
	}
}
