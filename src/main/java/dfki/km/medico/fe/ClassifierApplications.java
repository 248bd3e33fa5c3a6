/*
 * Trains image classifiers and applies them to single images, recording the results as RDF
 * statements. createClassifier finds an image container in the given model and trains a
 * ModelTrainer on its members. For SURF it also describes the classifier and its .vec feature
 * files in a new model. Both classify methods first read a classifier's feature extractor name and
 * feature container. They then load the trained model from the directory of the first feature
 * file, run a ModelApplier on one image, and read back the .eval results file. Each matched region
 * becomes an anatomical annotation carrying confidence data, tied to the image.
 */
package dfki.km.medico.fe;

import dfki.km.medico.backend.triplestore.local.ROIs;
import dfki.km.medico.common.filesystem.FilesystemManipulation;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.ResourceResolver;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.fe.common.MatchedImageRegion;
import dfki.km.medico.fe.evaluator.EvaluatorSurf;
import dfki.km.medico.fe.model.ModelApplier;
import dfki.km.medico.fe.model.ModelTrainer;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegion;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_EvaluationInformation;
import dfki.km.medico.tsa.generated.unified.Mwo_EvaluationObjectComplex;
import dfki.km.medico.tsa.generated.unified.Mwo_FeatureContainer;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.DatatypeLiteralImpl;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.vocabulary.XSD;

/**
 * classificationApplications bundles main examples how to use the classifiers.
 */
public class ClassifierApplications {

  /** tsc */
  private TripleStoreConnection tscKnowledge;

  /** tscAnnotations */
  private TripleStoreConnection tscAnnotations;

  /** LOGGER */
  private static final Logger logger = Logger.getRootLogger();

  /**
   * constructor
   */
  public ClassifierApplications() {
    // The path is relative, so it resolves against the process working directory.
    PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
    this.tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();
    // classifyImage_modelBased reads classifier descriptions through this temp-data connection.
    this.tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
  }

  /**
   * @param model
   * @param sName
   * @param sModelOutputDir
   * @param sExtension
   * @param sAlgorithm
   * @return knowledge base with statements of model and created classifier
   */
  public Model createClassifier(Model model, String sName, String sModelOutputDir,
          String sExtension, String sAlgorithm) {
    logger.info(StaticStringsLogging.LOGGING_IN);
    // tscmNew holds the result, tscMemory builds new statements, and tscmOld wraps the input model
    // so it can be queried.
    TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();

    TripleStoreConnectionMedico tscMemory = new TripleStoreConnectionMedico();
    TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
    tscmOld.addModel(model);

    // Only one image-container subject is used. When there is none, nothing is trained and the
    // temp-data model is returned with no classifier statements added.
    Node findStatementsSubject = tscmOld.getFindStatementsSubject(Variable.ANY,
            Thing.TYPE, Mwo_ImageContainer.RDFS_CLASS);
    if (findStatementsSubject != null) {
      List<String> containerElements = tscmOld.s_getContainerElements(findStatementsSubject
              .asURI());
      ModelTrainer tm = new ModelTrainer();
      // Each container member is passed to the trainer as the string stored in the container.
      for (String s : containerElements) {
        tm.addTrainingExample(s);
      }
      tm.setModelOutputDir(sModelOutputDir);
      tm.setImageExtension(sExtension);
      tm.setAlgorithm(sAlgorithm);
      tm.setModelName(sName);
      tm.train();
      // Only SURF gets a classifier description. For any other algorithm the trainer still runs,
      // but no statements about it are added.
      if ("SURF".equals(sAlgorithm)) {
        // The classifier URI is the class URI, "_" and the trained model name, so "test01" gives
        // the class URI followed by "_test01". If it already exists in the input model, only a
        // warning is logged.
        if (!tscmOld.existsInstance((new URIImpl(Mwo_SurfClassifier.RDFS_CLASS + "_"
                + tm.getModelName())))) {
          Mwo_SurfClassifier c = tscMemory.createMwo_SurfClassifier(tm.getModelName(), false);
          c.addMwo_imgExtension(new DatatypeLiteralImpl(sExtension, XSD._string));
          c.addMwo_name(new DatatypeLiteralImpl(sName, XSD._string));
          c.addMwo_featureExtractorName(new DatatypeLiteralImpl(sAlgorithm, XSD._string));
          // The feature files are the .vec files found under the output directory. They form a
          // container named "FC". If there are none, the classifier is still added, just without a
          // container.
          String[] s = ResourceResolver.getChildren(sModelOutputDir, ".vec", true);
          Mwo_FeatureContainer fc = null;
          if (s != null) {
            fc = tscMemory.createMwo_FeatureContainer(new String("FC"), s);
            c.addMwo_hasFeatureContainer(fc);
          } else {
            logger.warn("classifier has no feature files");
          }
          // The in-memory statements are copied into tscmNew's temp-data model, which is the model
          // this method returns.
          tscmNew.addModel(tscMemory.getModel(), TripleStoreConnectionMedico.URIMODELTEMPDATA);
        } else {
          logger.warn(Mwo_SurfClassifier.RDFS_CLASS + "_" + tm.getModelName()
                  + " does already exist");
        }

      }
    } else {
      logger.error("model does not contain necessary information.");
      logger.debug("Details: no Image/FeatureContainer could be found in the Model");
    }
    logger.info(StaticStringsLogging.LOGGING_OUT);
    return tscmNew.getModel(TripleStoreConnectionMedico.URIMODELTEMPDATA);
  }

  /**
   * URIImage parameter is needed, if model does not contain path to image
   * 
   * @param model
   * @param mrImage
   * @param sUriClassifier
   * @param sConcept
   * @return knowledge base with statements of model and classified image
   */
  public Model classifyImageLocal_modelBased(Model model, MedicoResource mrImage,
          String sUriClassifier, String sConcept) {
    logger.info(StaticStringsLogging.LOGGING_IN);
    TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();

    TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
    tscmOld.addModel(model);

    // The first subject typed as an image is the node that gets annotated.
    Node image = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mieo_Image.RDFS_CLASS);

    if (image == null) { // if there is no Mieo_image in model -> use provided image/medicoResource
      logger
              .error("model has no image information => classification is not possible => using Uri of provided image");
      // The node then falls back to the provided resource's URI.
      image = new URIImpl(mrImage.getJavaURI().toString());
    }

    String sEvalDir;

    try {
      // A temporary file is created only to find the system temp directory, and deleted again. A
      // uniquely named evaluation folder is then made next to it.
      File temp = File.createTempFile(UUID.randomUUID().toString(), "txt");
      temp.delete();
      String absolutePath = temp.getAbsolutePath();
      // The directory is the temp file's absolute path cut at its last separator.
      String tmpDir = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));

      File folder = new File(tmpDir + File.separator + "evaluation"
              + UUID.randomUUID().toString());
      folder.mkdir();
      // A trailing slash is added because file names are appended directly later, as in sEvalDir +
      // model name + ".eval".
      sEvalDir = folder.getAbsolutePath() + "/";
    } catch (IOException e) {
      e.printStackTrace();
      // If no temp file can be made, a relative folder named by nanoTime is used instead.
      String sTime = new Long(System.nanoTime()).toString();
      sEvalDir = "tmp/test/evaluation/" + sTime + "/";
      FilesystemManipulation.createDirIfNotExisting(sEvalDir);
    }
    dfki.km.medico.fe.model.Model m = new dfki.km.medico.fe.model.Model();
    // Algorithm and name both come from the classifier's properties in the input model.
    m.setAlgorithm(tscmOld
            .getPropertyValue(new URIImpl(sUriClassifier), Mwo_SurfClassifier.MWO_FEATUREEXTRACTORNAME)
            .asDatatypeLiteral().getValue());
    m.setName(tscmOld.getPropertyValue(new URIImpl(sUriClassifier), Mwo_SurfClassifier.MWO_NAME)
            .asDatatypeLiteral().getValue());
    // A workflow ID is optional. When it is null, no annotation-context statement is added below.
    Node nodeWorkflowID = tscmOld.getPropertyValue(image.asResource(),
            new URIImpl("mano:hasWorkflowID"));
    String sUriContainer = tscmOld.getPropertyValue(new URIImpl(sUriClassifier),
            Mwo_SurfClassifier.MWO_HASFEATURECONTAINER).asURI().toString();
    // The container is read from the input model itself, using the URI found through tscmOld.
    Mwo_FeatureContainer fc = Mwo_FeatureContainer.getInstance(model,
            new URIImpl(sUriContainer));
    List<String> containerElements = new ArrayList<String>();
    ClosableIterator<String> CIcontainerElements = fc.getAllMwo_containsObjectsUri();

    if (CIcontainerElements != null) {
      while (CIcontainerElements.hasNext()) {
        containerElements.add(CIcontainerElements.next().toString());
      }
      CIcontainerElements.close();
    }
    // Only the first feature file's directory is used to load the model. For example,
    // ".../model01/a.vec" gives ".../model01".
    if (containerElements.size() > 0) {
      String sPath = containerElements.get(0).substring(0,
              containerElements.get(0).lastIndexOf("/"));
      m.loadModel(sPath);

      ModelApplier modelApplier = new ModelApplier();
      modelApplier.setModel(m);
      // The single test example is always the provided file's URI, even when the image node came
      // from the model.
      modelApplier.addTestExample(mrImage.getJavaURI().toString());
      FilesystemManipulation.createDirIfNotExisting(sEvalDir);
      modelApplier.setResultsDirectoryName(sEvalDir);
      modelApplier.setVisualizationDirectory(sEvalDir);
      // The extension is taken from the provided file's own path.
      modelApplier.setImageExtension(ResourceResolver.getFileNameExtension(mrImage.getFile()
              .getAbsolutePath()));

      modelApplier.setContrastEnhancement(false);
      modelApplier.setVisualizeMatches(true);
      modelApplier.start();

      EvaluatorSurf esNew = new EvaluatorSurf();
      // The evaluator reads the results file at sEvalDir, plus the applier's model name, plus
      // ".eval".
      esNew.readFromXMLFile(sEvalDir + modelApplier.getModelName() + ".eval");
      TripleStoreConnectionMedico tscMemory = new TripleStoreConnectionMedico();
      String[] sChilds = modelApplier.getTestExamples().toArray(
              new String[modelApplier.getTestExamples().size()]);

      // The test examples are recorded in an image container named "Test".
      tscMemory.createMwo_ImageContainer("Test", sChilds);
      for (String s : sChilds) {
        Mieo_Image mi = null;
        // The image instance is created only once, even if there are several examples.
        if (!tscMemory.existsInstance(image.asURI())) {
          mi = tscMemory.createMieo_Image(image.asURI().toString());
        }
        String sVisualizedImage = esNew.getEntry(s).getSImgTargetVisualize();
        // Each example gets an evaluation object holding its confidence and absolute match count
        // from the .eval entry.
        Mwo_EvaluationObjectComplex ei = new Mwo_EvaluationObjectComplex(tscMemory.getModel(), true);
        ei.addMwo_confidence(esNew.getEntry(s).getFConfidence());
        ei.addMwo_absMatches(esNew.getEntry(s).getIMaxFeaturesMatches());
        MatchedImageRegion mir = modelApplier.getMatchedImageRegion(s);
        // A fresh ROIs is built per example. Without a matched region it gets no ROI, yet its
        // model is still merged below.
        ROIs r = new ROIs(image.asURI());

        if (mir != null) {
          r.addRoi(mir);
          // The newly added ROI is the last one, so size() - 1 indexes it for both the annotation
          // and the region lookup.
          int iPos = r.size() - 1;
          Mmo_AnatomicalEntity mmo_AnatomicalEntity = new Mmo_AnatomicalEntity(r.getModel(), true);
          mmo_AnatomicalEntity.setType(new URIImpl(sConcept));
          Mano_ImageAnnotation mano_ImageAnnotation = r.addAnatomicalAnnotation(iPos,
                  mmo_AnatomicalEntity);
          mano_ImageAnnotation.addMwo_hasEvaluationInfo(ei);
          mano_ImageAnnotation.addMano_annotatedBy(new URIImpl(sUriClassifier));
          // When the annotated node differs from the provided resource, the annotation records the
          // resource as a visual modification used.
          if (!image.toString().equals(mrImage.getRDF2GoURI().toString())) {
            mano_ImageAnnotation.getModel().addStatement(mano_ImageAnnotation.asResource(),
                    new URIImpl("mano:usedVisualModification"), mrImage.getRDF2GoURI());
          }
          if (nodeWorkflowID != null) {
            mano_ImageAnnotation.getModel().addStatement(mano_ImageAnnotation.asResource(),
                    new URIImpl("mano:hasAnnotationContext"), nodeWorkflowID);

          }
          Mieo_ImageRegion mieoImageRegion = r.getMieoImageRegion(iPos);
          mieoImageRegion.addMano_hasImageVisualizationURL(sVisualizedImage);
        }

        tscMemory.addModel(r.getModel());

      }

      tscmNew.addModel(tscMemory.getModel());

    } else {
      // In this case tscmNew stays empty of classification statements.
      logger.error("model has no feature files");
    }

    logger.info(StaticStringsLogging.LOGGING_OUT);
    return tscmNew.getModel();

  }

  /**
   * @param mrImage
   * @param sUriClassifier
   * @param sConcept
   * @return knowledge base with statements of model and classified image
   */
  public Model classifyImage_modelBased(MedicoResource mrImage, String sUriClassifier,
          String sConcept) {
    logger.info(StaticStringsLogging.LOGGING_IN);
    TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();

    String sTime = new Long(System.nanoTime()).toString();
    // Each call writes under its own nanoTime-named folder beneath the relative test resources
    // path.
    String sEvalDir = "src/test/resources/data/evaluation/" + sTime + "/";

    dfki.km.medico.fe.model.Model m = new dfki.km.medico.fe.model.Model();
    m.setAlgorithm(tscAnnotations
            .getPropertyValue(new URIImpl(sUriClassifier), Mwo_SurfClassifier.MWO_FEATUREEXTRACTORNAME)
            .asDatatypeLiteral().getValue());
    // Unlike the local variant, the model name here is the classifier URI itself rather than its
    // name property.
    m.setName(sUriClassifier);
    String sUriContainer = tscAnnotations.getPropertyValue(new URIImpl(sUriClassifier),
            Mwo_SurfClassifier.MWO_HASFEATURECONTAINER).asURI().toString();
    List<String> containerElements = tscAnnotations.s_getContainerElements(new URIImpl(
            sUriContainer));
    // A null or empty list skips loading, and the applier then runs with an unloaded model.
    if (containerElements != null && !containerElements.isEmpty()) {
      // The directory of the first container entry has its protocol removed before the model is
      // loaded.
      String sPath = ResourceResolver.getFilePathWithOutProtocol(containerElements.get(0)
              .substring(0, containerElements.get(0).lastIndexOf("/")));
      m.loadModel(sPath);
    }

    ModelApplier modelApplier = new ModelApplier();
    modelApplier.setModel(m);
    modelApplier.addTestExample(mrImage.getJavaURI().toString());
    FilesystemManipulation.createDirIfNotExisting(sEvalDir);
    modelApplier.setResultsDirectoryName(sEvalDir);
    modelApplier.setVisualizationDirectory(sEvalDir);
    modelApplier.setImageExtension(ResourceResolver.getFileNameExtension(mrImage.getFile()
            .getAbsolutePath()));
    modelApplier.setContrastEnhancement(false);
    modelApplier.setVisualizeMatches(true);
    modelApplier.start();

    EvaluatorSurf esNew = new EvaluatorSurf();
    esNew.readFromXMLFile(sEvalDir + modelApplier.getModelName() + ".eval");
    TripleStoreConnectionMedico tscMemory = new TripleStoreConnectionMedico();
    String[] sChilds = modelApplier.getTestExamples().toArray(
            new String[modelApplier.getTestExamples().size()]);

    tscMemory.createMwo_ImageContainer("Test", sChilds);
    for (String s : sChilds) {
      Mieo_Image mi = null;
      // The provided resource's URI serves as both the image instance and the ROI target.
      if (!tscMemory.existsInstance(mrImage.getRDF2GoURI())) {
        mi = tscMemory.createMieo_Image(mrImage.getRDF2GoURI().toString());
      }
      String sVisualizedImage = esNew.getEntry(s).getSImgTargetVisualize();
      // Only confidence is recorded here; no match count is added.
      Mwo_EvaluationInformation ei = new Mwo_EvaluationObjectComplex(tscMemory.getModel(), true);
      ei.addMwo_confidence(esNew.getEntry(s).getFConfidence());
      MatchedImageRegion mir = modelApplier.getMatchedImageRegion(s);
      ROIs r = new ROIs(mrImage.getRDF2GoURI());

      if (mir != null) {
        r.addRoi(mir);
        int iPos = r.size() - 1;
        Mmo_AnatomicalEntity mmo_AnatomicalEntity = new Mmo_AnatomicalEntity(r.getModel(), true);
        mmo_AnatomicalEntity.setType(new URIImpl(sConcept));
        Mano_ImageAnnotation mano_ImageAnnotation = r.addAnatomicalAnnotation(iPos,
                mmo_AnatomicalEntity);
        mano_ImageAnnotation.addMwo_hasEvaluationInfo(ei);
        mano_ImageAnnotation.addMano_annotatedBy(new URIImpl(sUriClassifier));
        Mieo_ImageRegion mieoImageRegion = r.getMieoImageRegion(iPos);
        mieoImageRegion.addMano_hasImageVisualizationURL(sVisualizedImage);
      }

      tscMemory.addModel(r.getModel());

    }

    tscmNew.addModel(tscMemory.getModel());

    logger.info(StaticStringsLogging.LOGGING_OUT);
    return tscmNew.getModel();

  }
}
