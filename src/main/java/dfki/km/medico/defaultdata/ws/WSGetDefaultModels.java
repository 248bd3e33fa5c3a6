package dfki.km.medico.defaultdata.ws;

import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.Syntax;

import dfki.km.medico.common.tsa.TripleStoreUtils;

/**
 * Serves the shipped sample models (src/main/resources/data/models) as serialized models.
 */
@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class WSGetDefaultModels {

	/**
	 * The path is relative to the working directory, so the service must run from the folder
	 * holding src.
	 */
	private static String load(String name) {
		Model m = RDF2Go.getModelFactory().createModel();
		m.open();
		// Every call reads the file anew. A missing file surfaces as UncheckedIOException.
		try (FileReader in = new FileReader("src/main/resources/data/models/" + name + ".ttl")) {
			m.readFrom(in, Syntax.Turtle);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// RDF/XML, as the other services pass models.
		return TripleStoreUtils.getStringSerialization(m);
	}

	/** An image with regions annotated with two anatomical concepts. */
	@WebMethod
	public String getSimpleModel02() {
		return load("simpleModel02");
	}

	/** The image container TestCorpus_01. */
	@WebMethod
	public String getSimpleModel03() {
		return load("simpleModel03");
	}

	/** Images with labelled regions, their coordinates and anatomical annotations. */
	@WebMethod
	public String getSimpleModel04() {
		return load("simpleModel04");
	}
}
