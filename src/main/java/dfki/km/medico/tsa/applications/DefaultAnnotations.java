/*
 * Builds a SURF classifier for each of four training folders and records it in the temp-data model
 * of the annotations connection, then writes that model to an RDF file. For each folder it lists
 * the .dcm files and, when bCW is set, replaces them with contrast-windowed .tif copies using the
 * tissue type looked up for the folder's FMA concept. It wraps the files in an image container
 * held in a memory connection and hands that container to ClassifierApplications. The classifier
 * found in the returned model gets a tissue-type comment and, for sternum, vertebra and nose, a
 * classifier annotation linked to FMA concepts in the knowledge store. Folders that list nothing
 * or yield no classifier are logged and skipped.
 */
package dfki.km.medico.tsa.applications;

import dfki.km.medico.common.image.BatchProcessing;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.fe.ClassifierApplications;
import dfki.km.medico.fe.ws.WSClassifier;
import dfki.km.medico.tsa.generated.unified.Mwo_Classifier;
import dfki.km.medico.tsa.generated.unified.Mwo_ClassifierAnnotation;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * Generates some default annotations and saves them as an rdf serialization in a file named <code>DefaultAnnoations.rdf</code>.
 */
public class DefaultAnnotations {
	private static final Logger logger = Logger.getRootLogger();

	private static String urlVertebra = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/VertebraTraining/";

	private static String urlSternum = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/SternumTraining/";

	private static String urlNose = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/NoseTraining/";

	private static String urlColon = "https://projects.research-lab.example/webdav/medico/LabTrainingCorpus/ColonTraining/";

	/**
	 * FMA concept URIs serve both to look up a folder's tissue type and as targets of the
	 * classifier annotations; the vertebra folder takes its tissue type from the lumbar concept
	 * but is annotated on all three vertebral columns.
	 */
	private static String FMASternum = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Sternum";
	private static String FMAVertebra = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Lumbar_vertebral_column";
	private static String FMAVertebraC = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Cervical_vertebral_column";
	private static String FMAVertebraT = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Thoracic_vertebral_column";
	private static String FMANose = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Nose";
	private static String FMAColon = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Colon";

	/**
	 * When true, the images are contrast-windowed into .tif copies and the classifier names get
	 * the _CW suffix; when false, the original .dcm files are used.
	 */
	private static boolean bCW = false;
	/**
	 * Gates the linking of classifiers to FMA concepts through classifier annotations.
	 */
	private static boolean bAddClassifierAnnotation = true;
	/**
	 * Suffix appended to every classifier name; main clears it to "" when bCW is false.
	 */
	private static String _CW = "_CW";

	public static void main( String[] args ) {
		PropertyConfigurator.configure( "src/main/resources/config/log4j.properties" );

		TripleStoreConnection tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
		TripleStoreConnection tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();

		new WSClassifier();

		ArrayList<String> al = new ArrayList<String>();
		al.add( urlVertebra );
		al.add( urlNose );
		al.add( urlSternum );
		al.add( urlColon );
		
		// This must run before the loop, because both the classifier names and the later name
		// comparisons append _CW.
		if(bCW==false){
		  _CW = "";
		}

		for ( String s : al ) {

			// the name of the classifier: the last path segment of the folder URL
			String sName = s.substring( 0, s.lastIndexOf( "/" ) ).substring( s.substring( 0, s.lastIndexOf( "/" ) - 1 ).lastIndexOf( "/" ) + 1 );
			// For a folder URL ending in VertebraTraining/, the line above yields
			// VertebraTraining; with bCW false it stays so, with bCW true it becomes
			// VertebraTraining_CW, the form the annotation branches compare against.
			sName = sName + _CW;
			URI uClassifier = new URIImpl( "http://ontologies.research-lab.example/medico/unified.owl#mwo:SurfClassifier_" + sName );
			// The classifier URI depends only on sName, so repeated runs reuse it; its properties
			// are removed before the new classifier model is added.
			tscAnnotations.removeProperties( uClassifier.asResource() );

			// Memory
			TripleStoreConnection tscMemory = new TripleStoreConnection();

			// get the Image collection
			MedicoResource mr = new MedicoResource( s );
			String[] sList = mr.list( true );

			// A null or empty listing skips the whole folder and ends in the warning at the bottom
			// of the loop.
			if ( sList != null && sList.length > 0 ) {
				ArrayList<String> alNew = new ArrayList<String>();
				// filter for the .dcm
				for ( String sElement : sList ) {
					MedicoResource mrElement = new MedicoResource( sElement );
					// The extension is compared with its leading dot, so alNew holds only the URIs
					// of .dcm entries.
					if ( mrElement.getFileNameExtension().equals( ".dcm" ) ) {
						alNew.add( sElement );
					}
				}
				
				// sTT stays null for a folder not matched below, which skips both the contrast
				// step and the tissue-type comment.
				String sTT = null;
				
				// get the TissueType
				if ( s.equals( urlSternum ) ) {
					sTT = tscKnowledge.getTissueType( FMASternum );
				} else if ( s.equals( urlVertebra ) ) {
					sTT = tscKnowledge.getTissueType( FMAVertebra );
				} else if ( s.equals( urlColon ) ) {
					sTT = tscKnowledge.getTissueType( FMAColon );
				} else if ( s.equals( urlNose ) ) {
					sTT = tscKnowledge.getTissueType( FMANose );
				}

				// Contrast adaptation needs both the switch and a found tissue type; the window
				// entries 0 and 1 become min and max and must parse as integers, or new Integer
				// throws NumberFormatException.
				if ( bCW == true && sTT!=null ) {
					String[] contrastWindowForTissueType = tscKnowledge.getContrastWindowForTissueType( sTT );
 				
					BatchProcessing br = new BatchProcessing();
					
					for ( String sElement : alNew ) {
						MedicoResource mrElement = new MedicoResource( sElement );
						if ( mrElement.getFileNameExtension().equals( ".dcm" ) || mrElement.getFileNameExtension().equals( ".png" ) ) {
							// The batch works on temporary copies, so the renaming below touches
							// only those copies.
							MedicoResource mrElement2 = mrElement.createTemporaryCopy();
							br.addResource( mrElement2 );
						}
					}

					br.setContrastMinMax( new Integer( contrastWindowForTissueType[0] ), new Integer( contrastWindowForTissueType[1] ) );

					List<MedicoResource> resources = br.getResources();
					// alNew is refilled with the renamed copies, so the container is built from
					// .tif files; that is why createClassifier gets "tif" when bCW is true.
					alNew.clear();
					for ( MedicoResource mrElement : resources ) {
						
						File file = mrElement.getFile();
						
						File fileNew = new File(  file.getAbsolutePath() + ".tif" );
						// A copy at path p is renamed to p.tif, and the new name is what enters
						// alNew.
						file.renameTo( fileNew );
						
						MedicoResource mrNew = new MedicoResource( fileNew );
						alNew.add( mrNew.getJavaURI().toString() );
					}
				}				

				// create the container object
				String sURIContainer = tscMemory.createMwo_ImageContainer( sName, alNew.toArray( new String[alNew.size()] ) ).toString();

				// models
				String sModelFolder = "https://projects.research-lab.example/webdav/medico/LabTemporaryClassifier/models/" + sName;

				// create the temporary classifier object for the ClassifierApplications
				tscAnnotations.addModel( tscMemory.getModel(), TripleStoreConnection.URIMODELTEMPDATA );

				// create the classifier
				Model m = null;

				// The file-type argument matches what alNew holds: "tif" after contrast
				// adaptation, otherwise "dcm".
				ClassifierApplications ca = new ClassifierApplications();
				if ( bCW == true ) {
					m = ca.createClassifier( tscAnnotations.getConceptWithProperties( new URIImpl( sURIContainer ) ), sName, sModelFolder, "tif", "SURF" );
				} else {
					m = ca.createClassifier( tscAnnotations.getConceptWithProperties( new URIImpl( sURIContainer ) ), sName, sModelFolder, "dcm", "SURF" );
				}

				// add it to the annotations connection
				tscAnnotations.addModel( m, TripleStoreConnection.URIMODELTEMPDATA );

				// A separate connection holding only m lets the SurfClassifier lookup see this
				// classifier alone, while tscAnnotations already holds those of earlier folders.
				TripleStoreConnection tsc = new TripleStoreConnection();
				tsc.addModel( m );

				// A null subject means m contains no SurfClassifier, which leads to the error
				// branch.
				Node subjectForProperty = tsc.getSubjectForProperty( Thing.TYPE, Mwo_SurfClassifier.RDFS_CLASS );
				logger.info( "created " + subjectForProperty );
				if ( subjectForProperty != null ) {
					// The wrapper is bound to the temp-data model, so the comment is stored there
					// and is serialized with the classifier.
					Mwo_Classifier mwoc = Mwo_Classifier.getInstance( tscAnnotations.getModel( TripleStoreConnection.URIMODELTEMPDATA ), subjectForProperty.asURI() );
					if ( sTT != null ) {

						if ( bCW == true ) {
							mwoc.addComment( "Used " + sTT + " for Adapting the Contrast Window" );
						} else {
							mwoc.addComment( "Would have used " + sTT + " for Adapting the Contrast Window, but adapting Contrast Window was switched off." );
						}
					}

					// add the knowledge (classifier annotation)
					if ( sName.equals( "SternumTraining"+_CW) && bAddClassifierAnnotation==true ) {
						// Sternum: a time-based annotation URI is created in the FMA-annotations
						// model and labelled, the classifier is attached to it, and the sternum
						// concept in the knowledge store is linked to it.
						Mwo_ClassifierAnnotation sVar = new Mwo_ClassifierAnnotation( tscAnnotations.getModel( TripleStoreConnection.URIMODELFMAANNOTATIONS ),
								tscAnnotations.createTimeUri( Mwo_ClassifierAnnotation.RDFS_CLASS, sName ), true );
						sVar.addLabel( sName );
						tscAnnotations.s_addMwo_ClassifierToClassifierAnnotation( sVar.toString(), subjectForProperty.toString() );

						// add the rdf:resource FMA Annotation
						tscKnowledge.s_addMwo_ClassifierAnnotationToURI( FMASternum, sVar.toString() );
						logger.info( "created " + sVar + " and added to " + FMASternum );

					}
					if ( sName.equals( "VertebraTraining"+_CW) && bAddClassifierAnnotation==true ) {
						// Same steps as for the sternum, but the annotation is linked to the
						// lumbar, cervical and thoracic vertebral column concepts.
						Mwo_ClassifierAnnotation sVar = new Mwo_ClassifierAnnotation( tscAnnotations.getModel( TripleStoreConnection.URIMODELFMAANNOTATIONS ),
								tscAnnotations.createTimeUri( Mwo_ClassifierAnnotation.RDFS_CLASS, sName ), true );
						sVar.addLabel( sName );
						tscAnnotations.s_addMwo_ClassifierToClassifierAnnotation( sVar.toString(), subjectForProperty.toString() );

						// add the rdf:resource
						tscKnowledge.s_addMwo_ClassifierAnnotationToURI( FMAVertebra, sVar.toString() );
						tscKnowledge.s_addMwo_ClassifierAnnotationToURI( FMAVertebraC, sVar.toString() );
						tscKnowledge.s_addMwo_ClassifierAnnotationToURI( FMAVertebraT, sVar.toString() );						
						logger.info( "created " + sVar + " and added to " + FMAVertebra + " " + FMAVertebraC + " "+ FMAVertebraT );

					}
					if ( sName.equals( "NoseTraining"+_CW) && bAddClassifierAnnotation==true ) {
						// Nose gets one link; the colon folder has no matching branch, so its
						// classifier gets no classifier annotation.
						Mwo_ClassifierAnnotation sVar = new Mwo_ClassifierAnnotation( tscAnnotations.getModel( TripleStoreConnection.URIMODELFMAANNOTATIONS ),
								tscAnnotations.createTimeUri( Mwo_ClassifierAnnotation.RDFS_CLASS, sName ), true );
						sVar.addLabel( sName );
						tscAnnotations.s_addMwo_ClassifierToClassifierAnnotation( sVar.toString(), subjectForProperty.toString() );

						// add the rdf:resource
						tscKnowledge.s_addMwo_ClassifierAnnotationToURI( FMANose, sVar.toString() );
						logger.info( "created " + sVar + " and added to " + FMANose );
					}



				} else {
					// Reached when the model from createClassifier has no SurfClassifier subject.
					logger.error( "Could not create a classifier for " + sName );
				}

			} else {
				// Reached when the folder listing is null or empty.
				logger.warn( "files could not be retrieved" );
			}

		}

		TripleStoreConnection tscData = tscAnnotations;
		// Only the temp-data model is written, so the classifiers and their comments are saved,
		// while the annotations created in the FMA-annotations model go to a different model;
		// write errors are only printed.
		try ( FileWriter writer = new FileWriter( "src/test/resources/data/rdf/DefaultAnnoations.rdf" ) ) {
			tscData.getModel( TripleStoreConnection.URIMODELTEMPDATA ).writeTo( writer );
		} catch ( ModelRuntimeException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}

	}

}
