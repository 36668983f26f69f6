/*
 * Covers the step keywords one test at a time. Each test writes a testcase that opens form.html,
 * runs it through Harness.steps and matches lines of the console, and sometimes the report. A step
 * line reads keyword - value - execute - result, with the object in front where a check includes
 * it, and an empty value leaves two spaces. The tests expect FAIL for a check that did not hold,
 * and ERROR for a value the keyword cannot use, as with checkbox maybe or resize big.
 */
package josef.Selenium.testSuite;

import static josef.Selenium.testSuite.Harness.base;
import static josef.Selenium.testSuite.Harness.contains;
import static josef.Selenium.testSuite.Harness.steps;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import josef.Selenium.testSuite.internals.Translator;

import org.junit.Test;

/** One suite run a step job, through Starter.main with suite FILE, in Chromium. */
public class StepKeywordsTest {

	private static final String OPEN = "form|getpage||form.html|yes";

	private static void upload(String name, String text) throws Exception {
		File file = new File(Harness.WORK, "Testdata/Uploads/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void navigate() throws Exception {
		// verifyurl passes on the end of the address alone: form.html against base + form.html;
		// nowhere is not in the URL and fails.
		String out = steps("navigate.xls", OPEN, "|verifyurl||form.html|yes", "|geturl||" + base + "other.html|yes",
				"other|verifyurl||other.html|yes", "|verifyurl||nowhere|yes");
		contains(out, "getpage - form.html - yes - PASS", "verifyurl - form.html - yes - PASS",
				"geturl - " + base + "other.html - yes - PASS", "verifyurl - other.html - yes - PASS",
				"verifyurl - nowhere - yes - FAIL");
	}

	@Test
	public void enterText() throws Exception {
		upload("upload.txt", "uploaded");
		String out = steps("entertext.xls", OPEN, "|type|text|hello|yes", "|type|area|some lines|yes",
				"|type|editable|typed|yes", "|type|password|secret1|yes", "|type|file|upload.txt|yes");
		contains(out, "type - hello - yes - PASS", "type - some lines - yes - PASS", "type - typed - yes - PASS",
				"type - secret1 - yes - PASS", "type - upload.txt - yes - PASS");
		// The report masks the password value: secret1, which has seven characters, shows as eight
		// stars.
		contains(Harness.report("entertext.xls"), "<td>Value</td><td>********</td>");
	}

	@Test
	public void mouse() throws Exception {
		String out = steps("mouse.xls", OPEN, "|doubleclick|double||yes", "|verifytextexact|out|double|yes",
				"|hover|hover||yes", "|verifytextexact|out|hovered|yes", "|click|link||yes", "|verifyurl||other.html|yes");
		contains(out, "doubleclick -  - yes - PASS", "verifytextexact - double - yes - PASS", "hover -  - yes - PASS",
				"verifytextexact - hovered - yes - PASS", "click -  - yes - PASS", "verifyurl - other.html - yes - PASS");
	}

	@Test
	public void choose() throws Exception {
		// checkbox takes on or off; maybe gives ERROR rather than FAIL, and the report names the
		// unknown value.
		String out = steps("choose.xls", OPEN, "|select|dropdown|Two|yes", "|verifyselect|dropdown|Two|yes",
				"|select|radio|blue|yes", "|verifyselect|radio|blue|yes", "|checkbox|check|on|yes",
				"|verifycheckbox|check|on|yes", "|checkbox|check|off|yes", "|verifycheckbox|check|off|yes",
				"|checkbox|check|maybe|yes");
		contains(out, "select - Two - yes - PASS", "verifyselect - Two - yes - PASS", "select - blue - yes - PASS",
				"verifyselect - blue - yes - PASS", "checkbox - on - yes - PASS", "verifycheckbox - on - yes - PASS",
				"checkbox - off - yes - PASS", "verifycheckbox - off - yes - PASS", "checkbox - maybe - yes - ERROR");
		contains(Harness.report("choose.xls"), "Unknown value: maybe");
	}

	@Test
	public void verify() throws Exception {
		// verifytext passes on part of the text (Form inside Form page), while verifytextexact
		// needs all of it. verifyattribute takes name=value, and a bare data-kind fails with the
		// attribute=expectedValue hint found in the report. items matches three li, so count 3,
		// min 2 and max 3 all pass, and verifytextnot second fails because one of the three holds
		// that text.
		String out = steps("verify.xls", OPEN, "|verifytext|heading|Form|yes", "|verifytextexact|heading|Form page|yes",
				"|verifytextnot|heading|Other|yes", "|verifyattribute|check|data-kind=box|yes",
				"|verifyobjectpresent|heading||yes", "|verifyobjectnotpresent|missing||yes",
				"|verifycountobjects|items|3|yes", "|verifycountobjectsmin|items|2|yes",
				"|verifycountobjectsmax|items|3|yes", "|verifyselect|dropdown|One|yes", "|verifycheckbox|check|off|yes",
				"|verifytextexact|heading|Form|yes", "|verifyattribute|check|data-kind|yes",
				"|verifyattribute|check|data-none=x|yes", "|verifytextnot|items|second|yes");
		contains(out, "verifytext - Form - yes - PASS", "verifytextexact - Form page - yes - PASS",
				"verifytextnot - Other - yes - PASS", "verifyattribute - data-kind=box - yes - PASS",
				"verifyobjectpresent -  - yes - PASS", "verifyobjectnotpresent -  - yes - PASS",
				"verifycountobjects - 3 - yes - PASS", "verifycountobjectsmin - 2 - yes - PASS",
				"verifycountobjectsmax - 3 - yes - PASS", "verifyselect - One - yes - PASS",
				"verifycheckbox - off - yes - PASS", "verifytextexact - Form - yes - FAIL",
				"verifyattribute - data-kind - yes - FAIL", "verifyattribute - data-none=x - yes - FAIL",
				"verifytextnot - second - yes - FAIL");
		contains(Harness.report("verify.xls"), "attribute=expectedValue");
	}

	@Test
	public void waitForContent() throws Exception {
		long start = System.currentTimeMillis();
		String out = steps("wait.xls", OPEN, "|waitforobjectnotpresent|gone|5|yes", "|waitforobjectpresent|late|5|yes",
				OPEN, "|waitforobjectpresent|later|9|yes", "|waitfortextnot|box|Early|yes", "|waitfortext|box|Late text|yes",
				"|waitfortime||2|yes", "|waitfortext|missing|x|yes");
		contains(out, "waitforobjectnotpresent - 5 - yes - PASS", "waitforobjectpresent - 5 - yes - PASS",
				"waitforobjectpresent - 9 - yes - PASS", "waitfortextnot - Early - yes - PASS",
				"waitfortext - Late text - yes - PASS", "waitfortime - 2 - yes - PASS", "waitfortext - x - yes - FAIL");
		// Timing starts before the run, and the steps must take over five seconds in all, so the
		// test also fails if the waits end too soon.
		assertTrue(System.currentTimeMillis() - start > 5000);
	}

	@Test(timeout = 120000)
	public void manualStepWaitsUntilTheAlertIsClosed() throws Exception {
		// An array, so that the thread's lambda can record when the key was sent.
		long[] closedAt = { 0 };
		Thread person = new Thread(() -> {
			try {
				// Polls every 100 ms until the program reports the manual-action keyword as the
				// current one, then lets 3 s pass before xdotool presses Return to close the
				// alert.
				while (!"waitformanualaction".equals(Translator.getCurrentKeyword()))
					Thread.sleep(100);
				Thread.sleep(3000);
				closedAt[0] = System.currentTimeMillis();
				new ProcessBuilder("xdotool", "key", "Return").inheritIO().start().waitFor();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		person.start();
		String out = steps("manual.xls", OPEN, "|waitformanualaction||Check the page|yes",
				"|verifytext|heading|Form page|yes");
		long end = System.currentTimeMillis();
		person.join();
		// closedAt > 0 shows the key was sent, and end coming after it shows that steps did not
		// return before the alert was closed.
		assertTrue(closedAt[0] > 0 && end > closedAt[0]);
		// Only the keyword, value and execute of the manual step are matched, not a result.
		contains(out, "waitformanualaction - Check the page - yes", "verifytext - Form page - yes - PASS");
	}

	@Test
	public void dialogs() throws Exception {
		// The confirm answer shows in out: dismiss gives false and accept gives true. No
		// alertaccept follows alerttype, yet out must read Bob.
		String out = steps("dialogs.xls", OPEN, "|click|alert||yes", "|alertverifytext||Hello|yes",
				"|alertaccept|||yes", "|verifytextexact|out|alerted|yes", "|click|confirm||yes",
				"|alertverifytext||Sure?|yes", "|alertdismiss|||yes", "|verifytextexact|out|false|yes",
				"|click|confirm||yes", "|alertaccept|||yes", "|verifytextexact|out|true|yes", "|click|prompt||yes",
				"|alertverifytext||Name?|yes", "|alerttype||Bob|yes", "|verifytextexact|out|Bob|yes");
		contains(out, "alertverifytext - Hello - yes - PASS", "alertaccept -  - yes - PASS",
				"verifytextexact - alerted - yes - PASS", "alertverifytext - Sure? - yes - PASS",
				"alertdismiss -  - yes - PASS", "verifytextexact - false - yes - PASS",
				"verifytextexact - true - yes - PASS", "alertverifytext - Name? - yes - PASS",
				"alerttype - Bob - yes - PASS", "verifytextexact - Bob - yes - PASS");
	}

	@Test
	public void framesAndTabs() throws Exception {
		// Tab numbers count from 1: the tab opened by tablink is 2 and the first tab is 1. The
		// last step names heading, which is not a frame, and must FAIL.
		String out = steps("frames.xls", OPEN, "|switchtoiframe|frame||yes", "other|verifytext|heading|Other page|yes",
				"|switchtodefault|||yes", "form|verifytext|heading|Form page|yes", "|click|tablink||yes",
				"|switchtotab||2|yes", "other|verifyurl||other.html|yes", "|switchtotab||1|yes",
				"form|verifyurl||form.html|yes", "|switchtoiframe|heading||yes");
		contains(out, "switchtoiframe -  - yes - PASS", "verifytext - Other page - yes - PASS",
				"switchtodefault -  - yes - PASS", "verifytext - Form page - yes - PASS", "switchtotab - 2 - yes - PASS",
				"verifyurl - other.html - yes - PASS", "switchtotab - 1 - yes - PASS",
				"verifyurl - form.html - yes - PASS", "heading - switchtoiframe -  - yes - FAIL");
	}

	@Test
	public void scripts() throws Exception {
		upload("script.js", "document.getElementById('out').textContent = 'from file';");
		String out = steps("scripts.xls", OPEN, "|runscript||document.getElementById('out').textContent = 'inline'|yes",
				"|verifytextexact|out|inline|yes", "|runscript||file://script.js|yes",
				"|verifytextexact|out|from file|yes");
		contains(out, "verifytextexact - inline - yes - PASS", "verifytextexact - from file - yes - PASS");
	}

	@Test
	public void window() throws Exception {
		// resize accepts two numbers joined by x, a single number, or fullscreen; big gives ERROR,
		// with Unexpected format in the report.
		String out = steps("window.xls", OPEN, "|resize||600x800|yes", "|resize||900|yes", "|resize||fullscreen|yes",
				"|resize||big|yes");
		contains(out, "resize - 600x800 - yes - PASS", "resize - 900 - yes - PASS", "resize - fullscreen - yes - PASS",
				"resize - big - yes - ERROR");
		contains(Harness.report("window.xls"), "Unexpected format: big", "Width: 800 to 900");
	}

	@Test
	public void variables() throws Exception {
		// buffer with an object stores that object's text (Form page) under the name given as
		// value, here title; with NAME=VALUE it stores the value itself. ${title} ${n} must become
		// Form page 2. item(${n}) gives the ObjectMap entry //li[#] the value 2, and the expected
		// text second is that of the second li.
		String out = steps("variables.xls", OPEN, "|buffer|heading|title|yes", "|buffer||n=2|yes",
				"|type|text|${title} ${n}|yes", "|verifytextexact|text|Form page 2|yes",
				"|verifytextexact|item(${n})|second|yes");
		contains(out, "buffer - title - yes - PASS", "buffer - n=2 - yes - PASS", "type - ${title} ${n} - yes - PASS",
				"verifytextexact - Form page 2 - yes - PASS", "item(${n}) - verifytextexact - second - yes - PASS");
	}

	@Test
	public void importRunsAnotherTestcase() throws Exception {
		// part.xls has no getpage step, so it runs on the page reuse.xls has already opened, and
		// reuse.xls carries on after it.
		Harness.testcase("part.xls", "form|verifytext|heading|Form page|yes");
		String out = steps("reuse.xls", OPEN, "|import||part.xls|yes", "|verifyurl||form.html|yes");
		contains(out, "import - part.xls - yes", "verifytext - Form page - yes - PASS", "verifyurl - form.html - yes - PASS");
		contains(Harness.report("reuse.xls"), "Importing file:");
	}

	@Test
	public void whileRunsTheTemplateOncePerTestdataColumn() throws Exception {
		// The path Testdata/data.xls ends up in Testdata/Testdata. Row 1 names the runs in columns
		// B and C, and row 2 gives word for each run: alpha, then beta.
		Harness.sheet("Testdata/data.xls", "|first run|second run", "word|alpha|beta");
		Harness.testcase("template.xls", OPEN, "|type|text|${word}|yes", "|verifytextexact|text|${word}|yes");
		String out = steps("datadriven.xls", "form|while||testdata:data.xls:template.xls|yes");
		// Two data columns mean two runs, so split with -1 gives 3 pieces. The line prints ${word}
		// as written, not alpha or beta.
		assertTrue(out.split("verifytextexact - \\$\\{word\\} - yes - PASS", -1).length == 3);
		String report = Harness.report("datadriven.xls");
		contains(report, "first run", "second run", "<td>alpha</td>", "<td>beta</td>");
	}

	@Test
	public void conditions() throws Exception {
		// The first if holds, so type matched runs and the elseif branch is passed over. The
		// second if fails, so type skipped prints with execute no and without PASS.
		String out = steps("conditions.xls", OPEN, "|if:verifytext|heading|Form page|yes", "|type|text|matched|yes",
				"|elseif:verifytext|heading|Form page|yes", "|endif|||yes", "|if:verifytext|heading|Nothing|yes",
				"|type|text|skipped|yes", "|endif|||yes", "|verifytextexact|text|matched|yes");
		contains(out, "type - matched - yes - PASS", "type - skipped - no", "verifytextexact - matched - yes - PASS");
		assertFalse(out.contains("skipped - no - PASS"));
		contains(Harness.report("conditions.xls"), "Condition matched.", "Condition did not match, skipping to EndIf.");
	}

	@Test
	public void pdfText() throws Exception {
		// doc.pdf is the PDF Harness builds holding Invoice number 42; Receipt is not in it.
		String out = steps("pdf.xls", "form|getpage||doc.pdf|yes", "|verifytextpdf||Invoice number 42|yes",
				"|verifytextpdf||Receipt|yes");
		contains(out, "verifytextpdf - Invoice number 42 - yes - PASS", "verifytextpdf - Receipt - yes - FAIL");
	}

	@Test
	public void logInThroughTheUrl() throws Exception {
		// The name and password match what Harness's /secure/ authenticator accepts, and run
		// restores the shipped settings afterwards.
		Harness.settings("windowsAuthenticateName=user", "windowsAuthenticatePass=secret");
		Harness.testcase("login.xls", "other|verifytext|heading|Other page|yes");
		String out = Harness.suite("login.xls", "chrome|" + base + "secure/other.html|login.xls|yes");
		contains(out, "verifytext - Other page - yes - PASS");
	}
}
