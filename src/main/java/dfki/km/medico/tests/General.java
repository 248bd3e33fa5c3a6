/*
 * Collects standalone routines for the MEDICO triple stores and the LIDC corpus. Only
 * deleteImageAnnotations is marked as a test. The physician, classifier and data-mining routines
 * must be invoked directly, and they read or write fixed paths on disk. The classifier and
 * data-mining routines each open their own in-memory RDF2Go model, load the LIDC RDF dump into it
 * and close it in a finally block. They turn a ModelRuntimeException or IOException into a test
 * failure. The URI and string fields set in the constructor supply the anatomical entity and
 * predicate fragment those routines use.
 */
package dfki.km.medico.tests;

import dfki.km.medico.common.filesystem.FilesystemManipulation;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.fe.ClassifierGenerator;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mco_Physician;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_ExpertInformation;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;
import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.DatatypeLiteralImpl;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.vocabulary.RDF;
import org.ontoware.rdf2go.vocabulary.XSD;

/**
 * This class is used to run tests of all kinds of general functionality 
 * that normally couldn't be classified and so found no other appropriate
 * test class.
 */
public class General 
{
	///////////////////////////////////////////
	// members

	private URI RADLEX_NODULE;
	private URI MEDICO_NODULE;
	private String _subtlety,_internalStructure,_calcification,_sphericity,_margin,_lobulation,_spiculation,_texture,_malignancy;

	///////////////////////////////////////////
	// constructors

	public General()
	{
		// Used by GenerateLIDCClassifier to look up the anatomical entity a classifier is
		// generated for.
		RADLEX_NODULE=new URIImpl("http://radlex.org/RID3875");
		MEDICO_NODULE=new URIImpl("http://ontology.example/medico/unified.owl#mieo:NonNodule");
		
		_subtlety="subtlety";
		_internalStructure="internalStructure";
		_calcification="calcification";
		_sphericity="sphericity";
		_margin="margin";
		_lobulation="lobulation";
		_spiculation="spiculation";
		_texture="texture";
		// Combined with a predicate prefix in GenerateLIDCDataMining, as in "mano:hasNodule_" +
		// _malignancy.
		_malignancy="malignancy";
	}

	///////////////////////////////////////////
	// tests

	/**
	 * This method deletes all Mano_ImageAnnotation
	 * that are within the imageAnnotation 
	 * triple store.
	 */
	@Test
	public void deleteImageAnnotations()
	{
		TripleStoreConnection tscAnnotations=TripleStoreConnectionManager.getInstance().getTempDataConnection();
		// Instances are read from the named temp-data model, while removal goes through the
		// connection itself.
		Model model=tscAnnotations.getModel(TripleStoreConnection.URIMODELTEMPDATA);
		
		ClosableIterator<Resource> crAnnotations=Mano_ImageAnnotation.getAllInstances(model);
		
		while(crAnnotations.hasNext())
		{
			Resource r=crAnnotations.next();
			tscAnnotations.removeProperties(r);
			tscAnnotations.removeResource(r);
		}
		// Closing releases the iterator's underlying resources after the loop.
		crAnnotations.close();
	}
	
	/**
	 * This method generates some physicians and writes
	 * them to a file.
	 * 
	 * @throws ModelRuntimeException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void generatePhysicians() throws ModelRuntimeException, FileNotFoundException, IOException
	{
		// A fresh, empty in-memory model, so the file holds only the four physicians added below.
		Model m=RDF2Go.getModelFactory().createModel();
		m.open();
		
		new Mco_Physician(m,new URIImpl("http://ontology.example/medico/unified.owl#mco:physician_alpha"),true);
		new Mco_Physician(m,new URIImpl("http://ontology.example/medico/unified.owl#mco:physician_beta"),true);
		new Mco_Physician(m,new URIImpl("http://ontology.example/medico/unified.owl#mco:physician_gamma"),true);
		new Mco_Physician(m,new URIImpl("http://ontology.example/medico/unified.owl#mco:physician_delta"),true);
		
		// This overwrites the file each time.
		try (FileOutputStream out = new FileOutputStream("src/test/resources/data/rdf/physicians.rdf"))
		{
			// The try-with-resources block closes the stream before the model is closed.
			m.writeTo(out);
		}
		m.close();
	}
	
	/**
	 * This method generate a classifier for LIDC data that could be used to distinguish between
	 * nodules and non nodules.
	 */
	public void GenerateLIDCClassifier()
	{
		Model m=RDF2Go.getModelFactory().createModel();
		m.open();
		
		try (FileInputStream in = new FileInputStream("/home/user/corpora/lidc_dataset_08-11-28.rdf")) {
			m.readFrom(in);
		
			ClassifierGenerator cg=new ClassifierGenerator();
			
			Mmo_AnatomicalEntity mmo_AnatomicalEntity=Mmo_AnatomicalEntity.getInstance(m, RADLEX_NODULE);
			
			// The container passed to the generator holds a single image.
			Mwo_ImageContainer ic=new Mwo_ImageContainer(m,true);
			Mieo_Image mieo_image=new Mieo_Image(m,new URIImpl("file:/home/user/corpora/LIDC/13614193285030024/1.3.6.1.4.1.9328.50.3.335/1.3.6.1.4.1.9328.50.3.336/1.3.6.1.4.1.9328.50.3.352.dcm"),true);
			ic.addMwo_containsObjects(mieo_image);
			
			String modelPath="src/test/resources/tmp/model/lidc";
			
			// Earlier output under the model path is deleted first, and the parent directory is
			// created if absent, so the generator writes into a clean location.
			if((new File(modelPath)).exists())
				FilesystemManipulation.deleteDir(modelPath);
			if(!(new File("src/test/resources/tmp/model")).exists())
				FilesystemManipulation.createDirIfNotExisting("src/test/resources/tmp/model");
			Model generate=cg.generate(m, mmo_AnatomicalEntity, ic, modelPath);
			
			// The generated model is loaded into a separate connection, which is then searched for
			// a subject typed Mwo_SurfClassifier. If none is found, the test fails.
			TripleStoreConnection tsc=new TripleStoreConnection();
			tsc.addModel(generate);
			
			Node classifier=tsc.getFindStatementsSubject(Variable.ANY, RDF.type, Mwo_SurfClassifier.RDFS_CLASS);
			Assert.assertTrue(classifier!=null);
		}
		catch (ModelRuntimeException | IOException e) 
		{
			e.printStackTrace();
			// By the time this runs, try-with-resources has already closed the stream, and finally
			// still closes the model.
			Assert.fail(e.toString());
		}
		finally
		{
			m.close();
		}
	}
	
	/**
	 * This method does some data mining to test hypothesis based on LIDC data.
	 */
	public void GenerateLIDCDataMining()
	{
		Model m=RDF2Go.getModelFactory().createModel();
		m.open();
		
		try (FileInputStream in = new FileInputStream("/home/user/corpora/lidc_dataset_08-11-28.rdf"))
		{
			int statementsCount = 0;
			
			m.readFrom(in);
		
			// Counts statements whose malignancy value is each digit from 0 to 9 as a string
			// literal, and prints each count. For i=3 the object is "3" typed xsd:string under
			// predicate mano:hasNodule_malignancy.
			for(int i=0;i<10;i++)
			{
				statementsCount=TripleStoreUtils.getStatementsCount(m, Variable.ANY, new URIImpl("mano:hasNodule_"+_malignancy), new DatatypeLiteralImpl(new Integer(i).toString(),XSD._string));
				System.out.println(statementsCount);
			}
			
			statementsCount=TripleStoreUtils.getStatementsCount(m, Variable.ANY, new URIImpl("mano:hasNodule_ID"), Variable.ANY);
			statementsCount=TripleStoreUtils.getStatementsCount(m, Variable.ANY, RDF.type, Mwo_ExpertInformation.RDFS_CLASS);
			statementsCount=TripleStoreUtils.getStatementsCount(m, Variable.ANY, new URIImpl("mano:hasNonNodule_ID"), Variable.ANY);
			statementsCount=TripleStoreUtils.getStatementsCount(m, Variable.ANY, new URIImpl("mano:hasNodule_ID"), Variable.ANY);
			
		    // Only the last assignment, the number of mano:hasNodule_ID statements, is compared
		    // against 20.
		    Assert.assertEquals(20,statementsCount);
		}
		catch (ModelRuntimeException | IOException e) 
		{
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		finally
		{
			m.close();
		}
	}
}
