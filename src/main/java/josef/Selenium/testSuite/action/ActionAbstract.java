/*
 * Base class for keyword actions: a subclass sets result and message, and reportAction turns them
 * into an entry in the extent report through log. Inside a conditional block, the one case where
 * Translator.conditionalKeyword is non-null, the result only decides whether execution jumps to
 * the end of the block. Otherwise it builds an HTML table of the current page, object, XPath and
 * value, adds a screenshot for non-passing results, and writes the status to the runner log. All
 * context comes from Translator's static fields, and the report target comes from SuiteRunner's
 * static tests.
 */
package josef.Selenium.testSuite.action;

import com.relevantcodes.extentreports.LogStatus;

import java.io.File;
import java.io.IOException;

import josef.Selenium.testSuite.action.execute.Buffer;
import josef.Selenium.testSuite.action.execute.Screenshot;
import josef.Selenium.testSuite.internals.Runner;
import josef.Selenium.testSuite.internals.SuiteRunner;
import josef.Selenium.testSuite.internals.Translator;

public abstract class ActionAbstract {

	/**
	 * UNKNOWN is one of the statuses that triggers a screenshot, so an action that never sets
	 * result still gets one.
	 */
	public LogStatus result = LogStatus.UNKNOWN;
	public String message = "";
	private String screenshotPath = "";
	private String reportPageObject = "";

	public void reportAction() {

		if ( Translator.conditionalKeyword != null ) {
			// Statuses are compared by name, so any status but PASS, including SKIP or INFO,
			// counts as a failed condition.
			if ( !result.name().equals(LogStatus.PASS.name()) ) {
				log(LogStatus.INFO, 
					"Condition did not match, skipping to EndIf.<br />"+
					Buffer.translate(Translator.getCurrentValue()));
				Translator.skiptoEndConditionalStatement();
			}
			else {
				log(LogStatus.PASS, "Condition matched.<br />"+Buffer.translate(Translator.getCurrentValue()));
			}
		}
		else {
			makeScreenshotIfErrorOccurred();
			reportPageObject = 
				"<table>"+
					"<tr>"+
						"<th colspan='2'>" +
							Translator.getCurrentPage()+" - "+Translator.getCurrentObject()+
							"<pre>"+Translator.getCurrentXPath()+"</pre>" +
						"</th>"+
					"</tr>"+
					"<tr>"+
						"<td>Value</td>" +
							"<td>"+Buffer.translate(Translator.getCurrentValue())+"</td>"+
					"</tr>"+
				"</table>"+
				"<hr />";
			// screenshotPath stays empty unless a screenshot was captured; the screenshot markup
			// is appended after the message.
			log(result, reportPageObject+message+screenshotPath);
			Runner.logLine(" - "+result.toString().toUpperCase(), false);
		}
	}

	public void skipAction() {
		result = LogStatus.SKIP;
		message = "";
	}

	public void log(LogStatus result, String message) {
		if ( Translator.getReportType().equals("import") )
		{
			SuiteRunner.childTest.log(result, Translator.getCurrentKeyword(), message);
		}
		// The else below pairs only with this check, so with report type "import" the entry is
		// logged to childTest above and also to parentTest.
		if ( Translator.getReportType().equals("childTest") )
		{
			SuiteRunner.childTest.log(result, Translator.getCurrentKeyword(), message);
		}
		else {
			SuiteRunner.parentTest.log(result, Translator.getCurrentKeyword(), message);
		}
	}

	private void makeScreenshotIfErrorOccurred() {
		if ( result.equals(LogStatus.ERROR) || result.equals(LogStatus.FAIL) || result.equals(LogStatus.FATAL) || result.equals(LogStatus.UNKNOWN) || result.equals(LogStatus.WARNING) ) {
			Screenshot screenshot = new Screenshot(null, Translator.getDriver());
			try {
				File targetFile = screenshot.getScreenshot();
				String fileLocation = screenshot.getRelativePath(targetFile);
				// addScreenCapture is always called on parentTest, even when the entry itself goes
				// to childTest. If capture throws, the trace is printed and screenshotPath keeps
				// its previous value.
				screenshotPath = SuiteRunner.parentTest.addScreenCapture(fileLocation);
			} catch (IOException | InterruptedException e) {
				// Couldn't generate screenshot
				e.printStackTrace();
			}
		}
	}
}
