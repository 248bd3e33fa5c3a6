/*
 * Classifies one image by chaining web services. Its RDF entry is serialized, and the DICOM body
 * region is extracted and mapped to an FMA concept. The concepts that carry classifier annotations
 * are then fetched, and for each annotation the matching classifier is called with combined
 * serialized models. Each classifier result is merged into mClassified, which lives across execute
 * calls, and is searched for a visualization URL and an evaluation object. Callers run execute
 * first and then read the getters; getConfidence looks up the last evaluation object found in
 * mClassified.
 */
package dfki.km.medico.tsa.applications;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.strings.StringUtils;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.fe.ws.WSClassifier;
import dfki.km.medico.metadata.ws.WSDicomHeaderExtractor;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegion;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionPolygon;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionRectangle;
import dfki.km.medico.tsa.generated.unified.Mwo_EvaluationInformation;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;
import dfki.km.medico.tsa.generated.unified.Thing;
import dfki.km.medico.tsa.ws.WSTripleStoreAccessFMA;
import dfki.km.medico.tsa.ws.WSTripleStoreAccessMedico;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.vocabulary.RDF;

public class WorkflowMedico001
{
	private final static Logger	logger					= Logger.getRootLogger();

	private URI					uImage;

	private String				sUri					= null;
	private MedicoResource		mr;
	private WSDicomHeaderExtractor	dhe;
	private String				sBR;
	private String				sBRasFMAConcept;

	private WSTripleStoreAccessMedico	tsam;

	private List<String>		list;

	/**
	 * Overwritten for each classifier result that has a visualization URL, so it ends as the last
	 * one found; the list keeps all of them in order.
	 */
	private String				visualizedImageURI;

	/**
	 * Holds the last evaluation object found; getConfidence relies on it, and it stays null when
	 * no result had one.
	 */
	private String				evaluationObjectURI;

	private List<String>		listVisualizedImageURI;

	private List<String>		listEvaluationObjectURI;

	/**
	 * Accumulates every classifier result read during execute; it is opened here in the
	 * constructor and reopened before each read.
	 */
	private Model				mClassified;

	/**
	 * When true, the image entry is first adapted to its tissue type and the classifier input is
	 * combined in a different order; it defaults to false.
	 */
	private boolean				bWithTissueType			= false;

	public boolean isBWithTissueType()
	{
		return bWithTissueType;
	}

	public void setBWithTissueType(boolean withTissueType)
	{
		bWithTissueType = withTissueType;
	}

	/**
	 * Only stores the image URI and prepares empty result holders; no store or service is touched
	 * until execute.
	 */
	public WorkflowMedico001(URI uImage)
	{
		this.uImage = uImage;
		
		mClassified = RDF2Go.getModelFactory().createModel();
		mClassified.open();

		listVisualizedImageURI = new ArrayList<String>();
		listEvaluationObjectURI = new ArrayList<String>();
	}

	/**
	 * A null workflowURI is allowed and means no workflow statement is added; the temporary image
	 * connection is closed after all branches.
	 */
	public void execute(org.ontoware.rdf2go.model.node.URI workflowURI)
	{
		MedicoResource mr = new MedicoResource(uImage);
		TripleStoreConnectionMedico tscmImage = new TripleStoreConnectionMedico();
		
		//create an entry for the image in the temp model
		Mieo_Image mieo_Image = new Mieo_Image(tscmImage.getModel(), mr.getRDF2GoURI(),true);
		
		//save the entry in the temp model as string
		String sModelImage = TripleStoreUtils.getStringSerialization(tscmImage.getModel());

		//if we have information about a global workflow id, add it to the output
		if(workflowURI!=null)
		{
			tscmImage.addStatement(mieo_Image.asResource(), new URIImpl("mano:hasWorkflowID"), workflowURI);
			// Re-serializing is needed because sModelImage was captured before the statement was
			// added; without it the workflow ID would not reach the services.
			sModelImage = TripleStoreUtils.getStringSerialization(tscmImage.getModel());
			logger.info("using workflowURI: "+workflowURI);
		}

		//get the body region from the dicom headers
		String sModel;
		WSDicomHeaderExtractor dhe = new WSDicomHeaderExtractor();
		// Each service step takes and returns a serialized model, and an empty result stops the
		// chain with a log message at that step.
		sModel = dhe.getBodyRegion_modelBased(sModelImage);

		if(!TripleStoreUtils.isEmptySerializedModel(sModel))
		{
			// The extractor's second call works on the region model, and its output, not sModel,
			// feeds the FMA concept lookup.
			String sModelDicomBodyRegions = dhe.solveDicomInsufficiency_modelBased(sModel);
			
			WSTripleStoreAccessMedico tsam = new WSTripleStoreAccessMedico();
			WSTripleStoreAccessFMA tsaFMA = new WSTripleStoreAccessFMA();
			sModel = tsaFMA.getConceptForDicomBodyPartExamined_modelBased(sModelDicomBodyRegions);

			if(!TripleStoreUtils.isEmptySerializedModel(sModel))
			{
				sModel = tsam.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart_modelBased_asStringList(sModel);

				if(sModel!=null)
				{
					// The service returns one string packing a list, and decodeString splits it
					// back into one serialized model per concept.
					String[] decodedStrings = StringUtils.decodeString(sModel);
					for (String s : decodedStrings)
					{
						if(!TripleStoreUtils.isEmptySerializedModel(s))
						{
							// sModel is reused here for the classifier of the current entry, since
							// the packed list is no longer needed after decoding.
							sModel = tsam.getClassifierForClassifierAnnotation_modelBased(s);

							if(!TripleStoreUtils.isEmptySerializedModel(sModel))
							{
								String sModelTissueType = tsam.getTissueType_modelBased(s);

								logger.info("using classifier: "+TripleStoreUtils.getFindStatementsSubjectFromSerializedModel(sModel,Variable.ANY,RDF.type,Mwo_SurfClassifier.RDFS_CLASS));

								String sModelCombined="";
								if(bWithTissueType)
								{
									// The tissue-type branch adds a hasImageModification link from
									// the image to the adapted image in the service result. It
									// re-serializes sModelImage, so later loop entries also carry
									// that link.
									sModelCombined = TripleStoreUtils.combineSerializedModels(sModelImage, sModelTissueType);
									String sModelTissueTypeAdapted = tsam.adaptToTissueType_modelBased(sModelCombined);
									String findStatementsSubjectFromSerializedModel = TripleStoreUtils.getFindStatementsSubjectFromSerializedModel(sModelTissueTypeAdapted,Variable.ANY,RDF.type,Mieo_Image.RDFS_CLASS);
									tscmImage.addStatement(mieo_Image.asResource(), new URIImpl("mano:hasImageModification"), new URIImpl(findStatementsSubjectFromSerializedModel));
									sModelImage = TripleStoreUtils.getStringSerialization(tscmImage.getModel());
									sModelCombined = TripleStoreUtils.combineSerializedModels(sModel, s);
									sModelCombined = TripleStoreUtils.combineSerializedModels(sModelCombined,sModelImage);
								}
								else
								{
									// Without tissue types the input is the classifier, then the
									// image, then the annotation; the branch above puts the
									// annotation before the image.
									sModelCombined = TripleStoreUtils.combineSerializedModels(sModel, sModelImage);
									sModelCombined = TripleStoreUtils.combineSerializedModels(sModelCombined, s);
								}
								WSClassifier c = new WSClassifier();
								String classfiedModel = c.classifyImage_modelBased(sModelCombined);
								// A fresh connection per result keeps each classifier's output
								// apart for the lookups below, while mClassified gathers all of
								// them.
								TripleStoreConnection tsc= new TripleStoreConnection();
								try
								{
									tsc.getModel().readFrom(new StringReader(classfiedModel));
									// Reopening before each read keeps the accumulating model
									// usable across results and across execute calls.
									mClassified.open();
									mClassified.readFrom(new StringReader(classfiedModel));
								}
								catch (ModelRuntimeException | IOException e)
								{
									// A result that cannot be read is skipped, so no lookup runs
									// on a partly filled model.
									logger.error("could not read the classification", e);
									tsc.getModelSet().close();
									continue;
								}


								// Search for visualized image url.
								Node image = tsc.getFindStatementsObject(Variable.ANY, Mieo_Image.MANO_HASIMAGEVISUALIZATIONURL, Variable.ANY);
								// Only the first matching visualization object in this result is
								// taken.
								if(image!=null)
								{
									visualizedImageURI=image.toString();
									listVisualizedImageURI.add(image.toString());
								}
								// The lookup falls back from the general region type to rectangle
								// and then to polygon, stopping at the first non-null list. Only
								// the first region found is used.
								List<Node> imageRegions = tsc.getFindStatementsSubjects(Variable.ANY, Thing.TYPE, Mieo_ImageRegion.RDFS_CLASS);
								if(imageRegions==null)
								{
									imageRegions = tsc.getFindStatementsSubjects(Variable.ANY, Thing.TYPE, Mieo_ImageRegionRectangle.RDFS_CLASS);
									if(imageRegions==null)
									{
										imageRegions = tsc.getFindStatementsSubjects(Variable.ANY, Thing.TYPE, Mieo_ImageRegionPolygon.RDFS_CLASS);
									}
								}
								if(imageRegions!=null)
								{
									Mieo_ImageRegion ir = Mieo_ImageRegion.getInstance(tsc.getModel(), imageRegions.get(0).asResource());

									ClosableIterator<Mano_ImageAnnotation> allMano_hasAnnotation = ir.getAllMano_hasAnnotation();

									if(allMano_hasAnnotation!=null && allMano_hasAnnotation.hasNext())
									{
										Mano_ImageAnnotation ia = allMano_hasAnnotation.next();
										// Only the first annotation and the first evaluation info
										// are used, and each iterator is closed right after taking
										// it.
										allMano_hasAnnotation.close();

										ClosableIterator<Mwo_EvaluationInformation> allMwo_hasEvaluationInfo = ia.getAllMwo_hasEvaluationInfo();

										if(allMwo_hasEvaluationInfo!=null && allMwo_hasEvaluationInfo.hasNext())
										{
											Mwo_EvaluationInformation ei = allMwo_hasEvaluationInfo.next();
											allMwo_hasEvaluationInfo.close();

											// Search for EvaluationObject URIs.
											evaluationObjectURI=ei.toString();
											listEvaluationObjectURI.add(ei.toString());
										}

									}
								}
								// Each result's own connection is closed once its lookups are
								// done; the data stays in mClassified.
								tsc.getModelSet().close();
							}
							else
							{
								logger.info("no classifier(annotation) found");
							}
						}
					}
				}
				else
				{
					logger.info("found no appropriate classifier");
				}
			}
			else
			{
				logger.info("could not find concept for fmaid ");
			}
		}
		else
		{
			logger.info("could not get body region examined");
		}
		tscmImage.getModelSet().close();
	}
	
	/**
	 * Runs without a workflow ID, so no hasWorkflowID statement is added to the image entry.
	 */
	public void execute()
	{
		execute(null);
	}

	public String getEvaluationObjectURI()
	{
		return evaluationObjectURI;
	}

	/**
	 * Returns the field itself, which grows with each later execute call on this instance.
	 */
	public List<String> getAllEvaluationObjectURI()
	{
		return listEvaluationObjectURI;
	}

	public String getVisualizedImageURI()
	{
		return visualizedImageURI;
	}

	/**
	 * Returns the field itself, in the order results were read.
	 */
	public List<String> getAllVisualizedImageURI()
	{
		return listVisualizedImageURI;
	}

	public Model getClassificationModel()
	{
		return mClassified;
	}

	/**
	 * Returns null when no evaluation object was found or when the confidence iterator is null or
	 * empty; otherwise it returns the first confidence value stored for the last evaluation object
	 * in mClassified.
	 */
	public Float getConfidence()
	{
		if(evaluationObjectURI!=null)
		{
			Mwo_EvaluationInformation ei = Mwo_EvaluationInformation.getInstance(mClassified, new URIImpl(evaluationObjectURI));

			ClosableIterator<Float> allMwo_confidence = ei.getAllMwo_confidence();

			if(allMwo_confidence!=null)
			{
				Float confidence = allMwo_confidence.hasNext() ? allMwo_confidence.next() : null;
				allMwo_confidence.close();
				return confidence;
			}
		}
		return null;
	}
}
