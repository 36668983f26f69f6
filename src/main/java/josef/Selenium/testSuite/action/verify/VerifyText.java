package josef.Selenium.testSuite.action.verify;

import com.relevantcodes.extentreports.LogStatus;

import java.util.Iterator;
import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.WebElement;

public class VerifyText extends ActionAbstract implements ActionInterface {

	private String action; // verifytext / verifytextnot / verifytextexact
	private String value; // some text
	private List<WebElement> objectElement;

	public VerifyText(String action, String value, List<WebElement> elementList) {

		this.action = action;
		this.value = value;

		// An empty list reports FAIL and aborts the test before objectElement is set, so
		// performAction relies on this abort.
		if (!elementList.isEmpty()) {
			objectElement = elementList;
		} else {
			result = LogStatus.FAIL;
			message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}

	}

	public WebElement performAction() {
		int objectElementsFound = objectElement.size();
		int elementFoundAt = 0;
		Iterator<WebElement> objectElementIterator = objectElement.iterator();
		// The first element that meets the check returns PASS at once (for verifytextnot, the first
		// that holds the text returns FAIL). On a FAIL, the element's text is appended to message, so
		// a final FAIL lists every element that was tried.
		while (objectElementIterator.hasNext()) {
			WebElement singleWebElement = objectElementIterator.next();
			elementFoundAt++;
			String objectElementText = singleWebElement.getText();
			String objectElementValue = singleWebElement.getAttribute("value");
		
			// getText and getAttribute can give null, and contains or equals on null would throw
			// here.
			if (objectElementText == null) objectElementText = "";
			if (objectElementValue == null) objectElementValue = "";
		
			try {
				// The action name is lower-cased, so the match on it ignores case.
				switch (action.toLowerCase()) {
				case "verifytext":
					// The element passes if its visible text or its value attribute contains the
					// text, so input fields are covered as well.
					if (objectElementText.contains(value) || objectElementValue.contains(value)) {
						result = LogStatus.PASS;
						message = "Found text at xPath position: " + elementFoundAt + " out of " + objectElementsFound + " Web elements";
						return null;
					} else {
						result = LogStatus.FAIL;
						message += "Expected value " + value + " did not match found: " + objectElementText + objectElementValue + "<br />";
						break;
					}
				// This branch fails as soon as one element holds the text, and passes only when no
				// element does.
				case "verifytextnot":
					if (objectElementText.contains(value) || objectElementValue.contains(value)) {
						result = LogStatus.FAIL;
						message = "Found text at xPath position: " + elementFoundAt + " out of " + objectElementsFound + " Web elements";
						return null;
					} else {
						result = LogStatus.PASS;
						message = "";
						break;
					}
				case "verifytextexact":
					// equals compares the whole string and is case-sensitive. For example, "Save "
					// does not match "Save".
					if (objectElementText.equals(value) || objectElementValue.equals(value)) {
						result = LogStatus.PASS;
						message = "Found text at xPath position: " + elementFoundAt + " out of " + objectElementsFound + " Web elements";
						return null;
					} else {
						result = LogStatus.FAIL;
						message += "Expected value " + value + " did not match found: " + objectElementText + objectElementValue + "<br />";
						break;
					}

				default:
					result = LogStatus.ERROR;
					message = "Action not implemented: " + action;
				}
			} catch (Exception e) {
				result = LogStatus.ERROR;
				message = e.getMessage();
			}

		}

		return null;
	}

}
