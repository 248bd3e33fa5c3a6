package dfki.km.medico.common.tsa;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.Statement;
import org.ontoware.rdf2go.model.Syntax;
import org.ontoware.rdf2go.model.node.NodeOrVariable;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.Variable;

/**
 * Models serialized as RDF/XML strings, as the web services pass them.
 */
public class TripleStoreUtils {

	public static String getStringSerialization(Model m) {
		StringWriter out = new StringWriter();
		try {
			// The same syntax that getModelFromSerialization reads back.
			m.writeTo(out, Syntax.RdfXml);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toString();
	}

	/** An open model read from the serialization. */
	public static Model getModelFromSerialization(String serialization) {
		Model m = RDF2Go.getModelFactory().createModel();
		// RDF2Go models must be opened before they are read or written. The caller owns the
		// returned open model.
		m.open();
		try {
			m.readFrom(new StringReader(serialization), Syntax.RdfXml);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return m;
	}

	/** True for null and for a model without statements; false for anything that is not RDF/XML. */
	public static boolean isEmptySerializedModel(String serialization) {
		if (serialization == null) {
			return true;
		}
		try {
			return getModelFromSerialization(serialization).isEmpty();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The union of both models. */
	public static String combineSerializedModels(String first, String second) {
		// Both strings must parse, or the exception propagates. A model is a set of statements, so
		// duplicates collapse.
		Model m = getModelFromSerialization(first);
		m.addModel(getModelFromSerialization(second));
		return getStringSerialization(m);
	}

	/** The first subject of a matching statement, or null. */
	public static String getFindStatementsSubjectFromSerializedModel(String serialization, Variable s, URI p, URI o) {
		// Which match comes first is the order the model iterates in, not document order.
		ClosableIterator<Statement> it = getModelFromSerialization(serialization).findStatements(s, p, o);
		String subject = it.hasNext() ? it.next().getSubject().toString() : null;
		// Closing releases the store's iteration resources.
		it.close();
		return subject;
	}

	public static int getStatementsCount(Model m, Variable s, URI p, NodeOrVariable o) {
		int count = 0;
		ClosableIterator<Statement> it = m.findStatements(s, p, o);
		// next() only advances; the statement itself is dropped.
		for (; it.hasNext(); it.next()) {
			count++;
		}
		it.close();
		return count;
	}
}
