package dfki.km.medico.dataTypeConverter.dicomAge2XsdInt;

/**
 * Converts a DICOM age string (nnnD, nnnW, nnnM or nnnY) to whole years.
 */
public class DicomAge2XsdInt {

	/** The age in whole years as a decimal string, e.g. "045Y" gives "45" and "006M" gives "0". */
	public String convert(String dicomAge) {
		String age = dicomAge.trim();
		// Everything but the unit letter. "Y" alone gives NumberFormatException, and an empty
		// string gives StringIndexOutOfBoundsException.
		int n = Integer.parseInt(age.substring(0, age.length() - 1));
		switch (Character.toUpperCase(age.charAt(age.length() - 1))) {
		case 'D':
			// "400D" gives 1.
			return String.valueOf(n / 365);
		case 'W':
			// Multiplying before dividing keeps the weeks: "052W" gives 364/365 = 0, and "053W"
			// gives 371/365 = 1.
			return String.valueOf(n * 7 / 365);
		case 'M':
			return String.valueOf(n / 12);
		case 'Y':
			return String.valueOf(n);
		default:
			throw new NumberFormatException("not a DICOM age: " + dicomAge);
		}
	}
}
