/*
 * Tests createClassifier on the sample PNG folder, then classifies one sample PNG with the
 * resulting classifier. Each resulting model is written as RDF under a scratch folder. setUp
 * recreates that folder before each test and setDown deletes it afterwards, so files last only
 * within one test. For that reason testClassifyImage first calls testCreateClassifier to produce
 * the classifier file it reads.
 */
package dfki.km.medico.fe;

import dfki.km.medico.common.filesystem.FilesystemManipulation;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.ResourceResolver;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;

public class ClassifierApplicationsTest {

  /** LOGGER */
  private static final Logger logger = Logger.getRootLogger();

  /** URIDicomFileWebDav_VertebraSample */
  private static String URIDicomFileWebDav_VertebraSample = "https://webdav.example/medico/TrainingCorpus/VertebraSample/19.dcm";

  /** URIDicomFileLocal */
  private static String URIDicomFileLocal = "src/test/resources/data/sampleImages/imagesDICOM01/1.dcm";

  /** URIPngFileLocal */
  private static String URIPngFileLocal = "src/test/resources/data/sampleImages/imagesPNG01/2149.png";

  /** NameClassifier */
  private static String NameClassifier = "test01";

  /** URIClassifierFileLocal */
  private static String URIClassifierFileLocal = "src/test/resources/tmp/ClassifierLocal.rdf";

  /** URIClassifierModel01Local */
  private static String URIClassifierModel01Local = "src/test/resources/tmp/model01";

  /** URIEvaluationFileLocal */
  private static String URIEvaluationFileLocal = "src/test/resources/tmp/EvaluationLocal.rdf";

  /** sURIClassifierVertebraTraining */
  private static String sURIClassifierVertebraTraining = "http://ontologies.example/medico/unified.owl#mwo:SurfClassifier_VertebraTraining";

  /** PATH_TMP_FILE */
  private static String PATH_TMP_FILE = "src/test/resources/tmp";

  /**
   * Clearing and recreating the scratch folder gives each test an empty start. mkdir creates only
   * the last level, so its parent must already exist.
   */
  @Before
  public void setUp() {
    PropertyConfigurator.configure("src/main/resources/config/log4j.properties");

    if (new File(PATH_TMP_FILE).exists()) {
      FilesystemManipulation.deleteDir(PATH_TMP_FILE);
    }
    new File(PATH_TMP_FILE).mkdir();
  }

  @After
  public void setDown() {
    if (new File(PATH_TMP_FILE).exists()) {
      FilesystemManipulation.deleteDir(PATH_TMP_FILE);
    }
  }

  @Test
  public void testCreateClassifier() {
    if (new File(URIClassifierFileLocal).exists()) {
      new File(URIClassifierFileLocal).delete();
    }

    TripleStoreConnectionMedico tsa = new TripleStoreConnectionMedico();
    ClassifierApplications ca = new ClassifierApplications();

    String sPath = "src/test/resources/data/sampleImages/imagesPNG01";
    // The test fails at once if the sample folder is missing or is not a directory.
    if (!new File(sPath).exists() || !new File(sPath).isDirectory()) {
      logger.error(sPath + "does not exist or is no Directory.");
      Assert.fail(sPath + " does not exist or is no Directory.");
    }
    String[] sChildren = ResourceResolver.getChildren(sPath, true);
    // This "Test" container is the image container that createClassifier looks for in the model.
    tsa.createMwo_ImageContainer("Test", sChildren).toString();

    final String sModelFolder = URIClassifierModel01Local;
    // The model is stored in model01 with extension "png". Choosing "SURF" makes createClassifier
    // add a classifier description.
    Model model = ca.createClassifier(tsa.getModel(), NameClassifier, sModelFolder, "png", "SURF");
    // Write errors are only printed, so the file-existence check below is the one assertion that
    // catches them.
    try (FileWriter writer = new FileWriter(URIClassifierFileLocal)) {
      model.writeTo(writer);
    } catch (ModelRuntimeException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    Assert.assertTrue(new File(URIClassifierFileLocal).exists());

  }

  @Test
  public void testClassifyImage() {
    // This runs inside this test's own setUp/setDown cycle, so the classifier file exists in the
    // scratch folder while the test continues.
    testCreateClassifier();

    ClassifierApplications ca = new ClassifierApplications();

    TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();

    try (FileReader reader = new FileReader(URIClassifierFileLocal)) {
      tscmOld.getModel().readFrom(reader);
      // The first subject typed as a SURF classifier is taken, and its URI string is passed on as
      // the classifier to apply.
      Node classifier = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE,
              Mwo_SurfClassifier.RDFS_CLASS);
      MedicoResource mr = new MedicoResource(URIPngFileLocal);
      Model model = ca.classifyImageLocal_modelBased(tscmOld.getModel(), mr,
              classifier.toString(), "http://Vertebra");
      model.writeTo(new FileWriter(URIEvaluationFileLocal));
    } catch (ModelRuntimeException e) {
      e.printStackTrace();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    Assert.assertTrue(new File(URIEvaluationFileLocal).exists());

  }
}
