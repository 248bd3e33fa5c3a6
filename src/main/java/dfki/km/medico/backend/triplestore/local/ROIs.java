/*
 * Manages the image regions of one image by keeping two lists aligned by index: ImageJ Roi shapes
 * and the matching region resources in an RDF model. addRoi writes a shape into the model and
 * appends to both lists. removeRoi deletes the region's statements and the entry at the same index
 * in both lists. retrieveIRs clears both lists and rebuilds them from the image's hasComponent
 * links, so it must run after the model changes from outside, as connectWithTripleStore and
 * loadIRs do. saveIRs writes the whole model to a file. Anatomical and disease annotations are
 * attached to, and queried from, a region by its list index.
 */
package dfki.km.medico.backend.triplestore.local;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.demo.gui.bodyRegionDetector.BRConverter;
import dfki.km.medico.fe.common.MatchedImageRegion;
import dfki.km.medico.fe.common.MatchedImageRegionConverter;
import dfki.km.medico.tsa.generated.unified.Mano_Coordinate;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mano_Point2D;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegion;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionEllipse;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionPoint2D;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionPolygon;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegionRectangle;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mmo_Disease;
import dfki.km.medico.tsa.generated.unified.Thing;

import ij.gui.OvalRoi;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.QueryResultTable;
import org.ontoware.rdf2go.model.QueryRow;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;

/**
 * Controller for ImageRegions.
 * Adds ImageRegions to the RDF model of an image and manages their annotations.
 */
public class ROIs {

	//TODO make variable
	//TODO make image specific ROIs and connectionpoint
	List<Roi> alRois = new ArrayList<Roi>();
	/**
	 * Entry i is the model resource for the shape in alRois at index i; every method that adds or
	 * removes entries changes both lists together.
	 */
	List<Mieo_ImageRegion> alIRs = new ArrayList<Mieo_ImageRegion>();
	TripleStoreConnection tscm = new TripleStoreConnectionMedico();
	/**
	 * URI of the image whose regions are managed; used as the subject for hasComponent links when
	 * adding, removing and querying.
	 */
	URI resource;
	Mieo_Image image;

	public ROIs( final URI resource ){
		this.resource = resource;
	}

	/**
	 * Swaps in another connection and rebuilds both lists from its model, dropping any regions
	 * held only in the previous lists.
	 */
	public void connectWithTripleStore( final TripleStoreConnectionMedico tripleStoreConnectionMedico ){
		tscm = tripleStoreConnectionMedico;
		retrieveIRs();
	}

	public Model getModel(){
		return tscm.getModel();		
	}

	public void addRoi(Roi r) {
		// Only these types have an image region class, and a polygon region needs its label; any other
		// ROI would put alRois and alIRs out of step.
		if( r.getType()!=Roi.RECTANGLE && r.getType()!=Roi.OVAL && r.getType()!=Roi.POINT && (r.getType()!=Roi.FREEROI || r.getName()==null) ){
			throw new IllegalArgumentException("ROI type not supported: "+r.getTypeAsString());
		}
		alRois.add(r);

		Mieo_Image mieo_Image;
		// The image resource is created on first use and given an image URL equal to its own URI;
		// later calls reuse it.
		if( !Mieo_Image.hasInstance( tscm.getModel(),resource ) ){
			mieo_Image = new Mieo_Image(tscm.getModel(),resource,true);
			mieo_Image.addMano_hasImageURL(resource); //TODO make templatelike and customizable
		}else{
			mieo_Image = Mieo_Image.getInstance( tscm.getModel(),resource );
		}

		if(r.getType()==Roi.RECTANGLE){
			// An ImageJ rectangle polygon lists its corners clockwise from upper left, so points 0
			// and 2 are opposite corners; for Roi(10,20,30,40), UL is (10,20) and LR is (40,60).
			Polygon poly = r.getPolygon();
			Mieo_ImageRegionRectangle irr = new Mieo_ImageRegionRectangle(tscm.getModel(), true);
			Mano_Point2D p2dUL = new Mano_Point2D(tscm.getModel(), true);
			p2dUL.addMano_hasXcoordinate((float)poly.xpoints[0]);
			p2dUL.addMano_hasYcoordinate((float)poly.ypoints[0]);
			irr.setMano_hasUpperLeftCoordinate(p2dUL);
			Mano_Point2D p2dLR = new Mano_Point2D(tscm.getModel(), true);
			p2dLR.addMano_hasXcoordinate((float)poly.xpoints[2]);
			p2dLR.addMano_hasYcoordinate((float)poly.ypoints[2]);
			irr.setMano_hasLowerRightCoordinate(p2dLR);
			alIRs.add( irr );
			mieo_Image.addMano_hasComponent(irr);
		}
		if(r.getType()==Roi.OVAL){
			// An ellipse is stored as its bounding box; for x=5, y=5, width 10, height 4 the
			// corners are (5,5) and (15,9).
			Rectangle rect = r.getBoundingRect();
			Mieo_ImageRegionEllipse ire = new Mieo_ImageRegionEllipse(tscm.getModel(), true);
			Mano_Point2D p2d = new Mano_Point2D(tscm.getModel(), true);
			p2d.addMano_hasXcoordinate((float)rect.x);
			p2d.addMano_hasYcoordinate((float)rect.y);
			ire.setMano_hasUpperLeftCoordinate(p2d);

			p2d = new Mano_Point2D(tscm.getModel(), true);
			p2d.addMano_hasXcoordinate((float)rect.x+rect.width);
			p2d.addMano_hasYcoordinate((float)rect.y+rect.height);
			ire.setMano_hasLowerRightCoordinate(p2d);
			alIRs.add( ire );
			mieo_Image.addMano_hasComponent(ire);
		}
		if(r.getType()==Roi.POINT){
			// Only the first point of the ROI is stored, so a multi-point ROI is reduced to one
			// coordinate.
			PointRoi rAct = (PointRoi) r;
			Mieo_ImageRegionPoint2D ire = new Mieo_ImageRegionPoint2D(tscm.getModel(), true);
			Mano_Point2D p2d = new Mano_Point2D(tscm.getModel(), true);
			p2d.addMano_hasXcoordinate((float)rAct.getPolygon().xpoints[0]);
			p2d.addMano_hasYcoordinate((float)rAct.getPolygon().ypoints[0]);
			ire.setMano_hasCoordinate(p2d);
			alIRs.add( ire );
			mieo_Image.addMano_hasComponent(ire);
		}

		if(r.getType()==Roi.FREEROI){
			Polygon poly = r.getPolygon();
			Mieo_ImageRegionPolygon irp = new Mieo_ImageRegionPolygon(tscm.getModel(), true);
			// The polygon is kept as one string made by BRConverter, and retrieveIRs parses it
			// back with stringToPolygon; the ROI's name becomes the region label.
			irp.addMano_hasPolygonAsStringSerialization( BRConverter.polygonToString(poly) );
			irp.addLabel(r.getName());
			alIRs.add( irp );
			mieo_Image.addMano_hasComponent(irp);
		}
	}

	public void addRoi( MatchedImageRegion mri ){
		ArrayList<MatchedImageRegion> al = new ArrayList<MatchedImageRegion>();
		al.add(mri);
		MatchedImageRegionConverter mirc = new MatchedImageRegionConverter( al );
		// Only the bounding rectangle of the matched region is kept; a Roi built from a Rectangle
		// is of RECTANGLE type, so it is stored as a rectangle region.
		Roi r = new Roi(mirc.getRectangularBounding(0));
		addRoi(r);		
	}

	public void removeRoi(int i) {
		// The coordinate point nodes are reached through the region's properties, so they are
		// deleted first, while those properties still exist.
		int iType = alRois.get(i).getType();
		if(iType==Roi.RECTANGLE){
			Mieo_ImageRegionRectangle ir = (Mieo_ImageRegionRectangle)alIRs.get(i);
			Mano_Point2D.deleteAllProperties(tscm.getModel(), ir.getAllMano_hasLowerRightCoordinate().next().asResource());
			Mano_Point2D.deleteAllProperties(tscm.getModel(), ir.getAllMano_hasUpperLeftCoordinate().next().asResource());
			Mieo_ImageRegionRectangle.deleteAllProperties(tscm.getModel(), alIRs.get(i).asURI());
		}
		if(iType==Roi.OVAL){
			Mieo_ImageRegionEllipse ir = (Mieo_ImageRegionEllipse)alIRs.get(i);
			Mano_Point2D.deleteAllProperties(tscm.getModel(), ir.getAllMano_hasLowerRightCoordinate().next().asResource());
			Mano_Point2D.deleteAllProperties(tscm.getModel(), ir.getAllMano_hasUpperLeftCoordinate().next().asResource());
			Mieo_ImageRegionRectangle.deleteAllProperties(tscm.getModel(), alIRs.get(i).asURI());
		}
		if(iType==Roi.POINT){
			Mieo_ImageRegionPoint2D ir = (Mieo_ImageRegionPoint2D)alIRs.get(i);
			Mano_Point2D.deleteAllProperties(tscm.getModel(),((Mano_Coordinate) ir.getAllMano_hasCoordinate().next()).asResource());
			Mieo_ImageRegionRectangle.deleteAllProperties(tscm.getModel(), alIRs.get(i).asURI());
		}
		if(iType==Roi.FREEROI){
			Mieo_ImageRegionPolygon.deleteAllProperties(tscm.getModel(), alIRs.get(i).asURI());
		}
		// Unlinks the region from the image, so a later retrieveIRs no longer finds it; both list
		// entries are then removed at the same index to keep the lists aligned.
		tscm.getModel().removeStatement(resource, Mieo_Image.MANO_HASCOMPONENT, alIRs.get(i).asURI());
		alRois.remove(i);
		alIRs.remove(i);
	}

	public Roi getRoi(int i){
		return alRois.get(i);
	}

	public Mieo_ImageRegion getMieoImageRegion(int i){
		// Fails with a NullPointerException carrying a message when the slot is null; an index out
		// of range throws from the list itself.
		if( alIRs.get(i)!=null )
			return alIRs.get(i);
		else
			throw new NullPointerException("This Mieo_ImageRegion is not set!");
	}

	public int size(){
		// Counted from alRois, which holds the same number of entries as alIRs.
		return alRois.size();
	}

	public List<String> listLabels(){
		List<String> alS = new ArrayList<String>();
		// ROIs rebuilt by retrieveIRs are given no name, so their entries here are null.
		for(Roi r : alRois){
			alS.add(r.getName());
		}
		return alS;
	}

	public List<String> listTypes(){
		List<String> alS = new ArrayList<String>();
		for(Roi r : alRois){
			alS.add(r.getTypeAsString());
		}
		return alS;
	}
	public void retrieveIRs(){
		// Both lists are cleared first, so repeated calls rebuild them rather than adding
		// duplicates.
		alIRs.clear();
		alRois.clear();

		//RETRIEVE
		String query = 
				"SELECT ?ir WHERE {" +
						"<"+resource+"> <"+Mieo_Image.MANO_HASCOMPONENT +">"+" ?ir ."+
						"      }";
		QueryResultTable currentQueryResult = tscm.getModel().sparqlSelect( query );

		ClosableIterator<QueryRow> rows = currentQueryResult.iterator();
		while( rows.hasNext() ){
			QueryRow row = rows.next();
			Resource r = (Resource) row.getValue("ir");
			// The region's rdf:type selects how it is turned back into a shape; components of any
			// other type are skipped and appear in neither list.
			URI uType = tscm.getPropertyValue(r, Thing.TYPE).asURI();			
			if( uType.equals(Mieo_ImageRegionRectangle.RDFS_CLASS) ){
				Mieo_ImageRegionRectangle ir = Mieo_ImageRegionRectangle.getInstance( tscm.getModel(),(Resource) row.getValue("ir"));
				Mano_Point2D p2dUL = ir.getAllMano_hasUpperLeftCoordinate().next();
				Mano_Point2D p2dLR = ir.getAllMano_hasLowerRightCoordinate().next();
				System.out.println( p2dUL.getAllMano_hasXcoordinate() );
				// Coordinates were stored as floats and are truncated to int here.
				int ULX = p2dUL.getAllMano_hasXcoordinate().next().intValue();
				int ULY = p2dUL.getAllMano_hasYcoordinate().next().intValue();
				int LRX = p2dLR.getAllMano_hasXcoordinate().next().intValue();
				int LRY = p2dLR.getAllMano_hasYcoordinate().next().intValue();
				// Width and height are derived from the two corners, the reverse of addRoi: UL
				// (10,20) and LR (40,60) give Roi(10,20,30,40).
				Roi rNew = new Roi(ULX, ULY, LRX-ULX, LRY-ULY);
				alIRs.add( ir );
				alRois.add(rNew);
			}
			if( uType.equals(Mieo_ImageRegionEllipse.RDFS_CLASS) ){
				Mieo_ImageRegionEllipse ir = Mieo_ImageRegionEllipse.getInstance( tscm.getModel(),(Resource) row.getValue("ir"));
				Mano_Point2D p2dUL = ir.getAllMano_hasUpperLeftCoordinate().next();
				Mano_Point2D p2dLR = ir.getAllMano_hasLowerRightCoordinate().next();
				int ULX = p2dUL.getAllMano_hasXcoordinate().next().intValue();
				int ULY = p2dUL.getAllMano_hasYcoordinate().next().intValue();
				int LRX = p2dLR.getAllMano_hasXcoordinate().next().intValue();
				int LRY = p2dLR.getAllMano_hasYcoordinate().next().intValue();
				Roi rNew = new OvalRoi(ULX, ULY, LRX-ULX, LRY-ULY);
				alIRs.add( ir );
				alRois.add(rNew);					
			}
			if( uType.equals(Mieo_ImageRegionPoint2D.RDFS_CLASS) ){
				Mieo_ImageRegionPoint2D ir = Mieo_ImageRegionPoint2D.getInstance( tscm.getModel(),(Resource) row.getValue("ir"));
				ir.getAllMano_hasCoordinate(); 
				Mano_Coordinate next = ir.getAllMano_hasCoordinate().next();

				// The stored coordinate is wrapped as a Mano_Point2D to read its x and y values.
				Mano_Point2D p2d = Mano_Point2D.getInstance( tscm.getModel(), next.asResource() );
				int X = p2d.getAllMano_hasXcoordinate().next().intValue();
				int Y = p2d.getAllMano_hasYcoordinate().next().intValue();		
				Roi rNew = new PointRoi(X, Y);
				alIRs.add( ir );
				alRois.add(rNew);					
			}
			if( uType.equals(Mieo_ImageRegionPolygon.RDFS_CLASS) ){
				Mieo_ImageRegionPolygon irp = Mieo_ImageRegionPolygon.getInstance( tscm.getModel(),(Resource) row.getValue("ir"));
				String serializedPolygon = irp.getAllMano_hasPolygonAsStringSerialization().next();
				Roi rNew = new PolygonRoi( BRConverter.stringToPolygon(serializedPolygon), Roi.FREEROI );				
				alIRs.add( irp );
				alRois.add(rNew);
			}
		}
		// Closes the result iterator once all rows are read.
		rows.close();
	}
    public void loadIRs( final File f ) { 
	    //TODO use different extension for ImageRegions: RDF File since reasoning >> can create annotation
    	if( new File(f.getAbsolutePath()).exists() ){
			try (FileReader reader = new FileReader(f.getAbsolutePath())) {
				// Statements from the file are added to the current model, and read errors are
				// rethrown as an IllegalStateException.
				tscm.getModel().readFrom(reader);
			} catch (ModelRuntimeException | IOException e) {
				throw new IllegalStateException("could not read the regions from " + f, e);
			}
    	}
		retrieveIRs();
	}

	public void saveIRs( final File f ) {
		try (FileWriter writer = new FileWriter( f.getAbsolutePath() )) {
			// Writes the entire model, including any statements that are not about regions, and
			// replaces the file's contents.
			tscm.getModel().writeTo(writer);
		} catch (ModelRuntimeException | IOException e) {
			throw new IllegalStateException("could not save the regions to " + f, e);
		}
	}


	public Mano_ImageAnnotation addAnatomicalAnnotation(final int i,final Mmo_AnatomicalEntity mmo_AnatomicalEntity) {
		// Each call creates a new annotation node and links it to region i, so annotating twice
		// with the same entity yields two annotations.
		Mano_ImageAnnotation mano_ImageAnnotation = new Mano_ImageAnnotation(tscm.getModel(), true);
		mano_ImageAnnotation.addMano_hasAnatomicalAnnotation(mmo_AnatomicalEntity);
		alIRs.get(i).addMano_hasAnnotation(mano_ImageAnnotation);
		return mano_ImageAnnotation;
	}

	public Mano_ImageAnnotation addDiseaseAnnotation(final int i,final Mmo_Disease mmo_Disease) {
		Mano_ImageAnnotation mano_ImageAnnotation = new Mano_ImageAnnotation(tscm.getModel(), true);
		mano_ImageAnnotation.addMano_hasDiseaseAnnotation(mmo_Disease);
		alIRs.get(i).addMano_hasAnnotation(mano_ImageAnnotation);
		return mano_ImageAnnotation;
	}

	public List<String> getAnatomicalAnnotations(int i) {
		List<String> out = new ArrayList<String>();
		// Returns the rdf:type of every anatomical entity reached through region i's annotations;
		// an entity with several types gives several entries.
		String query = 
				"SELECT ?anatomannotlabel WHERE {\n" +
						"<"+alIRs.get(i) +"> <"+Mieo_ImageRegion.MANO_HASANNOTATION+"> ?imageannotation .\n"+
						"?imageannotation <"+Mano_ImageAnnotation.MANO_HASANATOMICALANNOTATION+"> ?anatomannot .\n"+
						"?anatomannot <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> ?anatomannotlabel. "+				
						"      }";
		QueryResultTable currentQueryResult = tscm.getModel().sparqlSelect( query );		
		for( QueryRow row : currentQueryResult ){			
			out.add(row.getValue("anatomannotlabel").toString());
		}
		return out;
	}

	public List<String> getDiseaseAnnotations(int i) {		
		List<String> out = new ArrayList<String>();
		// Same query pattern as getAnatomicalAnnotations, but follows the disease annotation
		// property.
		String query = 
				"SELECT ?anatomannotlabel WHERE {\n" +
						"<"+alIRs.get(i) +"> <"+Mieo_ImageRegion.MANO_HASANNOTATION+"> ?imageannotation .\n"+
						"?imageannotation <"+Mano_ImageAnnotation.MANO_HASDISEASEANNOTATION+"> ?anatomannot .\n"+
						"?anatomannot <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> ?anatomannotlabel. "+				
						"      }";
		QueryResultTable currentQueryResult = tscm.getModel().sparqlSelect( query );		
		for( QueryRow row : currentQueryResult ){			
			out.add(row.getValue("anatomannotlabel").toString());
		}
		return out;

	}
}
