/*
 * Double-clicks the first matched element through Selenium's Actions builder on the stored driver.
 * It records PASS, or FAIL with the exception text when the interaction throws.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public class DoubleClick extends ActionAbstract implements ActionInterface {

	private WebDriver driver;
	private WebElement objectElement;

	/**
	 * The driver is stored before the list is checked. An empty list reports FAIL and aborts the
	 * test.
	 */
	public DoubleClick(String action, String value, List<WebElement> elementList, WebDriver driver) {
		this.driver = driver;
		if (!elementList.isEmpty()) {
			objectElement = elementList.get(0);
		} else {
			result = LogStatus.FAIL;
			message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}
	}

	@Override
	public WebElement performAction() {

		// Actions builds the double-click as a user-input sequence, and perform() sends it to the
		// browser.
		Actions action = new Actions(driver);
		try {
			action.doubleClick(objectElement).perform();
			result = LogStatus.PASS;
		} catch (NoSuchElementException noSuchElementException) {
			result = LogStatus.FAIL;
			message = "No such element: " + noSuchElementException;
		} catch (Exception e) {
			message = e.getMessage();
			result = LogStatus.FAIL;
		}

		return null;
	}

}
