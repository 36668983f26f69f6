/*
 * Writes the step value into a located element and checks that it took effect, with three paths
 * chosen by the element. A file input gets a path under the uploads base. An input or textarea is
 * cleared and typed into. Any other displayed, enabled element receives keystrokes through the
 * Actions API. hidePassword masks the recorded text and Translator's current value for password
 * fields when Runner.hidePasswords is set.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Runner;
import josef.Selenium.testSuite.internals.SuiteRunner;
import josef.Selenium.testSuite.internals.Translator;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * Type action.
 */
public class Type extends ActionAbstract implements ActionInterface {

	/**
	 * Used for initiation with the element of interest.
	 */
	public Type(final String action, final String value, final List<WebElement> elementList, WebDriver driver){
		this.driver = driver;
		this.value = value;

		// An empty list reports "Element not found" and calls SuiteRunner.abortTest(). Otherwise
		// only the first element is used.
		if(!elementList.isEmpty()){
			this.objectElement = elementList.get(0);
		}else{
			this.result = LogStatus.FAIL;
			this.message = "Element not found";
			reportAction();
			SuiteRunner.abortTest();
		}
	}

	private WebDriver driver;
	private String value;
	private WebElement objectElement;
	private String objectElementText;
	private String objectElementValue;

	@Override
	/**
	 * Default method
	 */
	public WebElement performAction() {

		try{
			if(objectElement.isDisplayed() && objectElement.isEnabled() && "file".equalsIgnoreCase(objectElement.getAttribute("type"))){
				//fileUpload
				objectElement.sendKeys(Runner.getUploadsBase() + this.value);
				// Browsers report a chosen file as "C:\fakepath\" plus the file name, so that
				// prefix is removed before comparing.
				String objectElementText = objectElement.getText().replace("C:\\fakepath\\", "");
				String objectElementValue = objectElement.getAttribute("value").replace("C:\\fakepath\\", "");
				// Contains is used so a value with subfolders still matches the bare file name the
				// browser reports; an empty value means no file was taken.
				if(this.value.equals(objectElementText) || (!objectElementValue.isEmpty() && this.value.contains(objectElementValue))){
					result = LogStatus.PASS;
				}else{
					result = LogStatus.FAIL;
					message = "Text not (correctly) written. Text found: " + objectElementText + objectElementValue;
				}
			}else if(objectElement.isDisplayed() && objectElement.isEnabled() && ("input".equalsIgnoreCase(objectElement.getTagName()) || ("textarea".equalsIgnoreCase(objectElement.getTagName())))){
				//Normal input field
				objectElement.clear();
				// The field was cleared just before, so the check below needs the field to hold
				// exactly the value, not old text followed by it.
				objectElement.sendKeys(this.value);
				this.objectElementText = objectElement.getText();
				this.objectElementValue = objectElement.getAttribute("value");

				if(this.objectElementText.equals(this.value) || this.objectElementValue.equals(this.value)){
					result = LogStatus.PASS;
					hidePassword();
				}else{
					hidePassword();
					result = LogStatus.FAIL;
					message = "Text not (correctly) written. Text found: " + this.objectElementText + this.objectElementValue;
				}
			}else if(objectElement.isDisplayed() && objectElement.isEnabled()){
				//enter text to eg a div
				Actions writeToObjectAction = new Actions(driver);
				writeToObjectAction.sendKeys(this.objectElement, this.value).perform();
				
				String objectElementText = this.objectElement.getText();
				// Contains is used because the element may already hold other text; the value only
				// has to appear somewhere in it.
				if(objectElementText.contains(this.value)){
					result = LogStatus.PASS;
				}else{
					result = LogStatus.FAIL;
					message = "Text not (correctly) written. Text found: " + objectElementText;
				}
			}else{
				result = LogStatus.FAIL;
				message = "Element not visable or enabled";
			}
		}catch (Exception e){
			result = LogStatus.FAIL;
			message = e.getMessage();
		}
		// This runs after every path, including the catch, so a password field is masked even when
		// typing failed.
		hidePassword();
		return null;
	}

	//Methods

	private void hidePassword(){
		String secretPassword = "********";
		try{
			// Any exception here, such as a missing type attribute, is swallowed, so masking never
			// changes the step's result.
			if(objectElement.getAttribute("type").equalsIgnoreCase("password") && Runner.hidePasswords){
				this.objectElementText = secretPassword;
				this.objectElementValue = secretPassword;
				Translator.setCurrentValue(secretPassword);
			}
		}catch(Exception e){
			e.getMessage();
		}
	}
}
