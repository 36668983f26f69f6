/*
 * Checks that a radio or checkbox input with the expected value attribute is selected, or that a
 * dropdown has an option with the expected visible text selected. The path is chosen from the
 * first element's tag name. Errors become FAIL with the exception message.
 */
package josef.Selenium.testSuite.action.verify;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.SuiteRunner;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

/**
 * VerifySelection action.
 */
public class VerifySelection extends ActionAbstract implements ActionInterface {

	/**
	 * Used for initiation with the element of code of interest.
	 */
	public VerifySelection(final String action, final String value, final List<WebElement> elementList){
		this.value = value;

		if(!elementList.isEmpty()){
			this.objectElements = elementList;
		}else{
			this.result = LogStatus.FAIL;
			this.message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}

	}

	private String value;
	private List<WebElement> objectElements;

	@Override
	/**
	 * Default method
	 */
	public WebElement performAction() {

		try{
			WebElement returnValue = null;
			switch (this.objectElements.get(0).getTagName()){
			case "input":
				for(WebElement element : this.objectElements){
					// Matching ignores case. When several inputs match, the last one decides, and
					// with no match result is left unchanged.
					if(element.getAttribute("value").equalsIgnoreCase(this.value)) {
						if(element.isSelected()) {
							this.result = LogStatus.PASS;
						}else{
							this.result = LogStatus.FAIL;
							this.message = "Input element was not selected";
						}
					}
				}
				break;
			case "select":

				Select selectElement = null;
				for(WebElement element : this.objectElements){
					// With no displayed select, selectElement stays null and the call below
					// throws, which the catch turns into FAIL.
					if(element.isDisplayed()){
						selectElement = new Select(element);
						break;
					}
				}

				// All selected options are read, so multi-select lists work. Example: with "A" and
				// "B" selected and value "B", the loop first appends a mismatch for "A", then
				// passes and stops; the mismatch text stays in message.
				List<WebElement> selectedOptions = selectElement.getAllSelectedOptions();
				for(WebElement singleElement : selectedOptions){
					String optionValue = singleElement.getText();
					if(optionValue.equals(this.value)){
						this.result = LogStatus.PASS;
						break;
					}else{	
						this.result = LogStatus.FAIL;
						this.message += "Expected value: '" + this.value + "' not equal to found: '" + optionValue + "'";
					}
				}
				returnValue = this.objectElements.get(0);
			}
			return returnValue;
		}catch (Exception e) {
			result = LogStatus.FAIL;
			message = e.getMessage();
			return null;
		}
	}
}
