/*
 * Sets the browser window size from value, which is either "AxB", "fullscreen", or a single number
 * giving the width. After resizing, it compares the window's actual size with the requested
 * Dimension. An equal size records PASS, and any other size records WARNING. Both messages show
 * the old size and the requested size.
 */
package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class Resize extends ActionAbstract implements ActionInterface {

	private String value;
	private WebDriver driver;

	public Resize(String action, String value, WebDriver driver) {
		this.value = value;
		this.driver = driver;
	}

	@Override
	public WebElement performAction() {
		// Cleared when no setSize call should be made, for fullscreen.
		boolean executeResize = true;

		int width = 0;
		int height = 0;
		Dimension currentWindowSize = driver.manage().window().getSize();

		try {
			if (value.contains("x")) {
				// The number before 'x' is the height and the number after it is the width. So
				// "800x1200" gives height 800 and width 1200, which becomes new Dimension(1200,
				// 800).
				height = Integer.parseInt(value.split("x")[0]);
				width = Integer.parseInt(value.split("x")[1]);
			} else {
				if (value.equals("fullscreen")) {
					driver.manage().window().maximize();
					// Maximize sets the size here, and it is then read back. The later comparison
					// therefore checks against the maximized size, and setSize is skipped.
					height = driver.manage().window().getSize().height;
					width = driver.manage().window().getSize().width;
					executeResize = false;
				} else {
					/**
					 * Resize width only, keep the current height
					 */
					width = Integer.parseInt(value);
					// "1024" gives width 1024 and keeps the current height.
					height = currentWindowSize.height;
				}
			}

			// Negative sizes are sent to the same handler as unparsable numbers, so "-5x10"
			// records ERROR "Unexpected format".
			if (height < 0 || width < 0) {
				throw new NumberFormatException();
			}

		} catch (NumberFormatException e) {
			result = LogStatus.ERROR;
			message = "Unexpected format: " + value;
			return null;
		}

		Dimension preferredDimension = new Dimension(width, height);

		if (executeResize) {
			driver.manage().window().setSize(preferredDimension);
		}

		// Dimension.equals compares width and height. A browser that clamps the size to its limits
		// therefore records WARNING, not PASS.
		if (preferredDimension.equals(driver.manage().window().getSize())) {
			result = LogStatus.PASS;
			message = "Successfully set window size from<br />" + "Width: " + currentWindowSize.width + " to "
					+ preferredDimension.width + "<br /> " + "Height" + currentWindowSize.height + " to "
					+ preferredDimension.height;
		} else {
			result = LogStatus.WARNING;
			message = "Unable to set window size from<br />" + "Width: " + currentWindowSize.width + " to "
					+ preferredDimension.width + "<br /> " + "Height" + currentWindowSize.height + " to "
					+ preferredDimension.height + "<br /> " + "Current dimension: "
					+ driver.manage().window().getSize().width + " x " + driver.manage().window().getSize().height;
		}

		return null;
	}

}
