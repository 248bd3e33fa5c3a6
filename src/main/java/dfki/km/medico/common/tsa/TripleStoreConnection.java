package dfki.km.medico.common.tsa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.ModelSet;
import org.ontoware.rdf2go.model.QueryResultTable;
import org.ontoware.rdf2go.model.Statement;
import org.ontoware.rdf2go.model.Syntax;
import org.ontoware.rdf2go.model.node.Literal;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.NodeOrVariable;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.ResourceOrVariable;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.UriOrVariable;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.openrdf.rdf2go.RepositoryModelSet;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.sail.memory.MemoryStore;

import dfki.km.medico.common.filter.HeuristicFilterBlackList;
import dfki.km.medico.common.strings.StringUtils;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_InformationElement;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mmo_TissueType;
import dfki.km.medico.tsa.generated.unified.Mwo_ClassifierAnnotation;
import dfki.km.medico.tsa.generated.unified.Mwo_FeatureContainer;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;
import dfki.km.medico.tsa.generated.unified.Thing;

/**
 * A connection to a triple store: an RDF2Go model set on a Sesame repository, with a default
 * graph ({@link #getModel()}) and named graphs ({@link #getModel(URI)}). Lookups and queries see
 * all graphs. The no-argument constructor gives a scratch store in memory.
 */
public class TripleStoreConnection {

	/** The named graph of classifiers, containers and classification results. */
	public static final URI URIMODELTEMPDATA = new URIImpl(Thing.NS + "mwo:TempData");
	/** The named graph of classifier annotations. */
	public static final URI URIMODELFMAANNOTATIONS = new URIImpl("http://ontologies.example/medico/fmaAnnotations.owl");

	/**
	 * Shared by every connection in the process, so createTimeUri stays unique even within one
	 * millisecond.
	 */
	private static final AtomicLong COUNTER = new AtomicLong();

	private final ModelSet modelSet;
	/** The models handed out, by context (null for the default graph); each holds a connection. */
	private final Map<URI, Model> models = new HashMap<URI, Model>();
	private List<String> listTraversedConcepts = new ArrayList<String>();

	public TripleStoreConnection() {
		// The memory store has no folder, so its content is lost when the process ends.
		this(new MemoryStore());
	}

	/**
	 * A store kept in the folder; its content persists between processes and is written out at
	 * the latest when the process ends.
	 */
	TripleStoreConnection(File folder) {
		this(persistent(folder));
		Repository repository = (Repository) modelSet.getUnderlyingModelSetImplementation();
		// The hook closes the models before the model set and the repository, since each model
		// holds a connection on the repository.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				closeModels();
				modelSet.close();
				repository.shutDown();
			} catch (RepositoryException e) {
				// A failure is only printed, because the hook cannot rethrow to a caller.
				e.printStackTrace();
			}
		}));
	}

	private static MemoryStore persistent(File folder) {
		MemoryStore store = new MemoryStore(folder);
		store.setPersist(true);
		// Written within each commit: a sync on a timer can miss a commit that lands while it writes.
		store.setSyncDelay(0);
		return store;
	}

	private TripleStoreConnection(MemoryStore store) {
		Repository repository = new SailRepository(store);
		try {
			// The repository must be initialized before the model set wraps it. A failure is
			// thrown unchecked.
			repository.initialize();
		} catch (RepositoryException e) {
			throw new IllegalStateException(e);
		}
		modelSet = new RepositoryModelSet(repository);
		modelSet.open();
	}

	/** Another connection on the same store. */
	protected TripleStoreConnection(TripleStoreConnection other) {
		// Shares the store, but keeps its own map of handed-out models and its own traversal list.
		// The model set is already open.
		modelSet = other.modelSet;
	}

	public ModelSet getModelSet() {
		return modelSet;
	}

	/** The default graph (context null). */
	public Model getModel() {
		return getModel(null);
	}

	/**
	 * Synchronized because the map is a plain HashMap. A model that was handed out and then closed
	 * is replaced by a newly opened one.
	 */
	public synchronized Model getModel(URI context) {
		Model m = models.get(context);
		if (m == null || !m.isOpen()) {
			m = context == null ? modelSet.getDefaultModel() : modelSet.getModel(context);
			m.open();
			models.put(context, m);
		}
		return m;
	}

	/** Closes the models handed out so far; the store stays open. */
	public synchronized void closeModels() {
		// Closes only the models that this connection handed out.
		for (Model m : models.values()) {
			m.close();
		}
		models.clear();
	}

	public void saveModelSet(File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			// TriG keeps the named graphs apart.
			modelSet.writeTo(out, Syntax.Trig);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Copies the model's statements into the default graph. */
	public void addModel(Model m) {
		// The source model must be open while its iterator is read.
		getModel().addAll(m.iterator());
	}

	public void addModel(Model m, URI context) {
		getModel(context).addAll(m.iterator());
	}

	public void addModel(Model m, String context) {
		addModel(m, new URIImpl(context));
	}

	private List<Statement> find(ResourceOrVariable s, UriOrVariable p, NodeOrVariable o) {
		List<Statement> found = new ArrayList<Statement>();
		// Variable.ANY as the context matches statements in every graph.
		ClosableIterator<Statement> it = modelSet.findStatements(Variable.ANY, s, p, o);
		while (it.hasNext()) {
			found.add(it.next());
		}
		it.close();
		return found;
	}

	private List<Node> nodes(ResourceOrVariable s, URI p, NodeOrVariable o, boolean subjects) {
		// A node found in several graphs or statements is kept once, in the order it is first
		// seen.
		Set<Node> nodes = new LinkedHashSet<Node>();
		for (Statement st : find(s, p, o)) {
			nodes.add(subjects ? st.getSubject() : st.getObject());
		}
		return new ArrayList<Node>(nodes);
	}

	/** The first subject of a matching statement, or null. */
	public Node getFindStatementsSubject(ResourceOrVariable s, URI p, NodeOrVariable o) {
		List<Node> all = nodes(s, p, o, true);
		return all.isEmpty() ? null : all.get(0);
	}

	/** The distinct subjects of the matching statements, or null when nothing matches. */
	public List<Node> getFindStatementsSubjects(ResourceOrVariable s, URI p, NodeOrVariable o) {
		List<Node> all = nodes(s, p, o, true);
		// An empty result gives null here, while getSubjectsForProperty gives an empty list.
		return all.isEmpty() ? null : all;
	}

	public Node getFindStatementsObject(ResourceOrVariable s, URI p, NodeOrVariable o) {
		List<Node> all = nodes(s, p, o, false);
		return all.isEmpty() ? null : all.get(0);
	}

	public List<Node> getFindStatementsObjects(ResourceOrVariable s, URI p, NodeOrVariable o) {
		List<Node> all = nodes(s, p, o, false);
		return all.isEmpty() ? null : all;
	}

	/** The first value of the property, or null when it is absent. */
	public Node getPropertyValue(Resource subject, URI property) {
		return getFindStatementsObject(subject, property, Variable.ANY);
	}

	/** The values of the property, one per statement. */
	public List<Node> getPropertyValues(ResourceOrVariable subject, URI property) {
		List<Node> values = new ArrayList<Node>();
		// A value stored in two graphs appears twice.
		for (Statement st : find(subject, property, Variable.ANY)) {
			values.add(st.getObject());
		}
		return values;
	}

	public Node getSubjectForProperty(URI property, NodeOrVariable object) {
		return getFindStatementsSubject(Variable.ANY, property, object);
	}

	public List<Node> getSubjectsForProperty(URI property, NodeOrVariable object) {
		// Never null: no match gives an empty list.
		return nodes(Variable.ANY, property, object, true);
	}

	/** A scratch model with the statements whose subject is the resource. */
	public Model getConceptWithProperties(URI resource) {
		// A separate model, not part of the store. The caller owns it and closes it.
		Model m = RDF2Go.getModelFactory().createModel();
		m.open();
		for (Statement st : find(resource, Variable.ANY, Variable.ANY)) {
			m.addStatement(st.getSubject(), st.getPredicate(), st.getObject());
		}
		return m;
	}

	public QueryResultTable getSparqlQueryResult(String sparqlSelect) {
		return modelSet.sparqlSelect(sparqlSelect);
	}

	/** True when the resource is the subject of any statement. */
	public boolean existsInstance(URI resource) {
		// Checks statements in every graph.
		return modelSet.containsStatements(Variable.ANY, resource, Variable.ANY, Variable.ANY);
	}

	/** Removes every statement about the resource. */
	public void removeProperties(Resource resource) {
		// Removes them from every graph.
		modelSet.removeStatements(Variable.ANY, resource, Variable.ANY, Variable.ANY);
	}

	/** Removes every statement that has the resource as its object. */
	public void removeResource(Resource resource) {
		modelSet.removeStatements(Variable.ANY, Variable.ANY, Variable.ANY, resource);
	}

	/** Removes the rdf:type statements of the resource. */
	public void removeType(URI resource) {
		modelSet.removeStatements(Variable.ANY, resource, Thing.TYPE, Variable.ANY);
	}

	private String value(Resource subject, URI property) {
		Node n = getPropertyValue(subject, property);
		// A literal gives its lexical value, without datatype or language. Other nodes give
		// toString.
		return n == null ? null : n instanceof Literal ? n.asLiteral().getValue() : n.toString();
	}

	/** The tissue type of an anatomical concept, or null. */
	public String getTissueType(String conceptUri) {
		return value(new URIImpl(conceptUri), Mmo_AnatomicalEntity.MMO_HASTISSUETYPE);
	}

	/** The HU window of a tissue type, minimum first, or null when it has none. */
	public String[] getContrastWindowForTissueType(String tissueTypeUri) {
		String min = value(new URIImpl(tissueTypeUri), Mmo_TissueType.MMO_MINHU);
		String max = value(new URIImpl(tissueTypeUri), Mmo_TissueType.MMO_MAXHU);
		// Both bounds must be present. They are returned as stored, not parsed.
		return min == null || max == null ? null : new String[] { min, max };
	}

	/**
	 * The concepts reached from the root over the given properties within the depth, the root
	 * included, in the order they are first reached.
	 */
	private List<String> traverse(String rootUri, List<String> properties, int depth) {
		Set<String> reached = new LinkedHashSet<String>();
		reached.add(rootUri);
		List<String> frontier = new ArrayList<String>(reached);
		// Depth 0 yields only the root, and depth 1 adds its direct neighbours. Each concept
		// enters the frontier once, so cycles end.
		for (int level = 0; level < depth && !frontier.isEmpty(); level++) {
			List<String> next = new ArrayList<String>();
			for (String concept : frontier) {
				for (String property : properties) {
					for (Node n : nodes(new URIImpl(concept), new URIImpl(property), Variable.ANY, false)) {
						// Only URI values are followed. Literals and blank nodes are skipped.
						if (n instanceof URI && reached.add(n.toString())) {
							next.add(n.toString());
						}
					}
				}
			}
			frontier = next;
		}
		return new ArrayList<String>(reached);
	}

	/**
	 * The pairs (concept, classifier annotation), each encoded with StringUtils, of the concepts
	 * reached from the concept over FMA's constitutional and regional parts within the depth.
	 */
	public List<String> getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(String conceptUri, int depth) {
		List<String> pairs = new ArrayList<String>();
		for (String concept : traverse(conceptUri, TripleStoreConnectionFMA.PARTS, depth)) {
			for (Node annotation : nodes(new URIImpl(concept), Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION, Variable.ANY, false)) {
				List<String> pair = new ArrayList<String>();
				pair.add(concept);
				pair.add(annotation.toString());
				// Each entry decodes with StringUtils.decodeString into [concept, annotation].
				pairs.add(StringUtils.encodeToString(pair));
			}
		}
		return pairs;
	}

	/**
	 * Traverses from the root over the properties within the depth and returns the reached
	 * concepts that have the required property; {@link #getListTraversedConcepts()} then gives all
	 * reached concepts. The filter may be null.
	 */
	public List<String> getUrisWithPropertyUsingPropertyTraversing(String rootUri, ArrayList<String> properties,
			String requiredPropertyUri, HeuristicFilterBlackList filter, int depth) {
		// Replaced on every call. The list includes the root, so the root can also be returned.
		listTraversedConcepts = traverse(rootUri, properties, depth);
		List<String> withProperty = new ArrayList<String>();
		for (String concept : listTraversedConcepts) {
			// The property may be in any graph.
			if (getPropertyValue(new URIImpl(concept), new URIImpl(requiredPropertyUri)) != null) {
				withProperty.add(concept);
			}
		}
		return withProperty;
	}

	public List<String> getListTraversedConcepts() {
		return listTraversedConcepts;
	}

	public String getClassifierForClassifierAnnotation(String annotationUri) {
		return value(new URIImpl(annotationUri), Mwo_ClassifierAnnotation.MWO_HASCLASSIFIER);
	}

	/** An image container named RDFS_CLASS_name in the default graph, with the members. */
	public Mwo_ImageContainer createMwo_ImageContainer(String name, String[] memberUris) {
		// The URI is the class URI, "_" and the name, so the same name gives the same container
		// URI.
		Mwo_ImageContainer container = new Mwo_ImageContainer(getModel(), Mwo_ImageContainer.RDFS_CLASS + "_" + name, true);
		for (String member : memberUris) {
			container.addMwo_containsObjectsUri(new URIImpl(member));
		}
		return container;
	}

	/** A URI made of the class URI, the name and a suffix that is unique per call. */
	public URI createTimeUri(URI classUri, String name) {
		// For example, <class>_scan_<millis>_7.
		return new URIImpl(classUri + "_" + name + "_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet());
	}

	public void s_addMwo_ClassifierToClassifierAnnotation(String annotationUri, String classifierUri) {
		// The annotation's classifier goes into the annotations graph. Lookups still find it,
		// because they search every graph.
		getModel(URIMODELFMAANNOTATIONS).addStatement(new URIImpl(annotationUri), Mwo_ClassifierAnnotation.MWO_HASCLASSIFIER,
				new URIImpl(classifierUri));
	}

	public void s_addMwo_ClassifierAnnotationToURI(String conceptUri, String annotationUri) {
		// The concept's annotation link goes into the default graph.
		getModel().addStatement(new URIImpl(conceptUri), Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION, new URIImpl(annotationUri));
	}

	/**
	 * The members of an image or feature container (mwo:containsObjectsUri, URIs or strings), or
	 * null when it has none.
	 */
	public List<String> s_getContainerElements(URI container) {
		List<String> members = new ArrayList<String>();
		for (Node n : nodes(container, Mwo_FeatureContainer.MWO_CONTAINSOBJECTSURI, Variable.ANY, false)) {
			members.add(n instanceof Literal ? n.asLiteral().getValue() : n.toString());
		}
		return members.isEmpty() ? null : members;
	}

	/** The concepts the regions of the image are annotated with (see ImageRetrieval). */
	public List<String> getAllAnatomicalConcepts(Mieo_Image image) {
		// Searches only the image's own model, not the whole store.
		Model m = image.getModel();
		Set<String> concepts = new LinkedHashSet<String>();
		for (Node region : objects(m, image, Mieo_InformationElement.MANO_HASCOMPONENT)) {
			for (Node annotation : objects(m, region.asResource(), Mieo_InformationElement.MANO_HASANNOTATION)) {
				for (Node entity : objects(m, annotation.asResource(), Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION)) {
					// An annotation points at the concept itself, or at an instance typed with it.
					List<Node> types = objects(m, entity.asResource(), Thing.TYPE);
					// Removes the generic class, so the specific types remain. An entity without
					// other types is itself the concept.
					types.remove(Mmo_AnatomicalEntity.RDFS_CLASS);
					if (types.isEmpty()) {
						concepts.add(entity.toString());
					}
					for (Node type : types) {
						concepts.add(type.toString());
					}
				}
			}
		}
		return new ArrayList<String>(concepts);
	}

	private static List<Node> objects(Model m, Resource subject, URI property) {
		List<Node> objects = new ArrayList<Node>();
		ClosableIterator<Statement> it = m.findStatements(subject, property, Variable.ANY);
		while (it.hasNext()) {
			objects.add(it.next().getObject());
		}
		it.close();
		return objects;
	}

	public List<Mmo_AnatomicalEntity> getAllAnatomicalEntitiesWithClassifiers() {
		List<Mmo_AnatomicalEntity> entities = new ArrayList<Mmo_AnatomicalEntity>();
		// Never null, so a store without classifier annotations gives an empty list.
		for (Node n : getSubjectsForProperty(Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION, Variable.ANY)) {
			entities.add(Mmo_AnatomicalEntity.getInstance(getModel(), n.asResource()));
		}
		return entities;
	}

	/** Prints how many instances each class of the store has. */
	public void dumpMEDICOClassesInformation() {
		dump("instances per class", true);
	}

	/** Prints how many statements each property of the store has. */
	public void dumpMedicoDatatypesStatistics() {
		dump("statements per property", false);
	}

	private void dump(String title, boolean perClass) {
		// A TreeMap prints the counts sorted by key.
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		// Counts rdf:type statements by object, or all statements by predicate. A statement held
		// in two graphs counts twice.
		for (Statement st : find(Variable.ANY, perClass ? Thing.TYPE : Variable.ANY, Variable.ANY)) {
			String key = (perClass ? st.getObject() : st.getPredicate()).toString();
			counts.merge(key, 1, Integer::sum);
		}
		System.out.println("=== " + title + " ===");
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			System.out.println(e.getKey() + " : " + e.getValue());
		}
	}
}
