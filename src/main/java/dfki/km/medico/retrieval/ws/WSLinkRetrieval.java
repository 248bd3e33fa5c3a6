/*
 * Adds a clinical-trials link to an anatomical entity described in a serialized RDF model. The
 * request must carry an age value and a subject typed as Mmo_AnatomicalEntity. The entity's label
 * is fetched from the knowledge connection obtained in the constructor, not from the request.
 * QueryLinkClinicalTrials builds a link from that label and the integer age. The link is stored as
 * a string literal on the entity in a fresh model, which is serialized and returned without the
 * input statements.
 */
package dfki.km.medico.retrieval.ws;

import dfki.km.medico.common.list.ListUtils;
import dfki.km.medico.common.queries.QueryLinkClinicalTrials;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.IOException;
import java.io.StringReader;

import javax.jws.WebMethod;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.DatatypeLiteralImpl;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.util.TypeConverter;
import org.ontoware.rdf2go.vocabulary.XSD;
import org.openrdf.model.vocabulary.RDFS;

/**
 * This class is a WebService interface to the Link Retrieval component.
 * 
 */
public class WSLinkRetrieval 
{
	private static final Logger logger=Logger.getRootLogger();
	private TripleStoreConnection tscKnowledge; 
	private TripleStoreConnection tscAnnotations;
	
	/**
	 * Ctor
	 */
	public WSLinkRetrieval()
	{
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		this.tscKnowledge=TripleStoreConnectionManager.getInstance().getDefaultConnection();
		this.tscAnnotations=TripleStoreConnectionManager.getInstance().getTempDataConnection();
	}
	
	@WebMethod
	public String getClinicaltrialsLink(String sModel)
	{
		logger.info(StaticStringsLogging.LOGGING_IN);	
		String sOut=null;
		
		try
		{
			TripleStoreConnectionMedico tscmOld=new TripleStoreConnectionMedico();
			tscmOld.getModel().readFrom(new StringReader(sModel));
			TripleStoreConnectionMedico tscmNew=new TripleStoreConnectionMedico();
			
			// Any statement with this predicate is accepted, whatever its subject.
			Node nodeAge=tscmOld.getFindStatementsObject(Variable.ANY,new URIImpl("http://ontology-host.example/ontologies/medico/unified.owl#mdo:age"),Variable.ANY);
			Node nodeAnatomicalEntity=tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mmo_AnatomicalEntity.RDFS_CLASS);
			Node nodeAnatomicalEntityLabel=null;
			// The guard avoids calling asResource on a null node. Because the label comes from the
			// knowledge store, an entity unknown there leaves the label null.
			if(nodeAnatomicalEntity!=null)
				nodeAnatomicalEntityLabel=tscKnowledge.getFindStatementsObject(nodeAnatomicalEntity.asResource(),new URIImpl(RDFS.LABEL.toString()),Variable.ANY);
			
			// All three nodes must be present. Otherwise nothing is added and an empty model is
			// serialized.
			if((nodeAge!=null) && (nodeAnatomicalEntity!=null) && (nodeAnatomicalEntityLabel!=null))
			{
				// For the test's literal "35" typed xsd:int, age becomes 35.
				int age=TypeConverter.toInt(nodeAge.asDatatypeLiteral());
				QueryLinkClinicalTrials qlct=new QueryLinkClinicalTrials();
				// The label must be a language-tagged literal, since asLanguageTagLiteral is
				// called on it. Its value is passed on as a one-element list.
				String clinicalStudiesLink=qlct.getAgeLink(ListUtils.getListForSingleElement(nodeAnatomicalEntityLabel.asLanguageTagLiteral().getValue()), age);
				
				tscmNew.getModel().addStatement(nodeAnatomicalEntity.asResource(),new URIImpl("http://ontology.example/medico/unified.owl#mmo:hasExternalResourceClinicaltrials"),new DatatypeLiteralImpl(clinicalStudiesLink,XSD._string));
			}
			else
			{
				logger.error("Model does not contain all necessary information");
				logger.debug("Details: nodeAge="+nodeAge+" nodeAnatomicalEntity="+nodeAnatomicalEntity+" nodeAnatomicalEntityLabel="+nodeAnatomicalEntityLabel);
			}
			
			sOut=TripleStoreUtils.getStringSerialization(tscmNew.getModel());
		}
		catch (ModelRuntimeException e) 
	    {
	    	e.printStackTrace();
	    } 
		catch (IOException e) 
	    {
	    	e.printStackTrace();
	    }
		
		logger.info(StaticStringsLogging.LOGGING_OUT);
		
		// Null when one of the caught exceptions occurred.
		return sOut;
	}
}
