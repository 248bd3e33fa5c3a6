package dfki.km.medico.fe.metadata.bodyRegion;

import com.pixelmed.dicom.TagFromName;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.fe.metadata.common.DicomHeaderExtractor;

/**
 * The body region that a DICOM file's header names (Body Part Examined, 0018,0015).
 */
public class DicomBodyRegion {

	/** The body part examined, or null when the header has none. */
	public String process(MedicoResource dicomFile) {
		// A fresh extractor, so the header is read on every call.
		DicomHeaderExtractor header = new DicomHeaderExtractor();
		// An unreadable file fails unchecked.
		header.loadDicomFile(dicomFile);
		return header.getStringAttribute(TagFromName.BodyPartExamined);
	}
}
