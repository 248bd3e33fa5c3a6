package dfki.km.medico.tests;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.strings.StringUtils;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.fe.ws.WSClassifier;
import dfki.km.medico.metadata.ws.WSDicomHeaderExtractor;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.ws.WSTripleStoreAccessFMA;
import dfki.km.medico.tsa.ws.WSTripleStoreAccessMedico;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;

public class ExampleWorkflowTest01 
{
	private static final Logger logger=Logger.getRootLogger();
	
	/**
	 * This WebDAV image is declared but not used by the test runs below.
	 */
	private static String URI_WEBDAVDICOMIMG="https://webdav.example/webdav/medico/corpus/images/images-2007-12/950003Z937/1.3.12.2.1107.5.1.4.53004.2.0.336717124663233/1.3.12.2.1107.5.8.2.485257.835054.68674855.20071121124343290.dcm";
	private static String URI_WEBDAVDICOMIMGVertebra="https://webdav.example/webdav/medico/DFKITrainingCorpus/VertebraSample/19.dcm";
	private static String URI_LOCALDICOMIMG="src/test/resources/data/sampleImages/imagesDICOM01/1.dcm";
	
	public ExampleWorkflowTest01()
	{
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
	}

	public static void main(String args[])
	{
		// main lets the workflow run outside JUnit; it needs the same relative log4j path.
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		new ExampleWorkflowTest01().testExampleWorkflowTest01();
	}
	
	/**
	 * @param sUriFile
	 */
	public static void testExampleWorkflowTest(String sUriFile) 
	{
		// create imageResource
		MedicoResource mr=new MedicoResource(sUriFile);
		
		// create triplestore connection
		TripleStoreConnectionMedico tscmImage=new TripleStoreConnectionMedico();
		
		// create new mieo_image
		new Mieo_Image(tscmImage.getModel(),mr.getRDF2GoURI(),true);
		
		// The bare image model is kept because it is merged again for each classifier further
		// down.
		String sModelImage=TripleStoreUtils.getStringSerialization(tscmImage.getModel());
		
		// extract body region
		WSDicomHeaderExtractor dhe=new WSDicomHeaderExtractor();
		
		// Each later step continues only if the previous step returned a non-empty serialized
		// model, and otherwise logs and stops.
		String sModel=dhe.getBodyRegion_modelBased(sModelImage);
		
		// check for dicom insufficiency
		if(!TripleStoreUtils.isEmptySerializedModel(sModel))
		{
			String sModelDicomBodyRegions=dhe.solveDicomInsufficiency_modelBased(sModel);
			
			// get triplestore access for medico
			WSTripleStoreAccessMedico tsam=new WSTripleStoreAccessMedico();
			
			// get triplestore access for fma
			WSTripleStoreAccessFMA tsaFMA=new WSTripleStoreAccessFMA();
			
			// fetch corresponding FMA concept
			sModel=tsaFMA.getConceptForDicomBodyPartExamined_modelBased(sModelDicomBodyRegions);
			
			// continue only if we got some return
			if(!TripleStoreUtils.isEmptySerializedModel(sModel))
			{
				// fetch all possibly applicable classifiers
				sModel=tsam.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart_modelBased_asStringList(sModel);

				// only go on if we have some appropriate classifiers
				if(!TripleStoreUtils.isEmptySerializedModel(sModel))
				{
					// The classifier service returns an encoded string list, not an RDF model, so
					// it is decoded into annotation ids.
					String[] ss=StringUtils.decodeString(sModel);
					
					for(String s : ss)
					{	
						// fetch classifier
						String sModelClassifier=tsam.getClassifierForClassifierAnnotation_modelBased(s);
						
						// fetch tissue type for classifier
						String sModelTissueType=tsam.getTissueType_modelBased(s);
						
						// add tissue type to sModelImage
						String sModelCombined=TripleStoreUtils.combineSerializedModels(sModelImage,sModelTissueType);
						
						// adapt image based on tissue type
						String sModelTissueTypeAdapted=tsam.adaptToTissueType_modelBased(sModelCombined);
						
						// combine with classifier
						sModelCombined=TripleStoreUtils.combineSerializedModels(sModelClassifier, sModelTissueTypeAdapted);
						sModelCombined=TripleStoreUtils.combineSerializedModels(sModelCombined, s);
				
						// perform classification
						WSClassifier c=new WSClassifier();
						// The classification result is discarded, so this workflow only checks
						// that each call completes.
						c.classifyImage_modelBased(sModelCombined);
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
	}
	
	/**
	 * This calls a method taking a string, so the paths need the local sample and the WebDAV
	 * server to be reachable.
	 */
	@Test
	public void testExampleWorkflowTest01()
	{
		// local image
		testExampleWorkflowTest(URI_LOCALDICOMIMG);
		
		// image from webdav
		testExampleWorkflowTest(URI_WEBDAVDICOMIMGVertebra);
	}
}
