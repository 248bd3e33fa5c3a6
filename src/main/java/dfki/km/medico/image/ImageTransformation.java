/*
 * Produces altered copies of medical images: a contrast window derived from a min/max intensity
 * range, a black border of a given width, or black everywhere outside a polygon. Each method that
 * returns a MedicoResource first creates an empty file under /tmp, named from ResourceResolver's
 * temporary string. It writes the result there and hands back a resource pointing at that file. If
 * creating the file throws an IOException, the stack trace is printed and null is returned, so
 * callers must check for null.
 */
package dfki.km.medico.image;

import dfki.km.medico.common.image.contrast.AdjustContrastApplications;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.ResourceResolver;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Polygon;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ImageTransformation
{
     
    private static final Logger logger = Logger.getRootLogger();
    
    public static void adaptToTissueType(
            MedicoResource mrURI, MedicoResource mrURIOut, int min, int max)
    {
        
        // Window is the width of the range and level sits half a window below max: with min 40 and
        // max 80 the window is 40 and the level 60. Because of the absolute value, a reversed
        // range (min 80, max 40) gives window 40 but level 20. Integer division drops the half, so
        // a window of 41 gives a half-window of 20.
        Integer iWindow = 
                Math.abs(max-min);
        
        Integer iLevel = 
                max-
                iWindow/2;
        
        AdjustContrastApplications.adaptContrastWindow(mrURI, mrURIOut, iLevel, iWindow);
        
    }
    
    
    public static MedicoResource adaptToTissueType(
            MedicoResource mrURI, int min, int max)
    {
        /*
         * Creates a temp file
         */
        try
        {
            
            // This temp file carries no extension, unlike the TIFF files made by the methods
            // below.
            String sNewFile = 
                    "/tmp/"+ResourceResolver.getTemporaryString();
            new File(sNewFile).createNewFile();
            
            MedicoResource mrTemp = 
                    new MedicoResource(new File(sNewFile).toURI());
            
            ImageTransformation.adaptToTissueType(mrURI, mrTemp, min, max);
            
            return mrTemp;
            
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Remove surrounding margin defined by iPixels value.
     * @param iPixels 
     */
    public static MedicoResource removeMargin(MedicoResource mrURI, int iPixels)
    {
        /*
         * Creates a temp file
         */
        try
        {
            
            String sNewFile = 
                    "/tmp/"+ResourceResolver.getTemporaryString()+".tif";
            new File(sNewFile).createNewFile();
            
            MedicoResource mrTemp = 
                    new MedicoResource(new File(sNewFile).toURI());
            
            
            ImagePlus imageIn = 
                    new ImagePlus(mrURI.getFile().getAbsolutePath());

            ImageProcessor processorIn = imageIn.getProcessor();

            processorIn.setColor(Color.BLACK);
            
            // Top and bottom bands: for each column the first and last iPixels rows are painted.
            // With iPixels 0 or less nothing is drawn, and with iPixels at least half the height
            // the bands meet.
            for(int i=0; i< imageIn.getWidth(); i++)
            {
                for(int j=0; j< iPixels; j++)
                {
                    
                    processorIn.drawDot(i, imageIn.getHeight()-1-j);
                    processorIn.drawDot(i, j);
                }
            }
            
            // Left and right bands are painted the same way over every row, so the corners are
            // painted twice.
            for(int i=0; i< imageIn.getHeight(); i++)
            {
                for(int j=0; j< iPixels; j++)
                {
                    processorIn.drawDot(j, i);
                    processorIn.drawDot(imageIn.getWidth()-1-j, i);
                }
            }

            FileSaver imageSaver= new FileSaver(imageIn);
            // The empty file created earlier is overwritten here with the TIFF.
            imageSaver.saveAsTiff(sNewFile);
            
            return mrTemp;
            
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return null;
        
    }


    /**
     * Remove all pixels besides this polygon.
     */
    public static MedicoResource removeBesidesPolygon(MedicoResource mrURI, Polygon p)
    {
        
        /*
         * Creates a temp file
         */
        try
        {
            
            String sNewFile = 
                    "/tmp/"+ResourceResolver.getTemporaryString()+".tif";
            new File(sNewFile).createNewFile();
            
            MedicoResource mrTemp = 
                    new MedicoResource(new File(sNewFile).toURI());
            
            
            ImagePlus imageIn = 
                    new ImagePlus(mrURI.getFile().getAbsolutePath());

            ImageProcessor processorIn = imageIn.getProcessor();

            processorIn.setColor(Color.BLACK);

            // Every pixel whose coordinates the freehand ROI does not contain is painted black,
            // one containment test per pixel, width times height tests in all.
            Roi rNew = new PolygonRoi(p, Roi.FREEROI);
            
            for(int i=0; i< imageIn.getWidth(); i++)
            {
                for(int j=0; j< imageIn.getHeight(); j++)
                {
                    if(!rNew.contains(i, j))
                    processorIn.drawDot(i, j);
                }
            }

            FileSaver imageSaver= new FileSaver(imageIn);
            imageSaver.saveAsTiff(sNewFile);
            
            return mrTemp;
            
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return null;
        
    }
}
