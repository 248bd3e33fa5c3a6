/*
 * Turns annotated image regions into a trained classifier for one anatomical concept. generate
 * runs a SPARQL query over a knowledge model to find images whose regions carry an annotation
 * typed with the given entity, optionally limited to the images of a container. Each region is
 * read back as a rectangle, ellipse, point or polygon, cropped from its image with ImageJ, saved
 * as a temporary TIFF and listed in a fresh image container. That container model goes to
 * ClassifierApplications to build a SURF classifier in the output directory, and the classifier
 * model merged with the container model is returned. The overload without a model argument uses
 * the annotation store's model as its knowledge source.
 */
package dfki.km.medico.fe;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.ResourceResolver;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.demo.gui.bodyRegionDetector.BRConverter;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mano_Point2D;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegion;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionEllipse;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionPoint2D;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionPolygon;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionRectangle;
import dfki.km.medico.tsa.generated.unified.Mieo_InformationElement;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;
import dfki.km.medico.tsa.generated.unified.Thing;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.QueryResultTable;
import org.ontoware.rdf2go.model.QueryRow;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.URI;

public class ClassifierGenerator {

    private TripleStoreConnectionMedico tscKnowledge;
    /**
     * Connection to the temporary data store; its model is the knowledge source for the overload
     * that takes no model.
     */
    private TripleStoreConnection tscAnnotations;
    private static final Logger logger = Logger.getRootLogger();

    /**
     * The log4j path is relative to the working directory, so logging setup depends on where the
     * process is started; the annotation connection comes from the shared connection manager.
     */
    public ClassifierGenerator()
    {
        // configure log4j
        PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
        this.tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
    }

    /**
     * Searches the annotation store (the temp data connection) for the annotated image regions.
     */
    public Model generate(Mmo_AnatomicalEntity entity, Mwo_ImageContainer imageContainer, String sPath)
    {
        // Reads the store's model at call time, so statements added to the store before this call
        // are searched; sPath becomes the output directory.
        return generate(tscAnnotations.getModel(), entity, imageContainer, sPath);
    }

    /**
     * entity must be non-null because its string form goes into the query and names the
     * classifier; a null or empty imageContainer means no image restriction; outputDir receives
     * the classifier files, which are read back at the end.
     */
    public Model generate(Model mKnowledge, Mmo_AnatomicalEntity entity, Mwo_ImageContainer imageContainer,
            String outputDir)
    {
        // Wraps the knowledge model so each region's rdf:type can be looked up and typed region
        // views built over the same statements.
        TripleStoreConnectionMedico tscm = new TripleStoreConnectionMedico();
        tscm.addModel(mKnowledge);

        // Separate in-memory model that holds only the container of cropped images; it is the
        // training input and is merged into the result.
        Model m = RDF2Go.getModelFactory().createModel();
        m.open();
        Mwo_ImageContainer ic = new Mwo_ImageContainer(m, true);

        // Filter
        List<Node> list = new ArrayList<Node>();
        // A null container leaves the list empty, so no FILTER is added and every annotated image
        // in the model qualifies.
        if (imageContainer != null)
        {
            ClosableIterator<Node> it = imageContainer.getAllMwo_containsObjects_asNode();
            while (it.hasNext())
            {
                list.add(it.next());
            }
            it.close();
        }
        String sFilter = "";
        if (list.size() > 0)
        {
            sFilter += "FILTER (";
            for (Node n : list)
            {
                // "FILTER (" is exactly 8 characters, so the separator is skipped for the first
                // term and added before each later one: images a and b give FILTER (?Image = <a>
                // || ?Image = <b>).
                if (sFilter.length() > 8)
                {
                    sFilter += " || ";
                }
                sFilter += "?Image = " + "<" + n + ">";
            }
            sFilter += ")";
        }

        // Query for every picture region (bounding box)
        String sQueryPrefix = "PREFIX rdfs:<http://www.w3.org/2000/01/rdf-schema#>\n"
                + "PREFIX rdf:<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
                + "PREFIX owl:<http://www.w3.org/2002/07/owl#>\n"
                + "PREFIX fma: <http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#>\n"
                + "PREFIX mano: <http://ontologies.example/medico/unified.owl#mano:>"
                + "\n"
                + "PREFIX mieo: <http://ontologies.example/medico/unified.owl#mieo:>\n"
                + "PREFIX mwo: <http://ontologies.example/medico/unified.owl#mwo:>\n\n";

        // One result row per image–region pair whose annotation's anatomical instance is of the
        // entity's class; a region linked from two images yields two rows and two crops.
        String sQuery = sQueryPrefix + "SELECT ?Image ?ImageRegion" + "\n" + "WHERE {" + "\n";
        sQuery += "?Image <" + Mieo_InformationElement.MANO_HASCOMPONENT + "> " + "?ImageRegion." + "\n";

        if (list.size() > 0)
        {
            // SPARQL applies a FILTER to its whole group, so placing it before the remaining
            // patterns does not change the results.
            sQuery += sFilter + "\n";
        }

        sQuery += "?ImageRegion <" + Mieo_InformationElement.MANO_HASANNOTATION + "> "
                + "?ImageAnnotation." + "\n" + "?ImageAnnotation" + " <"
                + Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION + "> " + "?AnatomicalInstance."
                + "\n" + "?AnatomicalInstance" + " " + "rdf:type" + " <" + entity.toString() + ">" + "\n"
                + "}";

        QueryResultTable sqr = mKnowledge.sparqlSelect(sQuery);

        ClosableIterator<QueryRow> iterator = sqr.iterator();
        int count = 0;
        while (iterator.hasNext())
        {
            // count includes rows whose region type is unknown and that therefore produce no crop.
            count++;
            QueryRow current = iterator.next();
            Mieo_ImageRegion mieo_imageregion = Mieo_ImageRegion.getInstance(mKnowledge, current
                    .getValue("ImageRegion").asResource());

            // Retrieve Medico resource from the image URL
            Mieo_Image mieo_image = Mieo_Image
                    .getInstance(mKnowledge, current.getValue("Image").asResource());
            ClosableIterator<Node> url = mieo_image.getAllMano_hasImageURL_asNode();
            // Only the first image URL is used; the resource is resolved to a local file so ImageJ
            // can open it by path.
            String sImageUrl = url.next().toString();
            url.close();
            MedicoResource mr = new MedicoResource(sImageUrl);

            ImagePlus imageIn = new ImagePlus(mr.getFile().getAbsolutePath());
            ImageProcessor processorIn = imageIn.getProcessor();

            // The region's type decides the ROI shape; the four checks compare against different
            // classes, so at most one branch sets rNew.
            URI uType = tscm.getPropertyValue(mieo_imageregion.asResource(), Thing.TYPE).asURI();
            Roi rNew = null;

            if (uType.equals(Mieo_ImageRegionRectangle.RDFS_CLASS))
            {
                Mieo_ImageRegionRectangle ir = Mieo_ImageRegionRectangle.getInstance(tscm.getModel(),
                        mieo_imageregion.asResource());
                Mano_Point2D p2dUL = ir.getAllMano_hasUpperLeftCoordinate().next();
                Mano_Point2D p2dLR = ir.getAllMano_hasLowerRightCoordinate().next();
                System.out.println(p2dUL.getAllMano_hasXcoordinate());
                int ULX = p2dUL.getAllMano_hasXcoordinate().next().intValue();
                int ULY = p2dUL.getAllMano_hasYcoordinate().next().intValue();
                int LRX = p2dLR.getAllMano_hasXcoordinate().next().intValue();
                int LRY = p2dLR.getAllMano_hasYcoordinate().next().intValue();
                // Width and height are lower-right minus upper-left: UL (10,20) and LR (50,80)
                // give a 40×60 box at (10,20); every coordinate takes the first value found.
                rNew = new Roi(ULX, ULY, LRX - ULX, LRY - ULY);
                rNew.setName(ir.getAllLabel().next());
            }
            if (uType.equals(Mieo_ImageRegionEllipse.RDFS_CLASS))
            {
                Mieo_ImageRegionEllipse ir = Mieo_ImageRegionEllipse.getInstance(tscm.getModel(),
                        mieo_imageregion.asResource());
                Mano_Point2D p2dUL = ir.getAllMano_hasUpperLeftCoordinate().next();
                Mano_Point2D p2dLR = ir.getAllMano_hasLowerRightCoordinate().next();
                int ULX = p2dUL.getAllMano_hasXcoordinate().next().intValue();
                int ULY = p2dUL.getAllMano_hasYcoordinate().next().intValue();
                int LRX = p2dLR.getAllMano_hasXcoordinate().next().intValue();
                int LRY = p2dLR.getAllMano_hasYcoordinate().next().intValue();
                // Same corner arithmetic as the rectangle, so the corners bound the ellipse.
                rNew = new OvalRoi(ULX, ULY, LRX - ULX, LRY - ULY);
                rNew.setName(ir.getAllLabel().next());
            }
            if (uType.equals(Mieo_ImageRegionPoint2D.RDFS_CLASS))
            {
                Mieo_ImageRegionPoint2D ir = Mieo_ImageRegionPoint2D.getInstance(tscm.getModel(),
                        mieo_imageregion.asResource());
                Mano_Point2D p2d = ir.getAllMano_hasCoordinate().next();
                int X = p2d.getAllMano_hasXcoordinate().next().intValue();
                int Y = p2d.getAllMano_hasYcoordinate().next().intValue();
                rNew = new PointRoi(X, Y);
                rNew.setName(ir.getAllLabel().next());
            }
            if (uType.equals(Mieo_ImageRegionPolygon.RDFS_CLASS))
            {
                Mieo_ImageRegionPolygon irp = Mieo_ImageRegionPolygon.getInstance(tscm.getModel(),
                        mieo_imageregion.asResource());
                // Converting the string serialization of a polygon to a polygon
                String serializedPolygon = irp.getAllMano_hasPolygonAsStringSerialization().next();
                // The polygon is rebuilt from its string form and used as a freehand ROI.
                rNew = new PolygonRoi(BRConverter.stringToPolygon(serializedPolygon), Roi.FREEROI);
                rNew.setName(irp.getAllLabel().next());
            }
            if (rNew != null)
            {
                // The ROI must be set before crop(), which cuts the processor to the ROI's
                // bounding rectangle; for ellipses and polygons the crop is that rectangle, not
                // the exact outline.
                imageIn.setRoi(rNew);

                ImageProcessor processorRoi = processorIn.crop();
                ImagePlus imageOut = new ImagePlus("", processorRoi);

                FileSaver imageSaver = new FileSaver(imageOut);

                // Each crop gets its own new temporary file, so several regions from one image are
                // kept apart.
                MedicoResource mrOut = new MedicoResource(MedicoResource
                        .createTemporaryFile("pic", "tif"));

                imageSaver.saveAsTiff(mrOut.getFile().getAbsolutePath());
                // The saved crop's URI joins the container; these files are the training images.
                ic.addMwo_containsObjectsUri(mrOut.getRDF2GoURI());
            } else
            {
                // Regions of any other type are logged and skipped, not cropped.
                logger.info("type of image region is unknown");
            }

        }
        iterator.close();

        logger.info("Found " + count + " image regions containing the desired concept "
                + entity.toString());

        // Build a SURF classifier from the cropped images
        ClassifierApplications ca = new ClassifierApplications();
        String sConcept = entity.toString();
        // Reduces the entity URI to its local name:
        // ...fmaOwlDlComponent_2_0#Lumbar_vertebral_column becomes
        // "/fmaOwlDlComponent_2_0#Lumbar_vertebral_column" and then "Lumbar_vertebral_column";
        // without a '#' indexOf returns -1, so the leading slash stays.
        sConcept = sConcept.substring(sConcept.lastIndexOf("/"));
        sConcept = sConcept.substring(sConcept.indexOf("#") + 1);

        // Append a temporary suffix to the concept name
        String sConceptTemporary = sConcept + ResourceResolver.getTemporaryString();

        // Builds the classifier from the TIFF files listed in m, using "tif" as the file extension
        // and "SURF" as the method, writing into outputDir.
        Model mNew = ca.createClassifier(m, sConceptTemporary, outputDir, "tif", "SURF");

        // Adds the container statements so the returned model also names the training crops.
        mNew.addModel(m);

        dfki.km.medico.fe.model.Model featureModel = new
                dfki.km.medico.fe.model.Model();
        // Loads back the model just written to outputDir; it is used only to log its feature
        // frequencies.
        featureModel.loadModel(outputDir);
        logger.info("Classifier feature frequency table: " +
                featureModel.
                getFeaturesFrequencies());

        return mNew;
    }

}
