package dfki.km.medico.metadata;

import com.pixelmed.dicom.TagFromName;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.variables.StaticStringsLogging;
import dfki.km.medico.dataTypeConverter.dicomAge2XsdInt.DicomAge2XsdInt;
import dfki.km.medico.dataTypeExpander.DicomBodyPartExaminedSolveDicomInsufficiency.DicomBodyPartExaminedSolveDicomInsufficiency;
import dfki.km.medico.fe.metadata.bodyRegion.DicomBodyRegion;
import dfki.km.medico.fe.metadata.common.DicomHeaderExtractor;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * this class demonstrates how to get various metadata from dicom header.
 */
public class DicomHeaderExtractorApplication {
	
	private final static Logger logger = Logger.getRootLogger();


	/**
	 * gets the body region of the given dicom file.
	 * 
	 * <br/>
	 * <br/>
	 * NOTE: the existences of medico resource file is not checked!
	 * 
	 * @param sUri
	 *            the URI of the dicom file.
	 * 
	 * @return the body region, or "-null-" if none could be determined
	 * 
	 */
	public static String getBodyRegion(String sUri) {
		
		logger.info(StaticStringsLogging.LOGGING_IN);

		DicomBodyRegion br = new DicomBodyRegion();
		String s = null;

		// The resource's existence is not checked before processing.
		s = br.process(new MedicoResource(sUri));
		if (s != null) {
			logger.info(StaticStringsLogging.LOGGING_OUT);
			return s;
		}

		logger.info(StaticStringsLogging.LOGGING_OUT);
		// Callers get the string "-null-" rather than null when no region is found, so comparisons
		// must check for that literal.
		return "-null-";
	}

	/**
	 * gets the age in years.
	 * 
	 * <br/>
	 * 
	 * a 102 years old patient for example then 102.
	 * 
	 * <br/>
	 * 
	 * return -1 in case there is no such age information (could not be obtained
	 * from the header file).
	 * 
	 * @param sUri
	 *            the URI of the dicom file.
	 * 
	 * @return gets the age of a person in a medical report in years.
	 * 
	 */
	public static int getAge(String sUri) {

		logger.info(StaticStringsLogging.LOGGING_IN);

		DicomHeaderExtractor dhe = new DicomHeaderExtractor();
		MedicoResource mr = new MedicoResource(sUri);

		// load dicom header file
		dhe.loadDicomFile(mr);

		// extract the age information as String from dicom header file
		String s = dhe.getStringAttribute(TagFromName.PatientAge);

		if (s != null) {
			DicomAge2XsdInt converter = new DicomAge2XsdInt();
			String convert = converter.convert(s);
			// A converted value that is not a valid integer throws NumberFormatException here
			// instead of returning -1.
			Integer i = new Integer(convert);

			logger.info(StaticStringsLogging.LOGGING_OUT);
			return i;
		}

		logger.info(StaticStringsLogging.LOGGING_OUT);
		// -1 also covers a missing PatientAge attribute, so it cannot be told apart from any other
		// failure to read an age.
		return -1;
	}

	/**
	 * solves the dicom fields insufficiency.
	 * 
	 * @param s
	 *            the value of dicom tag 0018,0015 that is such as CHEST, ONLY
	 *            ABDOMEN, NECK, or any other value.
	 * 
	 * @return the needed value(s) a list of string, or null if s is null.
	 */
	public static List<String> solveDicomInsufficiency(String s) {

		logger.info(StaticStringsLogging.LOGGING_IN);

		// A null input is passed back as null instead of an empty list.
		if (s != null) {

			DicomBodyPartExaminedSolveDicomInsufficiency expander = new DicomBodyPartExaminedSolveDicomInsufficiency();
			List<String> convert = expander.convert(s);
			logger.info(StaticStringsLogging.LOGGING_OUT);
			return convert;
		}

		logger.info(StaticStringsLogging.LOGGING_OUT);
		return null;
	}

}
