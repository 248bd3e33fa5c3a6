/*
 * Annotates FMA anatomy classes with the body region they fall under and builds a per-region
 * search list of their labels. The constructor sets up logging, takes the default triple store
 * connection and creates an empty in-memory OWL ontology mapped to output/fmaBodyRegions.owl. Each
 * materializeBodyRegion call walks the FMA graph in the triple store from one or more root
 * concepts, adds a hasBodyRegion annotation axiom for every class reached, and writes one .sayt
 * file for that region. main runs this for a fixed set of regions and then calls saveOntology
 * once, so all regions end up in a single ontology file.
 */
package dfki.km.medico.materializeFmaBodyRegions;

import dfki.km.medico.common.filter.HeuristicFilterBlackList;
import dfki.km.medico.common.sayt.SAYTList;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionFMA;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.model.AddAxiom;
import org.semanticweb.owl.model.OWLAnnotation;
import org.semanticweb.owl.model.OWLAxiom;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataFactory;
import org.semanticweb.owl.model.OWLIndividual;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyChangeException;
import org.semanticweb.owl.model.OWLOntologyCreationException;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.semanticweb.owl.model.OWLOntologyStorageException;
import org.semanticweb.owl.model.UnknownOWLOntologyException;
import org.semanticweb.owl.util.SimpleURIMapper;

/**
 * The Class MaterializeFmaBodyRegions.
 */
public class MaterializeFmaBodyRegions {
	
	/**
	 * Default triple store connection; it also holds the result of the latest traversal, which
	 * materializeBodyRegion reads back right after starting each one.
	 */
	private TripleStoreConnection tsam;
	private OWLOntologyManager manager;

	/**
	 * Collects the annotation axioms of every region across all calls; it is written to disk only
	 * by saveOntology.
	 */
	private OWLOntology annotationOntology;
	private OWLDataFactory dataFactory;
	
	/**
	 * Annotation property URI, derived from the ontology URI in initializeOwlApi.
	 */
	private URI hasBodyRegion;

	/**
	 * Instantiates a new materialize fma body regions.
	 */
	public MaterializeFmaBodyRegions() {
		// The path is relative, so the program must be started from the project root; the output/
		// paths below depend on the same working directory.
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		tsam = TripleStoreConnectionManager.getInstance()
				.getDefaultConnection();

		// Must run before any materializeBodyRegion call, because that method uses the manager,
		// dataFactory and hasBodyRegion set here.
		initializeOwlApi();
	}
	
	/**
	 * Materialize body region.
	 *
	 * @param fmaBodyRegionUri the fma body region uri
	 */
	public void materializeBodyRegion(String fmaBodyRegionUri) {
		// The region is its own only traversal root, so for example Head is walked starting from
		// Head itself.
		List<String> rootConcpetsToTraverse = new LinkedList<String>();
		rootConcpetsToTraverse.add(fmaBodyRegionUri);
		materializeBodyRegion(fmaBodyRegionUri, rootConcpetsToTraverse);
	}

	/**
	 * Materialize body region.
	 *
	 * @param fmaBodyRegionUri the fma body region uri
	 * @param rootConcpetsToTraverse the root concpets to traverse
	 */
	public void materializeBodyRegion(String fmaBodyRegionUri,
			List<String> rootConcpetsToTraverse) {

		// the body region individual used as annotation value
		OWLIndividual bodyRegionCls = null;
		try {
			bodyRegionCls = dataFactory
					.getOWLIndividual(new URI(fmaBodyRegionUri));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}

		OWLClass currentClass = null;

		// properties to traverse
		ArrayList<String> alProperties = new ArrayList<String>();
		// Traversal from each root follows just these two FMA properties.
		alProperties.add(TripleStoreConnectionFMA.FMA_CP);
		alProperties.add(TripleStoreConnectionFMA.FMA_RP);

		HeuristicFilterBlackList hfbl = null;
		SAYTList saytList = new SAYTList();
		// Roots are handled in order. A class reached in several calls gets one annotation per
		// region; for example, classes under Leg are annotated with both Limb and Leg, because
		// main walks Leg in both calls.
		for (String uri : rootConcpetsToTraverse) {
			tsam.getUrisWithPropertyUsingPropertyTraversing(uri, alProperties,
					Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION.toString(), hfbl, 4);
			// Read immediately after the traversal, since the connection keeps only the latest
			// result.
			List<String> traversedConcepts = tsam.getListTraversedConcepts();
			System.out.println("list length=" + traversedConcepts.size());
			for (String s : traversedConcepts) {
				System.out.println(s);
				currentClass = dataFactory.getOWLClass(URI.create(s));

				// The annotation value is the region individual, not the traversed class, so every
				// class reached in one call points at the same region.
				OWLAnnotation annotation = dataFactory.getOWLObjectAnnotation(
						hasBodyRegion, bodyRegionCls);
				OWLAxiom ax = dataFactory.getOWLEntityAnnotationAxiom(
						currentClass, annotation);
				try {
					manager.applyChange(new AddAxiom(annotationOntology, ax));
				} catch (OWLOntologyChangeException e1) {
					e1.printStackTrace();
				}

				// Label for the search list: the FMA namespace is stripped and underscores become
				// spaces, e.g. ...#Male_abdomen gives "Male abdomen".
				String classname = s
						.replace(
								"http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#",
								"");
				classname = classname.replace("_", " ");
				saytList.add(classname, s);
			}
		}
		// One file per call, named after the region's local name; e.g. the Abdomen call writes
		// output/Abdomen.sayt, and running the same region twice overwrites its file.
		String saytFileName = "output/"
				+ fmaBodyRegionUri
						.replace(
								"http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#",
								"") + ".sayt";
		saytList.store(saytFileName);
	}

	/**
	 * Initialize owl api.
	 */
	private void initializeOwlApi() {
		manager = OWLManager.createOWLOntologyManager();
		// The logical URI is mapped to a local file, so saving writes to output/fmaBodyRegions.owl
		// rather than to the web address.
		URI ontologyURI = URI
				.create("http://ontologies.example/medico/fmaBodyRegions.owl");
		URI physicalURI = (new File("output/fmaBodyRegions.owl")).toURI();
		SimpleURIMapper mapper = new SimpleURIMapper(ontologyURI, physicalURI);
		manager.addURIMapper(mapper);
		try {
			annotationOntology = manager.createOntology(ontologyURI);
		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();
		}
		dataFactory = manager.getOWLDataFactory();
		hasBodyRegion = URI.create(ontologyURI + "#hasBodyRegion");
	}
	
	/**
	 * Maps the generic Abdomen and Thorax URIs to their male variants and logs the mapping; any
	 * other URI comes back unchanged. These are the same pairs main passes as explicit roots.
	 */
	private String chooseCorrectBodyRegion(String uri){
		if(uri.equals("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Abdomen")){
			Logger.getRootLogger().info("mapping from Abdomen to Male_abdomen");
			return "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Male_abdomen";
		}
		if(uri.equals("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Thorax")){
			Logger.getRootLogger().info("mapping from Thorax to Male_thorax");
			return "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Male_thorax";
		}
		return uri;
	}

	public void saveOntology() {
		try {
			// Nothing reaches disk until this runs, and main calls it once, after the last
			// region.
			manager.saveOntology(annotationOntology);
		} catch (UnknownOWLOntologyException | OWLOntologyStorageException e) {
			// Both checked exceptions are wrapped with their cause, so a failed save stops main
			// and still shows the OWL API reason.
			throw new IllegalStateException("the ontology could not be saved", e);
		}
	}

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		MaterializeFmaBodyRegions mat = new MaterializeFmaBodyRegions();

		// One list is reused across calls; clearing it is fine because materializeBodyRegion has
		// finished iterating it before it returns.
		List<String> fmaConcpetToTraverse = new LinkedList<String>();
		fmaConcpetToTraverse
				.add("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Male_abdomen");
		// Abdomen annotations come from traversing Male_abdomen, and Thorax annotations from
		// Male_thorax.
		mat.materializeBodyRegion(
				"http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Abdomen",
				fmaConcpetToTraverse);

		fmaConcpetToTraverse.clear();
		fmaConcpetToTraverse
				.add("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Male_thorax");
		mat.materializeBodyRegion(
				"http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Thorax",
				fmaConcpetToTraverse);
		
		fmaConcpetToTraverse.clear();
		fmaConcpetToTraverse
				.add("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Leg");
		fmaConcpetToTraverse
		.add("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Arm");
		// Two roots under one region: classes under both Leg and Arm are annotated with Limb and
		// listed in output/Limb.sayt.
		mat.materializeBodyRegion(
				"http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Limb",
				fmaConcpetToTraverse);
		
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Head");
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Neck");
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Pelvis");
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Hip");
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Shoulder");
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Elbow");
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Knee");
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Leg");
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Hand");	
		mat.materializeBodyRegion("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Arm");
		// Must come after the last region.
		mat.saveOntology();
	}

}
