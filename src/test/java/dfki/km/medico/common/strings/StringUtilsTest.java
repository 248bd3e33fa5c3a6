/*
 * Checks that StringUtils.decodeString inverts encodeToString for any list and passes unencoded
 * text through as a single element.
 */
package dfki.km.medico.common.strings;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void testDecodeReversesEncodeForAnyContent() {
		// The items hold colons, digits, XML, an empty string and a newline, so their content
		// cannot confuse the framing.
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("<rdf:RDF xmlns:a=\"x\">12:3</rdf:RDF>", "", "4:abc", "\n"));
		Assert.assertEquals(list, Arrays.asList(StringUtils.decodeString(StringUtils.encodeToString(list))));
	}

	@Test
	public void testTextThatWasNeverEncodedComesBackWhole() {
		String model = "<?xml version=\"1.0\"?><rdf:RDF/>";
		Assert.assertArrayEquals(new String[] { model }, StringUtils.decodeString(model));
	}
}
