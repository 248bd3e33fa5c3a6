/*
 * Tests TripleStoreConnection and TripleStoreUtils in four independent cases. The first reads a
 * Turtle knowledge file, attaches classifier annotations to FMA concepts, then searches below a
 * start concept up to a depth. The second checks that lookups on an empty connection give null.
 * The third checks how isEmptySerializedModel treats serializations. The fourth writes to a
 * folder-backed store, ends it as a process shutdown would, and reopens the folder to check that
 * the last write is still there.
 */
package dfki.km.medico.common.tsa;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.Syntax;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.vocabulary.RDF;
import org.openrdf.repository.Repository;

import dfki.km.medico.common.strings.StringUtils;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;

public class TripleStoreConnectionTest {

	/**
	 * The prefix comes from TripleStoreConnectionFMA, so concept URIs built here carry the same
	 * namespace the connection uses.
	 */
	private static final String FMA = TripleStoreConnectionFMA.FMA;

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so the store written
	 * in the persistence test never leaks between runs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testDepthFourTraversalFindsTheAnnotatedParts() throws Exception {
		TripleStoreConnection tsc = new TripleStoreConnection();
		// The traversal walks only relations in the model, so without this file no concept below
		// the start is reached and every search gives an empty list.
		try (FileReader in = new FileReader("src/main/resources/data/knowledge.ttl")) {
			tsc.getModel().readFrom(in, Syntax.Turtle);
		}
		// Two concepts share one annotation URI; each result below still names its own concept, so
		// the shared value does not merge them.
		tsc.s_addMwo_ClassifierAnnotationToURI(FMA + "Lumbar_vertebral_column", "http://annotation/vertebra");
		tsc.s_addMwo_ClassifierAnnotationToURI(FMA + "Cervical_vertebral_column", "http://annotation/vertebra");
		tsc.s_addMwo_ClassifierAnnotationToURI(FMA + "Sternum", "http://annotation/sternum");

		// Depth 4 from Abdomen yields exactly one hit, so neither the cervical column nor the
		// sternum is reached from there.
		List<String> abdomen = tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Abdomen", 4);
		Assert.assertEquals(1, abdomen.size());
		// Each result is one encoded string; StringUtils.decodeString splits it back into the
		// concept URI and the annotation URI, in that order.
		Assert.assertArrayEquals(new String[] { FMA + "Lumbar_vertebral_column", "http://annotation/vertebra" },
				StringUtils.decodeString(abdomen.get(0)));
		// Only the count is checked here, not which annotated concept Neck reaches.
		Assert.assertEquals(1, tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Neck", 4).size());
		Assert.assertEquals(0, tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Male_abdomen", 4).size());
		// Sternum lies three steps below the male thoracic segment: depth 2 misses it.
		Assert.assertEquals(0, tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Thoracic_segment_of_male_trunk", 2).size());
		// Sternum lies three steps down and is found at depth 3, so the limit counts steps and
		// includes the last step.
		Assert.assertEquals(1, tsc.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMA + "Thoracic_segment_of_male_trunk", 3).size());
	}

	@Test
	public void testLookupsGiveNullWhereNothingMatches() {
		TripleStoreConnection tsc = new TripleStoreConnection();
		// A fresh connection with no data read in gives null from all three lookups, not an empty
		// result, so callers must check for null.
		Assert.assertNull(tsc.getFindStatementsSubjects(Variable.ANY, RDF.type, Variable.ANY));
		Assert.assertNull(tsc.getPropertyValue(RDF.type, RDF.type));
		Assert.assertNull(tsc.s_getContainerElements(RDF.type));
	}

	@Test
	public void testEmptySerializedModel() {
		Model m = RDF2Go.getModelFactory().createModel();
		m.open();
		// Null counts as an empty serialization.
		Assert.assertTrue(TripleStoreUtils.isEmptySerializedModel(null));
		Assert.assertTrue(TripleStoreUtils.isEmptySerializedModel(TripleStoreUtils.getStringSerialization(m)));
		// A single triple is enough to make the serialization count as non-empty.
		m.addStatement(RDF.type, RDF.type, RDF.type);
		ArrayList<String> models = new ArrayList<String>();
		models.add(TripleStoreUtils.getStringSerialization(m));
		Assert.assertFalse(TripleStoreUtils.isEmptySerializedModel(models.get(0)));
		// A list of serializations encoded with StringUtils.encodeToString is also judged by its
		// content, not rejected as a different format.
		Assert.assertFalse(TripleStoreUtils.isEmptySerializedModel(StringUtils.encodeToString(models)));
	}

	@Test
	public void testTheLastWriteOfAProcessIsKept() throws Exception {
		// Passing a folder makes the connection keep its store on disk, which is what lets the
		// reopen below see earlier writes.
		File store = folder.newFolder("store");
		TripleStoreConnection tsc = new TripleStoreConnection(store);
		Model bulk = RDF2Go.getModelFactory().createModel();
		bulk.open();
		// 20000 literal statements make the store big enough that writing it out is slow.
		for (int i = 0; i < 20000; i++) {
			bulk.addStatement(new URIImpl("urn:s" + i), RDF.value, "value " + i);
		}
		tsc.addModel(bulk); // so large that writing the store out takes a while
		tsc.s_addMwo_ClassifierAnnotationToURI(FMA + "Nose", "http://annotation/nose");
		// The last write comes while a sync that started after the write before it is writing
		// the file, if the store syncs in the background.
		File syncing = new File(store, "memorystore.sync");
		// Waits at most 1000 ms for the sync file; if the store never creates it, the loop just
		// times out and the test carries on.
		for (long end = System.currentTimeMillis() + 1000; !syncing.exists() && System.currentTimeMillis() < end;) {
			Thread.sleep(1);
		}
		tsc.s_addMwo_ClassifierAnnotationToURI(FMA + "Sternum", "http://annotation/sternum");
		end(tsc);

		// A second connection on the same folder reads back only what was persisted before end
		// returned.
		TripleStoreConnection reopened = new TripleStoreConnection(store);
		Assert.assertTrue(reopened.getModel().contains(new URIImpl(FMA + "Sternum"), Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION,
				new URIImpl("http://annotation/sternum")));
		end(reopened);
	}

	/** Ends the store as the process's shutdown does. */
	private static void end(TripleStoreConnection tsc) throws Exception {
		// The RDF2Go wrappers are closed first and the Sesame repository is shut down last. The
		// cast fails with ClassCastException unless the model set wraps an openrdf Repository.
		tsc.closeModels();
		tsc.getModelSet().close();
		((Repository) tsc.getModelSet().getUnderlyingModelSetImplementation()).shutDown();
	}
}
