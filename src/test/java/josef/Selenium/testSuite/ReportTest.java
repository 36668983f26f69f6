/*
 * Checks the HTML report: every screenshot image it links must exist beside it, and an object
 * missing from the ObjectMap must abort only its own testcase while the suite goes on to the next
 * row.
 */
package josef.Selenium.testSuite;

import static josef.Selenium.testSuite.Harness.contains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ReportTest {

	/**
	 * Each testcase here begins by opening form.html on the form page.
	 */
	private static final String OPEN = "form|getpage||form.html|yes";

	@Test
	public void everyScreenshotTheReportLinksExists() throws Exception {
		Harness.testcase("shots.xls", OPEN, "|screenshot|||yes", "|screenshot|heading||yes",
				"|verifytext|heading|Nothing here|yes", "|screenshot|low||yes");
		contains(Harness.suite("shots.xls", "chrome|" + Harness.base + "|shots.xls|yes"), "screenshot -  - yes - FAIL");
		File report = Harness.reportFile("shots.xls");
		Matcher image = Pattern.compile("<img class='report-img' src='([^']*)'").matcher(Harness.report("shots.xls"));
		int images = 0;
		for (; image.find(); images++)
			assertTrue(image.group(1), new File(report.getParentFile(), image.group(1)).isFile());
		// Counting the images makes the test fail if the report links none, a case where the loop
		// above would check nothing.
		assertEquals(4, images);
	}

	@Test
	public void anUnknownObjectAbortsItsTestcaseAndTheSuiteGoesOn() throws Exception {
		Harness.testcase("unknown.xls", OPEN, "|click|nosuch||yes", "|verifytext|heading|Form page|yes");
		Harness.testcase("next.xls", OPEN);
		// The second row leaves browser and URL empty; the test expects next.xls to start anyway.
		String out = Harness.suite("unknown.xls", "chrome|" + Harness.base + "|unknown.xls|yes", "||next.xls|yes");
		contains(out, "Object not found in ObjectMap: 'form' - 'nosuch'", "Test aborted", "Starting testcase: next.xls",
				"getpage - form.html - yes - PASS", "Finished suite: unknown.xls");
		contains(Harness.report("unknown.xls"), "status error", "status fatal", "xpath is empty for object : form nosuch",
				"## FATAL ERROR. TEST STEP SKIPPED ##", "Test aborted", "test-name'>next.xls");
	}
}
