/*
 * Drives Starter.main through its argument forms: none, an unknown word, four arguments, suite
 * with a missing file, regression with and without a file, and a single testcase given as file,
 * URL and browser. Each check reads the console text run returns, and where a run happens, the
 * suite's report too.
 */
package josef.Selenium.testSuite;

import static josef.Selenium.testSuite.Harness.contains;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class StartModesTest {

	private static final String CHECK = "form|getpage||form.html|yes";

	@Test
	public void wrongStartsAndAMissingSuitePrintTheirMessageAndEnd() throws Exception {
		contains(Harness.run(), "Starting the framework without any arguments is not supported (yet)",
				"Closing the framework");
		contains(Harness.run("bogus"), "Unknown argument bogus. Exit");
		contains(Harness.run("a", "b", "c", "d"), "Too much arguments 4. Exit");
		String out = Harness.run("suite", "nofile.xls");
		contains(out, "Testsuite file does not exsist.", "nofile.xls", "Check spelling and run again.");
		// A missing suite file must give a message and end the run, not report a fatal error.
		assertFalse(out.contains("FATAL"));
	}

	@Test
	public void regressionWithoutAFileRunsEverySuite() throws Exception {
		File suites = new File(Harness.WORK, "Testdata/Testsuites");
		// Deletes every suite left by other tests, so regression without a file finds only
		// first.xls and second.xls.
		for (File suite : suites.listFiles())
			suite.delete();
		Harness.testcase("open.xls", CHECK);
		Harness.suiteSheet("first.xls", "chrome|" + Harness.base + "|open.xls|yes");
		Harness.suiteSheet("second.xls", "chrome|" + Harness.base + "|open.xls|yes");
		String out = Harness.run("regression");
		contains(out, "Starting suite: first.xls", "Starting suite: second.xls", "getpage - form.html - yes - PASS",
				"Suite completed: second.xls");
		contains(Harness.report("first.xls"), "test-name'>open.xls");
		contains(Harness.report("second.xls"), "test-name'>open.xls");
	}

	@Test
	public void regressionFileRunsTheSuitesMarkedYes() throws Exception {
		Harness.testcase("open.xls", CHECK);
		Harness.suiteSheet("wanted.xls", "chrome|" + Harness.base + "|open.xls|yes");
		// The Regression sheet has the header suite|run, then one suite per row. unwanted.xls is
		// never written; the test expects its no row to keep it out of the output entirely.
		Harness.sheet("Regression/nightly.xls", "suite|run", "wanted.xls|yes", "unwanted.xls|no");
		String out = Harness.run("regression", "nightly.xls");
		contains(out, "Starting suite: wanted.xls", "getpage - form.html - yes - PASS");
		assertFalse(out.contains("unwanted.xls"));
	}

	@Test
	public void oneTestcaseRunsAndIsReported() throws Exception {
		Harness.testcase("single.xls", CHECK, "|verifytext|heading|Form page|yes");
		// The arguments are, in order, the testcase file, the start URL and the browser.
		String out = Harness.run("single.xls", Harness.base, "chrome");
		contains(out, "getpage - form.html - yes - PASS", "verifytext - Form page - yes - PASS");
		contains(Harness.report("single.xls"), "test-name'>single.xls", "step-name'>verifytext", "status pass");
	}
}
