/*
 * Runs setup twice on an empty Testdata folder, and runs a small suite of passing, failing and
 * skipped rows, checking both the console and the report. It also checks that a testcase file that
 * does not exist leaves no extra chromedriver process behind.
 */
package josef.Selenium.testSuite;

import static josef.Selenium.testSuite.Harness.contains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

public class SetupAndSuiteTest {

	@Test
	public void setupCreatesTheFoldersAndThenListsThemAsThere() throws Exception {
		File testdata = new File(Harness.WORK, "Testdata");
		if (testdata.exists())
			Files.walk(testdata.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		String created = Harness.run("setup");
		String again = Harness.run("setup");
		contains(created, "succesfully created");
		contains(again, "already exsisted");
		assertFalse(again.contains("succesfully created"));
		for (String folder : new String[] { "ObjectMap", "Regression", "Reports", "Testcases", "Testdata", "Testsuites", "Uploads" }) {
			// The newline after each name makes the check match the end of a printed line, so a
			// longer path starting with the same text does not satisfy it.
			contains(created, testdata + "/" + folder + "\n");
			contains(again, testdata + "/" + folder + "\n");
		}
	}

	@Test
	public void suiteRunsTheRowsMarkedYesAndWritesTheReport() throws Exception {
		Harness.testcase("passing.xls", "form|getpage||form.html|yes", "|verifytext|heading|Form page|yes");
		Harness.testcase("failing.xls", "form|getpage||form.html|yes", "|verifytext|heading|Nothing here|yes");
		String out = Harness.suite("basic.xls", "chrome|" + Harness.base + "|passing.xls|yes|passes",
				"||failing.xls|yes|fails", "||skipped.xls|no|skipped");
		contains(out, "Starting suite: basic.xls", "Starting testcase: passing.xls",
				"getpage - form.html - yes - PASS", "verifytext - Form page - yes - PASS",
				"verifytext - Nothing here - yes - FAIL", "Skipping testcase: skipped.xls", "Finished suite: basic.xls");
		String report = Harness.report("basic.xls");
		contains(report, "test-name'>passing.xls", "test-name'>failing.xls", "step-name'>verifytext", "status pass",
				"status fail", "Expected value Nothing here did not match found: Form page");
		// A row marked no must leave no trace in the report.
		assertFalse(report.contains("skipped.xls"));
	}

	@Test
	public void aMissingTestcaseStillClosesItsBrowser() throws Exception {
		long before = chromedrivers();
		String out = Harness.suite("lost.xls", "chrome|" + Harness.base + "|nosuchcase.xls|yes");
		contains(out, "Starting testcase: nosuchcase.xls", "FATAL ERROR");
		// Equal counts before and after mean the chromedriver started for the row has ended,
		// although its testcase file was missing.
		assertEquals(before, chromedrivers());
	}

	/** Running chromedriver processes, as /proc names them. */
	private static long chromedrivers() {
		return Arrays.stream(new File("/proc").listFiles()).filter(process -> {
			try {
				return "chromedriver".equals(new String(Files.readAllBytes(new File(process, "comm").toPath())).trim());
			} catch (Exception e) {
				return false;
			}
		}).count();
	}
}
