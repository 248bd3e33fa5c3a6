/*
 * Splits three strings on ";" and asserts nothing; "bla; " yields "bla" and " ", because split
 * drops only empty trailing parts.
 */
package dfki.km.medico.tests;

import org.junit.Test;

public class test {

	
	/**
	 * Tests some string splitting behavior
	 */
	@Test
	public void test() {
		String s = "bla; xy";
		String sSplit[] = s.split( ";" );
		
		s = "bla";
		sSplit = s.split( ";" );
		
		s = "bla; ";
		sSplit = s.split( ";" );		
	}
}
