package dfki.km.medico.common.tsa;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.ontoware.rdf2go.model.Syntax;

/**
 * Opens the stores that a properties file names (by default
 * src/main/resources/config/TripleStores/local.properties): embedded Sesame stores kept in
 * &lt;store.folder&gt;/&lt;name&gt;. The system property medico.store overrides the folder.
 */
public class TripleStoreConnectionManager {

	private static final String DEFAULT_PROPERTIES = "src/main/resources/config/TripleStores/local.properties";
	/**
	 * Made on first request, and only inside the synchronized getInstance methods.
	 */
	private static TripleStoreConnectionManager instance;

	private final TripleStoreConnection defaultConnection;
	private final TripleStoreConnection tempDataConnection;
	private final TripleStoreConnection junitConnection;

	private TripleStoreConnectionManager(String propertiesPath) throws IOException {
		Properties p = new Properties();
		try (FileReader in = new FileReader(propertiesPath)) {
			p.load(in);
		}
		// The system property wins over store.folder. If neither is set, new File(null) throws
		// NullPointerException.
		File folder = new File(System.getProperty("medico.store", p.getProperty("store.folder")));
		Map<String, TripleStoreConnection> stores = new HashMap<String, TripleStoreConnection>();
		// Keys that name the same store share one connection, so a folder is never opened twice.
		for (String key : new String[] { "connection.default", "connection.tempdata", "connection.junit" }) {
			stores.computeIfAbsent(p.getProperty(key), name -> new TripleStoreConnection(new File(folder, name)));
		}
		defaultConnection = stores.get(p.getProperty("connection.default"));
		tempDataConnection = stores.get(p.getProperty("connection.tempdata"));
		junitConnection = stores.get(p.getProperty("connection.junit"));
		// The knowledge store is seeded from the Turtle file only while it is empty, so statements
		// added in earlier runs are kept.
		if (defaultConnection.getModelSet().size() == 0) {
			try (FileReader knowledge = new FileReader(p.getProperty("knowledge.file"))) {
				defaultConnection.getModel().readFrom(knowledge, Syntax.Turtle);
			}
		}
	}

	/**
	 * Reads the default properties file; an IOException is rethrown unchecked.
	 */
	public static synchronized TripleStoreConnectionManager getInstance() {
		try {
			return getInstance(DEFAULT_PROPERTIES);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The manager of the stores the file names; once made, the same manager is returned. */
	public static synchronized TripleStoreConnectionManager getInstance(String propertiesPath) throws IOException {
		// A later call with another path still gets the first manager, and that path is never
		// read.
		if (instance == null) {
			instance = new TripleStoreConnectionManager(propertiesPath);
		}
		return instance;
	}

	/** The knowledge store: FMA, tissue types, classifier annotations of concepts. */
	public TripleStoreConnection getDefaultConnection() {
		return defaultConnection;
	}

	/** The annotation store: classifiers, containers, classification results, image annotations. */
	public TripleStoreConnection getTempDataConnection() {
		return tempDataConnection;
	}

	/**
	 * This may be the same object as the default or temp-data connection when the properties name
	 * the same store.
	 */
	public TripleStoreConnection getJUnitConncetion() {
		return junitConnection;
	}
}
