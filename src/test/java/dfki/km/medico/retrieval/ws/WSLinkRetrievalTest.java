/*
 * Builds a request model with a patient aged 35 and the FMA liver concept as an anatomical entity,
 * then sends it to the link retrieval web method. The test checks that the returned model attaches
 * a clinical-trials link to the liver URI.
 */
package dfki.km.medico.retrieval.ws;

import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.tsa.generated.unified.Mco_Patient;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.DatatypeLiteralImpl;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.vocabulary.XSD;

public class WSLinkRetrievalTest 
{
	private static String FMALiver="http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Liver";
	
	@Test
	public void testCompareAnnotations()
	{
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		WSLinkRetrieval wslr=new WSLinkRetrieval();
		
		Model m=RDF2Go.getModelFactory().createModel();
		m.open();
		Mco_Patient patient=new Mco_Patient(m,true);
		// The age predicate must match the one the service searches for. The xsd:int literal
		// becomes age 35.
		m.addStatement(patient.asURI(),new URIImpl("http://ontology-host.example/ontologies/medico/unified.owl#mdo:age"),new DatatypeLiteralImpl("35",XSD._int));
		// The liver needs a language-tagged label in the knowledge store. Otherwise the service
		// returns an empty model and the lookup below finds no statement.
		new Mmo_AnatomicalEntity(m,new URIImpl(FMALiver),true);
		
		String sModel=TripleStoreUtils.getStringSerialization(m);
		String sModelWithTrials=wslr.getClinicaltrialsLink(sModel);
		
		// The output names the predicate, parses, and holds the link for this age on the concept.
		Assert.assertTrue(sModelWithTrials.indexOf("hasExternalResourceClinicaltrials")>(-1));
		Model out=TripleStoreUtils.getModelFromSerialization(sModelWithTrials);
		String link=out.findStatements(new URIImpl(FMALiver),new URIImpl("http://ontology.example/medico/unified.owl#mmo:hasExternalResourceClinicaltrials"),Variable.ANY).next().getObject().asLiteral().getValue();
		// The message argument shows the actual link when the check fails.
		Assert.assertTrue(link, link.startsWith("https://") && link.contains("ageMin=35"));
	}
}
