/*
 * Turns a page name and a logical object name into an XPath by looking them up in the ObjectMap
 * spreadsheet, then finds the matching elements in the browser. Lookup errors are logged to the
 * console and the suite report and yield null, while an unusable XPath in objectLocation aborts
 * the test. objectLocation also stores the XPath in Translator so later steps can look the element
 * up again.
 */
package josef.Selenium.testSuite.internals;

import com.relevantcodes.extentreports.LogStatus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import josef.Selenium.testSuite.action.execute.Buffer;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ObjectMap {

	private String objectMapLocation = System.getProperty("user.dir") + "/Testdata/ObjectMap/ObjectMap.xls";

	/**
	 * Rows are read as page, object and XPath columns; the first row matching both names wins.
	 */
	public String translateObject(String page, String object) {

		String objectxpath = null;
		String replacement = null;
		boolean objectFound = false;
		boolean isDynamic = false;

		// A dynamic name such as "row(3)" is split into object "row" and replacement "3"; the
		// replacement goes through Buffer.translate and then fills every "#" in the XPath.
		if (isDynamicXpath(object)) {
			int startOfReplacer = object.indexOf("(");
			replacement = object.substring(startOfReplacer + 1, object.length() - 1);
			object = object.substring(0, startOfReplacer);
			isDynamic = true;
		}

		try {
			Reader reader = new Reader(objectMapLocation);
			// An empty page falls back to the page of the last spreadsheet row that named one.
			if ("".equals(page)) {
				page = reader.getParentPage();
			}
			// look through all ObjectMap entries to find the object
			for (String[] singleObject : reader.stepList) {
				if (page.equals(singleObject[0])) {
					if (object.equals(singleObject[1])) {

						if (!objectFound) {
							objectxpath = singleObject[2];
							if (isDynamic) {
								replacement = Buffer.translate(replacement);
								objectxpath = objectxpath.replace("#", replacement);
							}
							objectFound = true;
							break;
						}
					}
				}
			}

			if (!objectFound) {
				String message = "Object not found in ObjectMap: '" + page + "' - '" + object + "'";
				Runner.log(message);
				SuiteRunner.parentTest.log(LogStatus.ERROR, "", message);
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			// A matching row with no XPath cell surfaces here as an out-of-range index.
			String message = "Object found but xpath was empty: '" + page + "' - '" + object + "'";
			message += "<br />" + e.getMessage();
			Runner.log(message);
			SuiteRunner.parentTest.log(LogStatus.FAIL, "", message);

		} catch (FileNotFoundException e) {
			String message = "Unable to find ObjectMap file on location " + objectMapLocation;
			Runner.log(message);
			SuiteRunner.parentTest.log(LogStatus.ERROR, "", message);

		} catch (IOException e) {
			String message = e.getMessage();
			Runner.log(message);
			SuiteRunner.parentTest.log(LogStatus.ERROR, "", message);
		}
		return objectxpath;
	}

	public List<WebElement> objectLocation(String page, String object, WebDriver driver) {

		List<WebElement> objectLocation = null;
		String xpath = null;

		if ("".equals(object)) {
			// no object given, nothing to locate
			objectLocation = null;
		} else {
			xpath = translateObject(page, object);
			try {
				// Waits up to the object timeout for all matches to be visible; a timeout is
				// ignored, and the lookup below may then return an empty list.
				WebDriverWait wait = new WebDriverWait(driver, Runner.showObjectTimeout);
				wait.until(ExpectedConditions.visibilityOfAllElementsLocatedBy(By.xpath(xpath)));
			} catch (TimeoutException e) {
			} catch (NullPointerException | IllegalArgumentException nullException) {
				// A null or invalid XPath from a failed translation reports FATAL and ends the
				// test.
				Runner.log(nullException.getMessage());
				SuiteRunner.parentTest.log(LogStatus.FATAL, "",
						"xpath is empty for object : " + page + " " + object + " - " + xpath + "</br>"
								+ nullException);
				SuiteRunner.abortTest();
				return null;
			}

			objectLocation = driver.findElements(By.xpath(xpath));
			Translator.setCurrentXPath(xpath);
			if ((Runner.highlightElement) && (objectLocation.size() > 0)) {
				highlightElement(objectLocation.get(0));
			}
			// Moves the mouse over the first match; with no matches the index error is swallowed.
			try {
				Actions actions = new Actions(driver);
				actions.moveToElement(objectLocation.get(0));
				actions.perform();
			} catch (Exception e) {
			}
		}
		return objectLocation;
	}

	public boolean checkObjectsPresent(String testcaseName) throws Exception {

		// The flag starts true and no path changes it, so the method returns true whenever it
		// returns; any read failure is logged with the ObjectMap location message.
		boolean objectFound = true;
		List<String[]> objectMapObjects = new ArrayList<String[]>();
		List<String[]> testcaseObjects = new ArrayList<String[]>();

		try {
			Reader objectMap = new Reader(objectMapLocation);
			Reader testcase = new Reader(testcaseName);

			for (String[] singleObject : testcase.stepList) {
				testcaseObjects.add(singleObject);
			}

			for (String[] singleObject : objectMap.stepList) {
				objectMapObjects.add(singleObject);
			}

		} catch (Exception ex) {
			String message = "Unable to find ObjectMap file on location " + objectMapLocation;
			Runner.log(message);
			SuiteRunner.parentTest.log(LogStatus.ERROR, "", message);
		}

		return objectFound;
	}
	
	/**
	 * True only for names like "row(3)" that contain "(" and end with ")"; "row(3" gives false.
	 */
	public boolean isDynamicXpath(String object) {
		
		if (object.contains("(")) {
			if (object.endsWith(")")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets a yellow background through the inline style attribute for 100 ms, then writes the
	 * saved style back.
	 */
	private void highlightElement(WebElement element) {
		try {
			int duration = 100;
			String original_style = element.getAttribute("style");
			Runner.javascriptExecutor.executeScript(
					"arguments[0].setAttribute(arguments[1], arguments[2])",
					element, "style", "background-color: yellow;");
			if (duration > 0) {
				Thread.sleep(duration);
				Runner.javascriptExecutor.executeScript(
						"arguments[0].setAttribute(arguments[1], arguments[2])",
						element, "style", original_style);
			}
		} catch (InterruptedException e) {
		}
	}

}
