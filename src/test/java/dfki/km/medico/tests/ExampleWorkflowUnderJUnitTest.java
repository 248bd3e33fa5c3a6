/*
 * Runs ExampleWorkflowTest01 through JUnitCore and requires it to pass with exactly one test run.
 * Any failures are printed in the assertion message.
 */
package dfki.km.medico.tests;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class ExampleWorkflowUnderJUnitTest {

	@Test
	public void testTheExampleWorkflowRunsUnderJUnit() {
		Result result = JUnitCore.runClasses(ExampleWorkflowTest01.class);
		Assert.assertTrue(result.getFailures().toString(), result.wasSuccessful());
		Assert.assertEquals(1, result.getRunCount());
	}
}
