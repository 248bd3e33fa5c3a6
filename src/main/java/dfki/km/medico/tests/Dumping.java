package dfki.km.medico.tests;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;

/**
 * This class is used to get all sorts of statistics from any kind 
 * of triple store that follows the MEDICO conventions.
 */
public class Dumping 
{
	///////////////////////////////////////////
	// class variables
	
	private TripleStoreConnection tscKnowledge; 
	/**
	 * The annotations store is the temp data connection and the knowledge store is the default
	 * connection.
	 */
	private TripleStoreConnection tscAnnotations;
	
	private static final Logger logger=Logger.getRootLogger();
	
	///////////////////////////////////////////
	// constructors
	
	public Dumping()
	{
		// The relative config path only resolves when the test runs from the project root.
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		this.tscKnowledge=TripleStoreConnectionManager.getInstance().getDefaultConnection();
		this.tscAnnotations=TripleStoreConnectionManager.getInstance().getTempDataConnection();	
	}
	
	///////////////////////////////////////////
	// tests
	
	@Test
	public void dumpMedicoStatistics()
	{
		// triple store containing annotations
		tscAnnotations.dumpMedicoDatatypesStatistics();
		
		
		// triple store containing knowledge
		
		// all anatomical entities that have at least one classifier attached
		List<Mmo_AnatomicalEntity> ael=tscKnowledge.getAllAnatomicalEntitiesWithClassifiers();
		// These statistics are printed and not asserted, so this test only fails if a store call
		// throws.
		System.out.println("Anatomical Concepts with Classifiers: "+ael.size());
		
		// This counts subjects carrying a classifier annotation and may differ from the number of
		// entities counted above.
		List<Node> anatomicalAnnotations=tscKnowledge.getSubjectsForProperty(Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION, Variable.ANY);
		System.out.println("Anatomical Annotations: "+anatomicalAnnotations.size());
	}
}
