/*
 * Checks that the resources the other tests rely on can be reached: a writable working directory,
 * the default and temporary-data triple stores, and a WebDAV server. Each test fails when its
 * resource is unavailable, so a failure here points to setup rather than to the code under test.
 */
package dfki.km.medico.management;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.WebDavAccess;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.model.ModelSet;

/**
 * Test the access to the used resources:
 * TemporaryDirectory
 * TripleStore
 * WebDAV 
 *
 */
public class GeneralAccessTest {
	
	/**
	 * Both files are in the same server folder; the second name is one that should not exist, so
	 * it covers the negative case.
	 */
	private static final String WEBDAV_MEDICO_FILE_EXISTING = "https://webdav.example/medico/TrainingCorpus/SternumSample/0002.dcm";
	private static final String WEBDAV_MEDICO_FILE_NOTEXISTING = "https://webdav.example/medico/TrainingCorpus/SternumSample/0002defnilasklnasdfnklasdf.dcm";
		
	
	@Test
	public void testIsTmpFolderAccessible()
	{
		Random rand = new Random();
		int nextInt = rand.nextInt();
		// The random suffix lowers the chance of clashing with a leftover file. createNewFile
		// returns false if the name already exists, which would fail the assertion.
		File file = new File("JUnit_" + nextInt);
		try {
			boolean createNewFile = file.createNewFile();
			Assert.assertTrue(createNewFile);
			Assert.assertTrue(file.exists());
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail();
		}
	}
	
	@Test
	public void testAreMedicoTripleStoresAccessible()
	{
		TripleStoreConnection tripleStoreConnection = TripleStoreConnectionManager.getInstance().getDefaultConnection();
		ModelSet modelSet = tripleStoreConnection.getModelSet();
		// Checks only that each model set is open, not that it holds any data.
		Assert.assertTrue(modelSet.isOpen());
		
		tripleStoreConnection = TripleStoreConnectionManager.getInstance().getTempDataConnection();
		modelSet = tripleStoreConnection.getModelSet();
		Assert.assertTrue(modelSet.isOpen());
	}
	
	@Test
	public void testWebDavAccessible()
	{
		// an existing file is accessible
		Assert.assertTrue(WebDavAccess.exists(WEBDAV_MEDICO_FILE_EXISTING));
			
		// a file that does not exist isnt accessible
		Assert.assertTrue(!WebDavAccess.exists(WEBDAV_MEDICO_FILE_NOTEXISTING));
		
		// a file that is available should be downloaded (using MedicoResource)
		MedicoResource mr = new MedicoResource(WEBDAV_MEDICO_FILE_EXISTING);
		Assert.assertTrue(mr.getFile().exists());
	}
	
	
}
