/*
 * Tests the model-based methods of WSTripleStoreAccessMedico. Each test builds an RDF model in a
 * fresh TripleStoreConnectionMedico and serializes it with TripleStoreUtils. It then passes that
 * string to a service method, reads the returned string into a second connection and looks for
 * subjects of an expected RDF type. setUp configures logging and creates a new service before each
 * test.
 */
package dfki.km.medico.tsa.ws;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mmo_TissueType;
import dfki.km.medico.tsa.generated.unified.Mwo_ClassifierAnnotation;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.DatatypeLiteralImpl;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class WSTripleStoreAccessMedicoTest{

  private static final Logger logger = Logger.getRootLogger();

  private WSTripleStoreAccessMedico tsam;

  /**
   * Organ concept used as input to testGetTissueType.
   */
  private String sFMAConceptOrgan = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Liver";
  private String sFMAConcept = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Neck";
  private String sFMAConceptMaleAbdomen = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Male_abdomen";
  private String sFMAConceptAbdomen = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Abdomen";
  private String sFMAConceptID = "7155";

  /**
   * Expected tissue type URI, both as the result of testGetTissueType and as the input of
   * testAdaptToTissueType.
   */
  private String sTISSUETYPELIVER = "http://ontologies.research-lab.example/medico/unified.owl#Liver";

  private String sURLDCMImage = "src/test/resources/data/DICOM/1.3.12.2.1107.5.1.4.53004.30000006052923271448400000521.dcm";

  /**
   * Image path that testAdaptToTissueType turns into the image resource.
   */
  private String sURLImage = "src/test/resources/data/sampleImages/imagesPNG01/2149.png";
  private String sURLImageTmp = "src/test/resources/data/sampleImages/imagesPNG01/tmp_2149.png";

  @Before
  public void setUp()
  {
    // The path is relative to the working directory, so the tests need to run from the project
    // root to find this file.
    PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
    // A new service for each test, so no service instance is shared between tests.
    tsam = new WSTripleStoreAccessMedico();
  }

  @After
  public void tearDown()
  {
  }

  @Test
  public void testGetTissueType()
  {
    TripleStoreConnectionMedico tscm = new TripleStoreConnectionMedico();
    // Passing true writes the entity's type statement into the model; the object itself is not
    // kept.
    new Mmo_AnatomicalEntity(tscm.getModel(),
                             sFMAConceptOrgan,
                             true);

    // The service methods take and return models as serialized strings, not Model objects.
    String sOut = TripleStoreUtils.getStringSerialization(tscm.getModel());

    String sModel = tsam.getTissueType_modelBased(sOut);

    TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();
    Node tt = null;
    try
    {
      // The reply goes into a separate, empty connection, so the query sees only what the service
      // returned and not the input model.
      tscmNew.getModel().readFrom(new StringReader(sModel));

      tt = tscmNew.getFindStatementsSubject(Variable.ANY,
                                                   Thing.TYPE,
                                                   Mmo_TissueType.RDFS_CLASS);
    } catch (ModelRuntimeException e)
    {
      e.printStackTrace();
      // Assert.fail throws, so the assertion below is not reached after a read error.
      Assert.fail(e.toString());
    } catch (IOException e)
    {
      e.printStackTrace();
      Assert.fail(e.toString());
    }

    Assert.assertEquals(tt.toString(), sTISSUETYPELIVER);

  }

  @Test
  public void testAdaptToTissueType()
  {
    // Gives the image the URI that is stored in the model.
    MedicoResource mr = new MedicoResource(sURLImage);
    TripleStoreConnectionMedico tscm = new TripleStoreConnectionMedico();

    new Mieo_Image(tscm.getModel(),
                   mr.getRDF2GoURI(),
                   true);

    // The liver tissue type, with min and max HU bounds of 50 and 70 added below.
    Mmo_TissueType mmo_TissueType = new Mmo_TissueType(tscm.getModel(),
                                                       sTISSUETYPELIVER,
                                                       true);

    mmo_TissueType.addMmo_minHU(new DatatypeLiteralImpl("50", new URIImpl("http://www.w3.org/2001/XMLSchema#String")));
    mmo_TissueType.addMmo_maxHU(new DatatypeLiteralImpl("70", new URIImpl("http://www.w3.org/2001/XMLSchema#String")));

    String sOut = TripleStoreUtils.getStringSerialization(tscm.getModel());

    // The returned model is expected to hold an image subject naming a resource that exists.
    String sModel = tsam.adaptToTissueType_modelBased(sOut);

    TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();

    try
    {
      tscmOld.getModel().readFrom(new StringReader(sModel));

      Node image = tscmOld.getFindStatementsSubject(Variable.ANY,
                                                    Thing.TYPE,
                                                    Mieo_Image.RDFS_CLASS);

      // A missing image subject in the reply fails the test.
      if(image != null)
      {
        // Rebuilds a resource from the returned image URI to check that it exists.
        mr = new MedicoResource(image.toString());

        Assert.assertTrue(mr.exists());
      }
      else
      {
        Assert.fail();
      }

    } catch (ModelRuntimeException e)
    {
      e.printStackTrace();
      Assert.fail(e.toString());
    } catch (IOException e)
    {
      e.printStackTrace();
      Assert.fail(e.toString());
    }
  }

  /**
   * Sends the Abdomen concept and expects classifier annotations found through its constitutional
   * and regional parts.
   */
  public void testGetClassifierForAnatomicalConcept()
  {
    TripleStoreConnectionMedico tscm = new TripleStoreConnectionMedico();
    new Mmo_AnatomicalEntity(tscm.getModel(),
                             sFMAConceptAbdomen,
                             true);

    String sOut = TripleStoreUtils.getStringSerialization(tscm.getModel());

    String sModel = tsam.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart_modelBased(sOut);

    TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();
    List<Node> findStatementsSubjects = null;
    try
    {
      tscmNew.getModel().readFrom(new StringReader(sModel));

      findStatementsSubjects = tscmNew.getFindStatementsSubjects(Variable.ANY,
                                                                     Thing.TYPE,
                                                                     Mwo_ClassifierAnnotation.RDFS_CLASS);
    } catch (ModelRuntimeException e)
    {
      // Read errors are only printed here; the list then stays null and the check below fails the
      // test.
      e.printStackTrace();
    } catch (IOException e)
    {
      e.printStackTrace();
    }

    if(findStatementsSubjects == null)
    {
      Assert.fail();
    }

    // At least one classifier annotation must come back.
    Assert.assertTrue(findStatementsSubjects.size() > 0);
  }
}
