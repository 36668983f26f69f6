/*
 * Moves the mouse pointer over the first matched element through Selenium's Actions builder,
 * recording PASS or FAIL. Unlike Click and DoubleClick, it returns the element it hovered.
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

public class Hover extends ActionAbstract implements ActionInterface {

	private WebDriver driver;
	private WebElement objectElement;

	/**
	 * The driver is needed to build the Actions sequence. An empty list reports FAIL and aborts
	 * the test.
	 */
	public Hover(String action, String value, List<WebElement> elementList, WebDriver driver) {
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

		Actions action = new Actions(driver);
		try {
			// moveToElement targets the element, and perform() sends the pointer move to the
			// browser.
			action.moveToElement(objectElement).perform();
			result = LogStatus.PASS;
		} catch (NoSuchElementException noSuchElementException) {
			result = LogStatus.FAIL;
			message = "No such element: " + noSuchElementException;
		} catch (Exception e) {
			message = e.getMessage();
			result = LogStatus.FAIL;
		}

		// Returns the hovered element rather than null. When a hover exception occurs, the same
		// element is still returned.
		return objectElement;
	}
}
