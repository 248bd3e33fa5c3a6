/*
 * Checks that a PNG in the test data comes back as a string of an expected length, and that a path
 * outside the served folders is refused.
 */
package dfki.km.medico.file.ws;

import dfki.km.medico.common.resources.MedicoResource;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

public class WSFileAccessTest
{
    
    @Test
    public void testGetFileAsString()
    {
        
        String sFile = 
                "src/test/resources/data/sampleImages/imagesPNG01/2149.png";
        
        MedicoResource mr = 
                new MedicoResource(new File(sFile));
        
        String s = WSFileAccess.getFileAsString(mr.getJavaURI().toString());
        
        Assert.assertEquals((long) 59242, (long) s.length());
        
    }
    
    @Test(expected = IllegalArgumentException.class)
    public void testFileOutsideTheServedFolderIsRefused()
    {
        // A plain absolute path, not a URI, is passed, and the test expects it to be refused with
        // an IllegalArgumentException.
        WSFileAccess.getFileAsString(new File("pom.xml").getAbsolutePath());
    }
    
}
