/*
 * Pauses a test run until a person responds. It shows the step's text in a browser alert, waits
 * for that alert to appear, then polls once a second until the alert is gone. Only a driver
 * without JavaScript support sets a result; otherwise the result is left as it was.
 */
package josef.Selenium.testSuite.action.wait;

import com.relevantcodes.extentreports.LogStatus;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Runner;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WaitForAction extends ActionAbstract implements ActionInterface {

	private WebDriver driver;
	private String value; // some text

	public WaitForAction(String action, String value, WebDriver driver) {

		this.driver = driver;
		this.value = value;

	}

	public WebElement performAction() {

		JavascriptExecutor js = null;

		if (driver instanceof JavascriptExecutor) {
			js = (JavascriptExecutor) driver;

			// pass the text as an argument so quotes in it cannot break the script
			js.executeScript("alert(arguments[0])", value);

			// Waits up to the framework's object timeout for the alert to appear; WebDriverWait
			// throws a TimeoutException if it never does.
			WebDriverWait wait = new WebDriverWait(driver, Runner.showObjectTimeout);
			wait.until(ExpectedConditions.alertIsPresent());

			// wait until the user has closed the alert
			while (isAlertPresent()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		} else {
			result = LogStatus.ERROR;
			message = "The browser does not support JavaScript.";
		}

		return null;
	}

	/**
	 * Probes by switching to the alert; the driver's NoAlertPresentException means the alert has
	 * been closed.
	 */
	private boolean isAlertPresent() {
		try {
			driver.switchTo().alert();
			return true;
		} catch (NoAlertPresentException Ex) {
			return false;
		}
	}

}
