package dfki.km.medico.tsa.ws;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.strings.StringUtils;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.image.ImageTransformation;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mmo_TissueType;
import dfki.km.medico.tsa.generated.unified.Mwo_ClassifierAnnotation;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebMethod;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * This class is a Web Service Facade for the TripleStoreAccess Module.
 */
public class WSTripleStoreAccessMedico {
	/**
	 * Knowledge queries go to the default store, while classifier annotations are looked up in the
	 * temporary data store.
	 */
	private TripleStoreConnection tscKnowledge;
	private TripleStoreConnection tscAnnotations;
	private static final Logger logger = Logger.getRootLogger();

	public WSTripleStoreAccessMedico() {
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		tscKnowledge = 
			TripleStoreConnectionManager.getInstance().getDefaultConnection();
		tscAnnotations = 
			TripleStoreConnectionManager.getInstance().getTempDataConnection();
	}

	/**
	 * Retrieves all constitutional parts and regional parts from a concept
	 * that contains the HasClassifierAnnotation metadata which is enriched
	 * for the FMA-extracted RData store.
	 * @param sUri URI to get the constitutional and regional parts from.
	 * @return A list of encoded entries, each holding a concept and
	 * its classifier annotation
	 */
	public List<String> getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(String sUri) {
		// The depth argument 4 is also used by the model-based variant, so both return the same
		// set of concepts.
		return tscKnowledge.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(sUri, 4);
	}

	/**
	 * Returns the classifier object for this classifier annotation.
	 * @param sUri URI of classifier annotation 
	 * @return String of classifier
	 */
	public String getClassifierForClassifierAnnotation(String sUri) {
		String classifier = null;
		if (sUri!= null)
			classifier = tscAnnotations.getClassifierForClassifierAnnotation(sUri);
		else 
			logger.error("parameter is null");
		return classifier;
	}

	/**
	 * Retrieves the tissue type for a specific URI.
	 * @param sUri URI to get the tissue type from.
	 * @return A String of the tissue type for the URI 
	 * in case the URI contains information.
	 */
	public String getTissueType(String sUri) {
		String tissueType = null;
		if (sUri != null) {
			tissueType = tscKnowledge.getTissueType(sUri);
		} else {
			logger.error("parameter is null");
		}
		return tissueType;
	}


	/**
	 * Adapts the image to the contrast window of the tissue type.
	 * @param sUri URI of the image
	 * @param tissueType the tissue type
	 * @return URI of the adapted image, or of the source image if no
	 * adaptation was possible
	 */
	public String adaptToTissueType(String sUri, String tissueType) {
		// A null URI is the only case returning null; otherwise the source URI is the fallback
		// whenever no tissue type, no contrast window or no transformed image is available.
		String sUriTarget = null; 
		if (sUri != null) {
			MedicoResource mrSource = new MedicoResource(sUri);
			if (tissueType != null) {
				String[] sTissueType = tscKnowledge.getContrastWindowForTissueType(tissueType);
				if (sTissueType != null) {
					// The contrast window must hold at least two entries, minimum first and
					// maximum second, both parseable as integers; otherwise this throws.
					int min = new Integer(sTissueType[0]);
					int max = new Integer(sTissueType[1]);
					MedicoResource mrTarget = ImageTransformation.adaptToTissueType(mrSource, min, max);
					if (mrTarget != null) {
						sUriTarget = mrTarget.getRDF2GoURI().toString();
					} else {
						sUriTarget = mrSource.getRDF2GoURI().toString();
					}
				} else {
					sUriTarget = mrSource.getRDF2GoURI().toString();
				}
			} else {
				sUriTarget = mrSource.getRDF2GoURI().toString();
			}
		} else {
			logger.error("parameter is null");
		}
		return sUriTarget;
	}

	/**
	 * Retrieves the tissue type for a specific URI which is
	 * contained in an RDF2Go model.
	 * @param sModel RDF2Go model to get the tissue type from.
	 * @return A RDF2Go model which contains the tissue type for the URI 
	 * in case the URI contains information.
	 */
	@WebMethod
	public String getTissueType_modelBased(String sModel) {
		String sOut = null;
		try {
			TripleStoreConnection tscmOld = new TripleStoreConnection();
			tscmOld.getModel().readFrom(new StringReader(sModel));
			TripleStoreConnection tscmNew = new TripleStoreConnection();

			// Only one anatomical entity is used even if the model contains several.
			Node findStatementsSubject = tscmOld.getFindStatementsSubject(Variable.ANY, 
				Thing.TYPE, Mmo_AnatomicalEntity.RDFS_CLASS);
			if (findStatementsSubject != null) {
				// The tissue type is returned as a URI string, which is then expanded into the
				// concept with its properties.
				String tissueType = 
					tscKnowledge.getTissueType(findStatementsSubject.toString());
				if (tissueType != null) {
					Model conceptWithProperties = tscKnowledge.getConceptWithProperties(new URIImpl(
							tissueType));
					if (conceptWithProperties != null) {
						tscmNew.addModel(conceptWithProperties);
					}
				}
			}
			// The serialized model is empty when no entity, tissue type or properties were found,
			// not null.
			sOut = TripleStoreUtils.getStringSerialization(tscmNew.getModel());
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sOut;
	}


	/**
	 * Retrieves the contrast windows for a specific tissue type contained in an RDF2Go model.
	 * @param sModel RDF2Go model to get the contrast windows for the tissue type.
	 * @return A RDF2Go model which contains the contrast windows for the tissue type in case 
	 * the tissue type contains information.
	 */
	@WebMethod
	public String getContrastWindowForTissueType_modelBased(String sModel) {
		String sOut = null;
		try {
			TripleStoreConnection tscmOld = new TripleStoreConnection();
			tscmOld.getModel().readFrom(new StringReader(sModel));
			TripleStoreConnection tscmNew = new TripleStoreConnection();

			// The tissue type node is passed on directly as a URI, so it must not be a blank node.
			Node tissuetype = tscmOld.getFindStatementsSubject(Variable.ANY, 
				Thing.TYPE, Mmo_TissueType.RDFS_CLASS);
			if (tissuetype != null) {
				Model conceptWithProperties = tscKnowledge.getConceptWithProperties(tissuetype.asURI());
					if (conceptWithProperties != null) {
						tscmNew.addModel(conceptWithProperties);
					}
			} else {
				logger.error("Model does not contain all necessary information");
				logger.debug("Details: no statements for mmo_tissuetype could be found");
			}
			sOut = TripleStoreUtils.getStringSerialization(tscmNew.getModel());
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sOut;
	}

	/**
	 * Loads the contrast window for the tissue type and adapts
	 * the image to it. The resulting image is sent back as a
	 * RDF2Go model.
	 * @param sModel RDF2Go model which must contain the image representation (mieo:Image)
	 * and an optional tissue type (mmo:TissueType)
	 * @return a String representation of a RDF2Go model containing the
	 * adapted image, or the source image if no adaptation was possible
	 */
	@WebMethod
	public String adaptToTissueType_modelBased(String sModel) {
		logger.info(StaticStringsLogging.LOGGING_IN);
		String sOut = null;
		try {
			TripleStoreConnection tscmOld = new TripleStoreConnection();
			tscmOld.getModel().readFrom(new StringReader(sModel));
			TripleStoreConnection tscmNew = new TripleStoreConnection();

			// Image and tissue type are each taken as the first match; the tissue type is optional
			// and only the image is required.
			Node image = tscmOld.getFindStatementsSubject(Variable.ANY, 
				Thing.TYPE, Mieo_Image.RDFS_CLASS);
			Node tissuetype = tscmOld.getFindStatementsSubject(Variable.ANY, 
				Thing.TYPE, Mmo_TissueType.RDFS_CLASS);
			if (image != null) {
				MedicoResource mrSource = new MedicoResource(image.asURI().toString());
				if (tissuetype != null) {
					// The contrast window is looked up by the tissue type node's string form,
					// which must equal the URI the knowledge store expects.
					String[] sTissueType = tscKnowledge.getContrastWindowForTissueType(tissuetype.toString());
					if (sTissueType != null) {
						// Unlike the exception handlers below, a malformed window value throws
						// NumberFormatException, which is not caught here.
						int min = new Integer(sTissueType[0]);
						int max = new Integer(sTissueType[1]);

						MedicoResource mrTarget = ImageTransformation.adaptToTissueType(mrSource, min, max);
						if (mrTarget != null) {
							// Exactly one image is written to the result: the adapted one when the
							// transformation succeeded, otherwise the unchanged source.
							new Mieo_Image(tscmNew.getModel(), mrTarget.getRDF2GoURI(), true);
						} else {
							new Mieo_Image(tscmNew.getModel(), mrSource.getRDF2GoURI(), true);
						}
					} else {
						new Mieo_Image(tscmNew.getModel(), mrSource.getRDF2GoURI(), true);
					}
				} else {
					new Mieo_Image(tscmNew.getModel(), mrSource.getRDF2GoURI(), true);
				}
			}  else {
				logger.error("Model does not contain all necessary information");
				logger.debug("Details: no statements for mieo_image could be found");
			}
			sOut = TripleStoreUtils.getStringSerialization(tscmNew.getModel());
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		logger.info(StaticStringsLogging.LOGGING_OUT);
		return sOut;
	}

	/**
	 * Retrieves all constitutional parts and regional parts from a concept
	 * that contains the HasClassifierAnnotation metadata which is enriched
	 * for the FMA-extracted RData store from a model containing a list of
	 * anatomical entities. The classifier annotations are set to the
	 * connected mmo_anatomicalentities. 
	 * @param sModel RDF2Go model containing the anatomical entities
	 * @return An RDF-model containing the anatomical entities with
	 * their classifier annotations
	 */
	@WebMethod
	public String getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart_modelBased(String sModel) {
		String sOut = null;
		try {
			TripleStoreConnection tscmOld = new TripleStoreConnection();
			tscmOld.getModel().readFrom(new StringReader(sModel));
			TripleStoreConnection tscmNew = new TripleStoreConnection();

			List<Node> findStatementsObjects = tscmOld.getFindStatementsSubjects(Variable.ANY, 
				Thing.TYPE, Mmo_AnatomicalEntity.RDFS_CLASS);
			if (findStatementsObjects != null) {
				for (Node n : findStatementsObjects) {
					// Each entity is expanded to depth 4; the results from all entities go into
					// one model, so entities and annotations that recur are stored only once.
					List<String> conceptsAndClassifierAnnotations =
						tscKnowledge.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(
							n.toString(), 4);
					if (conceptsAndClassifierAnnotations != null && 
						conceptsAndClassifierAnnotations.size()>0) {
						for (String s: conceptsAndClassifierAnnotations) {
							// Each entry decodes to at least two parts, the concept URI first and
							// its classifier annotation URI second.
							String[] decodeString = StringUtils.decodeString(s);
							Mwo_ClassifierAnnotation mwo_ClassifierAnnotation = new Mwo_ClassifierAnnotation(
								tscmNew.getModel(), decodeString[1], true);
							Mmo_AnatomicalEntity mmo_AnatomicalEntity = new Mmo_AnatomicalEntity(
								tscmNew.getModel(), decodeString[0], true);
							mmo_AnatomicalEntity.addMwo_hasClassifierAnnotation(mwo_ClassifierAnnotation);
						}
					}
					else
						logger.info("found no classifier for " + n.toString());
				}
			} else {
				logger.error("Model does not contain all necessary information");
				logger.debug("Details: no statements for AnatomicalEntity could be found");
			}
			sOut = TripleStoreUtils.getStringSerialization(tscmNew.getModel());
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sOut;
	}


	/**
	 * Retrieves all constitutional parts and regional parts from a concept
	 * that contains the HasClassifierAnnotation metadata which is enriched
	 * for the FMA-extracted RData store from a model containing a list of
	 * anatomical entities. The classifier annotations are set to the
	 * connected mmo_anatomicalentities.
	 * Returns one model per classifier annotation, encoded as an
	 * aggregated string list.
	 * @param sModel RDF2Go model containing the anatomical entities
	 * @return The encoded list of models, or an empty model if no
	 * classifier annotation was found
	 */
	@WebMethod
	public String getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart_modelBased_asStringList(String sModel) {
		// Get whole model as string
		String sModelNew = getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart_modelBased(
			sModel);
		String sOut = null;
		ArrayList<String> aOutModels = new ArrayList<String>();
		// An empty or failed first step skips parsing and falls through to the empty-model result
		// below.
		if (!TripleStoreUtils.isEmptySerializedModel(sModelNew)) {
			try {
				TripleStoreConnection tscmOld = new TripleStoreConnection();
				tscmOld.getModel().readFrom(new StringReader(sModelNew));
				TripleStoreConnection tscmNew = new TripleStoreConnection();

				List<Node> findStatementsObjects = tscmOld.getFindStatementsSubjects(Variable.ANY, 
					Thing.TYPE, Mmo_AnatomicalEntity.RDFS_CLASS);
				if (findStatementsObjects != null) {
					for (Node n : findStatementsObjects) {
						// The result of this connection is never read; only the per-annotation
						// models below are returned.
						tscmNew.addModel(tscmOld.getConceptWithProperties(n.asURI()));
						List<Node> findStatementsObjects2 = tscmOld.getFindStatementsObjects(n.asURI(), 
							Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION, Variable.ANY);
						// One separate model is built for each pair of entity and annotation, so
						// an entity with three annotations yields three models, each repeating the
						// entity's properties.
						for (Node nEntry : findStatementsObjects2) {
							Model m = RDF2Go.getModelFactory().createModel();
							m.open();
							m.addModel(tscmOld.getConceptWithProperties(n.asURI()));
							new Mwo_ClassifierAnnotation(m, nEntry.asURI(), true);
							sOut = TripleStoreUtils.getStringSerialization(m);
							aOutModels.add(sOut);
							m.close();
						}
					}
				} else {
					logger.error("Model does not contain all necessary information");
					logger.debug("Details: no statements for AnatomicalEntity could be found");
				}
			} catch (ModelRuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			logger.debug("No classifiers could be found for the provided anatomical entities"); 
		}
		// The return format differs by case: an encoded list when models were found, otherwise a
		// single serialized empty model that callers must tell apart.
		if (aOutModels.size()>0)
			return StringUtils.encodeToString(aOutModels);
		else {
			Model m = RDF2Go.getModelFactory().createModel();
			m.open();
			sOut = TripleStoreUtils.getStringSerialization(m);
			m.close();
			return sOut;
		}
	}

	/**
	 * Retrieves the classifier for a specific classifier annotation
	 * which is contained in an RDF2Go model.
	 * @param sModel RDF2Go model with a classifier annotation
	 * @return A RDF2Go model with the classifier 
	 */
	@WebMethod
	public String getClassifierForClassifierAnnotation_modelBased(String sModel) {
		String sOut = null;
		try {
			TripleStoreConnection tscmOld = new TripleStoreConnection();
			tscmOld.getModel().readFrom(new StringReader(sModel));
			TripleStoreConnection tscmNew = new TripleStoreConnection();

			Node classifierAnnotation = tscmOld.getFindStatementsSubject(Variable.ANY, 
				Thing.TYPE, Mwo_ClassifierAnnotation.RDFS_CLASS);
			if (classifierAnnotation != null) {
				// The annotation is resolved against the temporary data store, not the knowledge
				// store.
				String classifier = tscAnnotations.getClassifierForClassifierAnnotation(
					classifierAnnotation.toString());
				if (classifier != null) {
					new Mwo_SurfClassifier(tscmNew.getModel(), classifier, true);
				} else {
					logger.warn("ClassifierAnnotation could not be found.");
				}
			} else {
				logger.error("Model does not contain all necessary information");
			}
			sOut = TripleStoreUtils.getStringSerialization(tscmNew.getModel());
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sOut;
	}
	
	/**
	 * Transforms a medical image to an RDF2Go model representation
	 */
	@WebMethod
	public String getRDFImageRepresentation_modelBased(String image) {
		// The image string is only wrapped as a resource; nothing here checks that the image
		// exists.
		MedicoResource mr = new MedicoResource(image);
		TripleStoreConnection tscmImage = new TripleStoreConnection();
		new Mieo_Image(tscmImage.getModel(), mr.getRDF2GoURI(), true);
		String sModelImage = TripleStoreUtils.getStringSerialization(
			tscmImage.getModel());
		return sModelImage;
	}	
}
