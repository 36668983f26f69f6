/*
 * Selects a radio or checkbox input by its value attribute, or a dropdown option by its visible
 * text, and sets PASS, WARNING or FAIL with a message. performAction picks the path from the first
 * element's tag name. The select path uses only the first displayed element. If the page replaced
 * that element after selecting, it retries once on a freshly found element.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;
import josef.Selenium.testSuite.internals.Translator;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

/**
 * Selection action. 
 */
public class Selection extends ActionAbstract implements ActionInterface {

	/**
	 * Used for initiation with the elements of interest.
	 */
	public Selection(final String action, final String value, final List<WebElement> elementList,
			WebDriver driver){
		this.driver = driver;
		this.value = value;

		// An empty list reports "Element not found" at once and calls SuiteRunner.abortTest(),
		// leaving objectElements unset.
		if(!elementList.isEmpty()){
			this.objectElements = elementList;
		}else{
			this.result = LogStatus.FAIL;
			this.message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}

	}

	private WebDriver driver;
	private String value;
	private List<WebElement> objectElements;

	@Override
	/**
	 * Default method
	 */
	public WebElement performAction() {
		try{
			WebElement returnValue = null;
			// The tag name is compared exactly, so only "input" and "select" do anything. Any
			// other tag leaves result unchanged and returns null.
			switch (objectElements.get(0).getTagName()){
			case "input":
				for(WebElement element : this.objectElements){
					// The value attribute is matched ignoring case. When several elements match,
					// the last one decides the result; when none match, result is left as it was.
					if(element.getAttribute("value").equalsIgnoreCase(this.value)) {
						if(element.isSelected()) {
							result = LogStatus.WARNING;
							message = "Input element was already selected";
						}else {
							element.click();
							if(element.isSelected()) {
								result = LogStatus.PASS;
							}else {
								result = LogStatus.FAIL;
								message = "Selection  not performed";
							}
						}

					}
				}
				break;
			case "select":
				Select selectElement = null;
				for(WebElement element : this.objectElements){
					if(element.isDisplayed()){
						selectElement = new Select(element);
						break;
					}
				}

				// without a displayed select element the result stays unchanged
				if(selectElement != null) {
					if(selectElement.getFirstSelectedOption().getText().equals(this.value)) {
						result = LogStatus.WARNING;
						message = "Selection was already active for option " + this.value;
					}else {
						selectElement.selectByVisibleText(this.value);
						String selectedOption = "";
						try {
							selectedOption = selectElement.getFirstSelectedOption().getText();
						} catch (StaleElementReferenceException e) {
							// If the select was re-rendered, this takes the first element matching
							// the XPath that Translator reports as current and selects the option
							// again on it.
							WebElement newStaleElement = driver.findElements(By.xpath(Translator.getCurrentXPath())).get(0);
							Select newStaleSelect = new Select(newStaleElement);
							newStaleSelect.selectByVisibleText(this.value);
							selectedOption = newStaleSelect.getFirstSelectedOption().getText();
						}

						if(selectedOption.equals(this.value)) {
							result = LogStatus.PASS;
						}else {
							result = LogStatus.FAIL;
							message = "Selection not performed";
						}
					}
				}
				returnValue = this.objectElements.get(0);
				break;
			}
			return returnValue;
		}catch (Exception e) {
			// Any WebDriver or lookup error becomes FAIL with the exception message and a null
			// return.
			result = LogStatus.FAIL;
			message = e.getMessage();
			return null;
		}
	}
}
