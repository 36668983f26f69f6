/*
 * Contract each keyword action fulfils: perform, report its result, or skip.
 */
package josef.Selenium.testSuite.action;

import org.openqa.selenium.WebElement;

public interface ActionInterface {

	public WebElement performAction();

	public void reportAction();

	public void skipAction();

}
