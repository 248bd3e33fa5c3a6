/*
 * Checks what the knowledge and temp-data stores hold after the default annotations are loaded. It
 * checks the count of classifier annotations, the classifier linked from the sternum concept, and
 * how many annotated concepts the part search finds for three regions. It also checks how a
 * classifier instance binds to the unnamed model versus the temp-data model. Only the placeholder
 * is a JUnit test; testMain carries no annotation and runs when called, as the workflow test does.
 */
package dfki.km.medico.tsa.applications;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_ClassifierAnnotation;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class DefaultAnnotationsTest
{
	/**
	 * Keeps JUnit from rejecting the class for having no runnable test method.
	 */
	@Test
	public void AvoidNoRunnableMethodsError()
	{
		Assert.assertEquals(1, 1);
	}

	private static String	FMASternum						= "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Sternum";

	private static String	FMAAbdomen						= "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Abdomen";

	private static String	FMAMaleAbdomen					= "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Male_abdomen";

	private static String	FMANeck							= "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Neck";

	private static String	FMASternumClassifier			= "http://ontologies.research-lab.example/medico/unified.owl#mwo:SurfClassifier_SternumTraining";

	public void testMain()
	{
		TripleStoreConnection tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
		TripleStoreConnection tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();

		List<Node> propertyValues = tscKnowledge.getPropertyValues(Variable.ANY, Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION);
		Assert.assertTrue(propertyValues != null);
		// Exactly five subjects carry a classifier annotation in the knowledge store, so adding or
		// removing one changes this number.
		Assert.assertEquals(5, propertyValues.size());

		Node propertyValue = tscKnowledge.getPropertyValue(new URIImpl(FMASternum), Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION);
		// The sternum's annotation node comes from the knowledge store, but its classifier is
		// looked up in the temp-data store, so both stores must be filled.
		Node propertyValue2 = tscAnnotations.getPropertyValue(propertyValue.asResource(), Mwo_ClassifierAnnotation.MWO_HASCLASSIFIER);
		Assert.assertEquals(FMASternumClassifier, propertyValue2.asURI().toString());

		// All three searches use the same 4; the abdomen and neck each yield one annotated concept
		// and the male abdomen yields none.
		List<String> list1 = tscKnowledge.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMAAbdomen, 4);
		List<String> list2 = tscKnowledge.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMAMaleAbdomen, 4);
		List<String> list3 = tscKnowledge.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(FMANeck, 4);
		Assert.assertEquals(1, list1.size());
		Assert.assertEquals(0, list2.size());
		Assert.assertEquals(1, list3.size());

		Mwo_SurfClassifier mwo_SurfClassifier = Mwo_SurfClassifier.getInstance(tscAnnotations.getModel(), new URIImpl(FMASternumClassifier));
		Assert.assertEquals(FMASternumClassifier, mwo_SurfClassifier.getResource().toString());

		// The default model has no context URI, while the one fetched by URIMODELTEMPDATA below
		// carries that URI as its context.
		Assert.assertEquals(null, mwo_SurfClassifier.getModel().getContextURI());
		Assert.assertEquals(true, mwo_SurfClassifier.getModel().isOpen());

		mwo_SurfClassifier = Mwo_SurfClassifier.getInstance(tscAnnotations.getModel(TripleStoreConnection.URIMODELTEMPDATA), new URIImpl(
				FMASternumClassifier));
		Assert.assertEquals(FMASternumClassifier, mwo_SurfClassifier.getResource().toString());

		Assert.assertEquals(TripleStoreConnection.URIMODELTEMPDATA, mwo_SurfClassifier.getModel().getContextURI());
		Assert.assertEquals(true, mwo_SurfClassifier.getModel().isOpen());

		// Only checks that the lookup runs; its result is not examined.
		mwo_SurfClassifier.getAllMwo_hasFeatureContainer();

	}
}
