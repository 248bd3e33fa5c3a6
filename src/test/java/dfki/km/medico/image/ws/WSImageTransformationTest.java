/*
 * Runs the contrast web method on a PNG and a DICOM sample and checks that an output file appears.
 * Then it checks that a target outside the served folders is refused without any file being
 * written.
 */
package dfki.km.medico.image.ws;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.ResourceResolver;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Test;

public class WSImageTransformationTest
{
    
    private static final Logger logger = Logger.getRootLogger();
    
    public WSImageTransformationTest()
    {
        
        // initialise log4j
        PropertyConfigurator.configure(
                "src/main/resources/config/log4j.properties");
        
    }
    
    @Test
    public void testAdaptContrastWindow()
    {
        
        // Configured again here as well as in the constructor; JUnit creates a fresh instance per
        // test, so the constructor has already run.
        PropertyConfigurator.configure(
                "src/main/resources/config/log4j.properties");
        
            
            // test a png image
            
            String sFileIn = 
                    "src/test/resources/data/sampleImages/imagesPNG01/2149.png";
            
            MedicoResource mFileIn = 
                    new MedicoResource(new File(sFileIn));
            
            String sFileOut = 
                    "src/test/resources/data/sampleImages/imagesPNG01/2149_cw.png";
            
            MedicoResource mFileOut = 
                    new MedicoResource(new File(sFileOut));
            // Deleting any leftover output first makes the existence check below reflect this run
            // only, and the second delete leaves the data folder as it was.
            ResourceResolver.delete(sFileOut);
            
            WSImageTransformation.adaptContrastWindow(
                    mFileIn.getJavaURI().toString(), 
                    mFileOut.getJavaURI().toString(), 100, 100);
            
            Assert.assertTrue(ResourceResolver.exists(sFileOut));
            ResourceResolver.delete(sFileOut);
            
            
            // test DICOM
            
            sFileIn = 
            	"src/test/resources/data/sampleImages/imagesDICOM01/1.dcm";
            
            mFileIn = new MedicoResource(new File(sFileIn));
            
            sFileOut = 
                    "src/test/resources/data/sampleImages/imagesDICOM01/1_cw.png";
            
            mFileOut = 
                    new MedicoResource(new File(sFileOut));
            ResourceResolver.delete(sFileOut);
            
            // The DICOM input is also written out as PNG, with the same level 100 and window 100.
            WSImageTransformation.adaptContrastWindow(
                    mFileIn.getJavaURI().toString(), 
                    mFileOut.getJavaURI().toString(), 100, 100);
            
            Assert.assertTrue(ResourceResolver.exists(sFileOut));
            ResourceResolver.delete(sFileOut);
            
    }
    
    @Test
    public void testTargetOutsideTheServedFolderIsRefused()
    {
        File fileOut = new File("target/2149_cw.png");
        // Removing any earlier file first keeps the assertFalse below from failing on a leftover.
        fileOut.delete();
        try
        {
            WSImageTransformation.adaptContrastWindow(
                    new File("src/test/resources/data/sampleImages/imagesPNG01/2149.png").getAbsolutePath(),
                    fileOut.getAbsolutePath(), 100, 100);
            // Reached only if no exception was thrown. The AssertionError from fail is not an
            // IllegalArgumentException, so the catch below does not swallow it.
            Assert.fail("a target outside the served folder was accepted");
        }
        catch (IllegalArgumentException e)
        {
            // The refusal must come before any writing, so the target file must still be absent.
            Assert.assertFalse(fileOut.exists());
        }
    }
    
}
