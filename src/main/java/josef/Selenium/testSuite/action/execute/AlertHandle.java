/*
 * Handles a browser dialog in three steps: it waits up to Runner.showObjectTimeout for the dialog,
 * switches to it, and then acts on it according to the action string. The dialog can be dismissed,
 * sent keys and accepted, authenticated, or have its text checked. After each closing action,
 * isAlertPresent checks that the dialog is gone, and the check sets result to PASS or FAIL in the
 * inherited fields. performAction returns objectElement, which nothing in this class assigns, so
 * it returns null.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Runner;

import org.openqa.selenium.Alert;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.security.Credentials;
import org.openqa.selenium.security.UserAndPassword;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AlertHandle extends ActionAbstract implements ActionInterface {

	private String action;
	private String value;
	private WebDriver driver;

	private WebElement objectElement;

	public AlertHandle(String action, String value, WebDriver driver) {
		this.action = action;
		this.value = value;
		this.driver = driver;
	}

	@Override
	public WebElement performAction() {

		// WebDriverWait.until throws a timeout exception when no dialog appears in time, and this
		// method does not catch it.
		WebDriverWait wait = new WebDriverWait(driver, Runner.showObjectTimeout);
		wait.until(ExpectedConditions.alertIsPresent());

		Alert alert = driver.switchTo().alert();

		// The match is case-sensitive. An action that matches no case leaves result and message
		// unchanged.
		switch (action) {
		case "dismiss":
			alert.dismiss();
			if (!isAlertPresent()) {
				result = LogStatus.PASS;
			} else {
				result = LogStatus.FAIL;
				message = "Alert was still present. Unable to continue testcase.";
			}
			break;
		case "sendKeys":
			alert.sendKeys(value);
			alert.accept();
			if (!isAlertPresent()) {
				result = LogStatus.PASS;
			} else {
				result = LogStatus.FAIL;
				message = "Alert was still present. Unable to continue testcase.";
			}
			break;
		case "accept":
			alert.accept();
			if (!isAlertPresent()) {
				result = LogStatus.PASS;
			} else {
				result = LogStatus.FAIL;
				message = "Alert was still present. Unable to continue testcase.";
			}
			break;
		case "authenticate":
			/**
			 * AlertHandler:authenticate => username|password
			 */

			String username = value.substring(0, value.indexOf("|"));
			// The text before the first '|' is the username and everything after it is the
			// password, so "bob|s3|x" gives username "bob" and password "s3|x".
			String password = value.substring(value.indexOf("|") + 1, value.length());

			Credentials credentials = new UserAndPassword(username, password);

			alert.authenticateUsing(credentials);
			alert.accept();
			if (!isAlertPresent()) {
				result = LogStatus.PASS;
			} else {
				result = LogStatus.FAIL;
				message = "Alert was still present. Unable to continue testcase.";
			}
			break;
		case "getText":
			// The check passes on a substring match, not on equality. The failure text is appended
			// with +=, so earlier message content is kept.
			if (alert.getText().contains(value)) {
				result = LogStatus.PASS;
				break;
			} else {
				result = LogStatus.FAIL;
				message += "Expected value " + value + " did not match found: " + alert.getText() + "<br />";
				break;
			}
		}

		return objectElement;
	}

	/**
	 * Switching to a dialog succeeds only while one is open. NoAlertPresentException means none is
	 * open, so the method returns false.
	 */
	public boolean isAlertPresent() {
		try {
			driver.switchTo().alert();
			return true;
		} catch (NoAlertPresentException Ex) {
			return false;
		} // catch
	}

}
