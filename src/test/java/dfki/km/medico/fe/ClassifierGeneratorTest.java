/*
 * JUnit tests that load a default knowledge model, ask ClassifierGenerator for a classifier of the
 * lumbar vertebral column concept and check that the returned model has a subject typed as a SURF
 * classifier. All output goes under a temporary tree that setUp deletes and recreates before each
 * test. One test passes a container holding a single sample image and then null for all images;
 * another reads its knowledge through the shared annotation store. Two further methods also
 * classify a sample image with the generated classifier, but lacking @Test they run only when
 * called directly.
 */
package dfki.km.medico.fe;

import dfki.km.medico.common.filesystem.FilesystemManipulation;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.defaultdata.ws.WSGetDefaultModels;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.vocabulary.RDF;

public class ClassifierGeneratorTest {

    /**
     * Classifier output directories; all lie inside PATH_TMP_FILE, so setUp removes them together
     * with it.
     */
    private static String PATH_MODEL_1 = "src/test/resources/tmp/model/liver1";
    private static String PATH_MODEL_2 = "src/test/resources/tmp/model/liver2";
    private static String PATH_MODEL_3 = "src/test/resources/tmp/model/liver3";
    private static String PATH_TMP_FILE = "src/test/resources/tmp";

    @Before
    public void setUp()
    {
        // Deletes earlier output so each test starts with an empty tmp directory; mkdir creates
        // only the last level, so src/test/resources must already exist.
        if (new File(PATH_TMP_FILE).exists())
        {
            FilesystemManipulation.deleteDir(PATH_TMP_FILE);
        }
        new File(PATH_TMP_FILE).mkdir();
    }

    @After
    public void setDown()
    {
        // The result of exists() is dropped, so the tmp tree stays until the next setUp.
        new File(PATH_TMP_FILE).exists();
    }

    @Test
    public void testGenerate()
    {
        // Get knowledge model (holding the anatomical entities and the respective image samples)
        WSGetDefaultModels wsGetDefaultModels = new WSGetDefaultModels();
        String simpleModel04 = wsGetDefaultModels.getSimpleModel04();
        // The default model arrives as a serialization and is parsed into an RDF2Go model.
        Model m = TripleStoreUtils.getModelFromSerialization(simpleModel04);

        ClassifierGenerator cg = new ClassifierGenerator();

        // Choose anatomical entity
        Mmo_AnatomicalEntity mmo_AnatomicalEntity = Mmo_AnatomicalEntity
                .getInstance(m, new URIImpl(
                        "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Lumbar_vertebral_column"));

        String modelPath = PATH_MODEL_1;
        // Clears this output path and ensures the parent model directory exists before generating.
        if (new File(modelPath).exists())
        {
            FilesystemManipulation.deleteDir(modelPath);
        }

        if (!new File("src/test/resources/tmp/model").exists())
        {
            FilesystemManipulation.createDirIfNotExisting("src/test/resources/tmp/model", true);
        }

        // Prepare all images containers that should be used for training or use null in order to
        // select all available images
        Mwo_ImageContainer ic = new Mwo_ImageContainer(m, true);
        // The container holds one sample image, so the generator's FILTER limits training to
        // regions of this image.
        Mieo_Image mieo_image = new Mieo_Image(
                m,
                new URIImpl(
                        "https://data.example/webdav/corpus/VertebraSample/108.dcm"),
                true);
        ic.addMwo_containsObjects(mieo_image);

        Model generate = cg.generate(m, mmo_AnatomicalEntity, ic, modelPath);

        TripleStoreConnection tsc = new TripleStoreConnection();
        tsc.addModel(generate);

        // Looks for any subject typed as a SURF classifier; null means none was generated.
        Node classifier = tsc.getFindStatementsSubject(Variable.ANY, RDF.type,
                Mwo_SurfClassifier.RDFS_CLASS);

        Assert.assertTrue(classifier != null);

        // test generation of a model by not providing image container to select images
        String modelPath2 = PATH_MODEL_2;
        if (new File(modelPath2).exists())
        {
            FilesystemManipulation.deleteDir(modelPath2);
        }
        // A null container adds no FILTER, so every annotated image is used; a second path keeps
        // the first classifier's files apart.
        generate = cg.generate(m, mmo_AnatomicalEntity, null, modelPath2);

        tsc = new TripleStoreConnection();
        tsc.addModel(generate);

        classifier = tsc.getFindStatementsSubject(Variable.ANY, RDF.type,
                Mwo_SurfClassifier.RDFS_CLASS);

        Assert.assertTrue(classifier != null);

    }

    @Test
    public void testGenerateFromTheAnnotationStore()
    {
        Model m = TripleStoreUtils.getModelFromSerialization(new WSGetDefaultModels().getSimpleModel04());
        Model store = TripleStoreConnectionManager.getInstance().getTempDataConnection().getModel();
        // Copies the default statements into the shared temporary store that the generate overload
        // without a model reads.
        store.addAll(m.iterator());
        FilesystemManipulation.createDirIfNotExisting("src/test/resources/tmp/model");
        try
        {
            // Container is null and output goes to PATH_MODEL_1, which setUp has just emptied.
            Model generate = new ClassifierGenerator().generate(Mmo_AnatomicalEntity.getInstance(m, new URIImpl(
                    "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Lumbar_vertebral_column")),
                    null, PATH_MODEL_1);
            TripleStoreConnection tsc = new TripleStoreConnection();
            tsc.addModel(generate);
            Assert.assertNotNull(tsc.getFindStatementsSubject(Variable.ANY, RDF.type, Mwo_SurfClassifier.RDFS_CLASS));
        }
        finally
        {
            // Runs even if generation or the assertion fails, removing the copied statements from
            // the shared store.
            store.removeAll(m.iterator());
        }
    }

    /**
     * For every anatomical entity found in the model, builds a classifier into the reused
     * PATH_MODEL_3 and classifies a sample image, asserting the result is non-empty.
     */
    public void testMassGenerateAndEvaluate()
    {
        // Get knowledge model (holding the anatomical entities and the respective image samples)
        WSGetDefaultModels wsGetDefaultModels = new WSGetDefaultModels();
        String simpleModel04 = wsGetDefaultModels.getSimpleModel04();
        Model m = TripleStoreUtils.getModelFromSerialization(simpleModel04);

        ClassifierGenerator cg = new ClassifierGenerator();

        TripleStoreConnection tsctmp = new TripleStoreConnection();
        tsctmp.addModel(m);

        // A null list leads to the failure below; an empty list passes without any checks.
        List<Node> findStatementsObjects = tsctmp.getFindStatementsSubjects(Variable.ANY, Thing.TYPE,
                Mmo_AnatomicalEntity.RDFS_CLASS);

        if (findStatementsObjects != null)
        {
            for (Node n : findStatementsObjects)
            {

                // Choose anatomical entity
                Mmo_AnatomicalEntity mmo_AnatomicalEntity = Mmo_AnatomicalEntity.getInstance(m,
                        n.asResource());

                Mwo_ImageContainer ic = new Mwo_ImageContainer(m, true);

                String modelPath = PATH_MODEL_3;

                // The same path is reused for every entity, so the previous entity's classifier is
                // deleted first.
                if (new File(modelPath).exists())
                {
                    FilesystemManipulation.deleteDir(modelPath);
                }

                if (!new File("src/test/resources/tmp/model").exists())
                {
                    FilesystemManipulation.createDirIfNotExisting("src/test/resources/tmp/model");
                }

                // test generation of a model by not providing image container to select images
                Model generate = cg.generate(m, mmo_AnatomicalEntity, null, modelPath);

                TripleStoreConnection tsc = new TripleStoreConnection();
                tsc.addModel(generate);

                Node classifier = tsc.getFindStatementsSubject(Variable.ANY, RDF.type,
                        Mwo_SurfClassifier.RDFS_CLASS);

                Assert.assertTrue(classifier != null);

                ClassifierApplications ca = new ClassifierApplications();
                MedicoResource mr = new MedicoResource(
                        "https://data.example/webdav/corpus/VertebraSample/108.dcm");

                // Classifies the sample image with the classifier node found above; the result is
                // opened if needed before checking that it holds statements.
                Model model = ca.classifyImageLocal_modelBased(generate, mr, classifier.toString(),
                        "http://Vertebra");
                if (!model.isOpen())
                {
                    model.open();
                }
                Assert.assertTrue(!model.isEmpty());

            }

        } else
        {
            Assert
                    .fail("No anatomical entities found: are inferenced statements not available?");
        }

    }

    /**
     * Single-entity version of the mass run: builds the lumbar vertebral column classifier from
     * all images, then checks that classifying the sample image yields a non-empty model.
     */
    public void testGenerateAndEvaluate()
    {
        // Get knowledge model (holding the anatomical entities and the respective image samples)
        WSGetDefaultModels wsGetDefaultModels = new WSGetDefaultModels();
        String simpleModel04 = wsGetDefaultModels.getSimpleModel04();
        Model m = TripleStoreUtils.getModelFromSerialization(simpleModel04);

        ClassifierGenerator cg = new ClassifierGenerator();

        // Choose anatomical entity
        Mmo_AnatomicalEntity mmo_AnatomicalEntity = Mmo_AnatomicalEntity
                .getInstance(m, new URIImpl(
                        "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Lumbar_vertebral_column"));

        Mwo_ImageContainer ic = new Mwo_ImageContainer(m, true);

        String modelPath = PATH_MODEL_3;

        if (new File(modelPath).exists())
        {
            FilesystemManipulation.deleteDir(modelPath);
        }

        if (!new File("src/test/resources/tmp/model").exists())
        {
            FilesystemManipulation.createDirIfNotExisting("src/test/resources/tmp/model");
        }

        // test generation of a model by not providing image container to select images
        Model generate = cg.generate(m, mmo_AnatomicalEntity, null, modelPath);

        TripleStoreConnection tsc = new TripleStoreConnection();
        tsc.addModel(generate);

        Node classifier = tsc.getFindStatementsSubject(Variable.ANY, RDF.type,
                Mwo_SurfClassifier.RDFS_CLASS);

        Assert.assertTrue(classifier != null);

        ClassifierApplications ca = new ClassifierApplications();
        MedicoResource mr = new MedicoResource(
                "https://data.example/webdav/corpus/VertebraSample/108.dcm");

        Model model = ca.classifyImageLocal_modelBased(generate, mr, classifier.toString(),
                "http://Vertebra");
        if (!model.isOpen())
        {
            model.open();
        }
        Assert.assertTrue(!model.isEmpty());

    }

}
