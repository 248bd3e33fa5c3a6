package dfki.km.medico.fe.metadata.common;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.TagFromName;

import dfki.km.medico.common.resources.MedicoResource;

/**
 * Reads the attributes of a DICOM file's header (PixelMed).
 */
public class DicomHeaderExtractor {

	/**
	 * A second load reads into the same list, so attributes of the first file that the second
	 * lacks remain.
	 */
	private final AttributeList attributes = new AttributeList();

	/** Reads the header, up to the pixel data. */
	public void loadDicomFile(MedicoResource dicomFile) {
		try {
			// Stops at the pixel data, so only the header is read.
			attributes.read(dicomFile.getFile().getAbsolutePath(), TagFromName.PixelData);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (DicomException e) {
			// A malformed file becomes IllegalArgumentException and an I/O failure
			// UncheckedIOException, so callers can tell them apart.
			throw new IllegalArgumentException(e);
		}
	}

	/** The attribute's value, or null when it is absent or empty. */
	public String getStringAttribute(AttributeTag tag) {
		return Attribute.getSingleStringValueOrNull(attributes, tag);
	}
}
