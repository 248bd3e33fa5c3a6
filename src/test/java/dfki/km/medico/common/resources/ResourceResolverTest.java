/*
 * Pins how ResourceResolver handles names and paths: file extensions, local paths of file and
 * WebDAV URLs, and directory listings that find nothing.
 */
package dfki.km.medico.common.resources;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

public class ResourceResolverTest {

	@Test
	public void testExtensionsWithAndWithoutDot() {
		// Only the last path segment counts, so the dot in a.b is ignored; the static helper drops
		// the dot, while MedicoResource keeps it.
		Assert.assertEquals("dcm", ResourceResolver.getFileNameExtension("https://host/a.b/19.dcm"));
		Assert.assertEquals("", ResourceResolver.getFileNameExtension("https://host/a.b/19"));
		Assert.assertEquals(".png", new MedicoResource("src/x/2149.png").getFileNameExtension());
	}

	@Test
	public void testLocalPathsOfUris() {
		Assert.assertEquals(new File("src/x").getAbsolutePath(),
				ResourceResolver.getFilePathWithOutProtocol(new File("src/x").toURI().toString()));
		// An https URL maps to its host plus path under the folder named by the webdav.mirror
		// setting.
		Assert.assertEquals(new File(WebDavAccess.setting("webdav.mirror"), "webdav.example/medico/a.dcm").getAbsolutePath(),
				ResourceResolver.getFilePathWithOutProtocol("https://webdav.example/medico/a.dcm"));
	}

	@Test
	public void testChildrenAreNullWhenNoneMatch() {
		String dir = "src/test/resources/data/sampleImages/imagesPNG01";
		// No matching file and a missing folder both give null, not an empty array.
		Assert.assertNull(ResourceResolver.getChildren(dir, ".vec", true));
		Assert.assertEquals("2149.png", ResourceResolver.getChildren(dir, ".png", false)[0]);
		Assert.assertNull(ResourceResolver.getChildren("src/test/resources/no-such-folder", true));
	}
}
