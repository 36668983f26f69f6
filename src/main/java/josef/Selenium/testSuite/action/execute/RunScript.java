package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Runner;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class RunScript extends ActionAbstract implements ActionInterface {

	private String value;

	public RunScript(String action, String value, WebDriver driver) {
		if (value.startsWith("file://")) {
			this.value = readFile(value.replace("file://", ""), Charset.defaultCharset());
		} else {
			this.value = value;
		}
	}

	@Override
	public WebElement performAction() {
		// A script file that could not be read fails the step.
		if (value == null) {
			result = LogStatus.FAIL;
			message = "Unable to read javascript file";
			return null;
		}
		// On success, result is not set here and keeps its inherited value.
		Runner.javascriptExecutor.executeScript(value);
		return null;
	}

	private String readFile(String path, Charset encoding) {
		try {
			// uploadsBase and path are joined as plain strings, with no separator added between
			// them.
			byte[] encoded = Files.readAllBytes(Paths.get(Runner.uploadsBase + path));
			return new String(encoded, encoding);
		} catch (IOException e) {
			// An unreadable file is logged, and value becomes null, which fails the step.
			Runner.log("Unable to read javascript file: " + path);
			return null;
		}
	}
}
