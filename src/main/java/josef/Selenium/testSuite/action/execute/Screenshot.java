package josef.Selenium.testSuite.action.execute;

import com.relevantcodes.extentreports.LogStatus;

import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import josef.Selenium.testSuite.action.ActionAbstract;
import josef.Selenium.testSuite.action.ActionInterface;
import josef.Selenium.testSuite.internals.Runner;
import josef.Selenium.testSuite.internals.SuiteRunner;
import josef.Selenium.testSuite.internals.Translator;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class Screenshot extends ActionAbstract implements ActionInterface {

	private WebDriver driver;
	private WebElement objectElement;
	private boolean objectAvailable = false;
	private String directory;

	/**
	 * A null list means no object was requested, so a full-page shot counts as available. An empty
	 * list means the object was missing: the screenshot is still taken, but the step fails.
	 */
	public Screenshot(List<WebElement> objectElement, WebDriver driver) {
		this.driver = driver;

		if (objectElement != null && !objectElement.isEmpty()) {
			this.objectElement = objectElement.get(0);
		}
		/**
		 * We should be able to take screenshot even if objects is missing it
		 * should fail the test if the object is not available.
		 */

		if (objectElement != null && objectElement.isEmpty()) {
			objectAvailable = false;
		} else {
			objectAvailable = true;
		}
		directory = SuiteRunner.getReportDateDirectory() + "screenshots/";
	}

	@Override
	public WebElement performAction() {

		try {

			File targetFile = getScreenshot();
			String fileLocation = getRelativePath(targetFile);

			// PASS requires both a saved file and an available object.
			if (targetFile.exists() && objectAvailable) {
				result = LogStatus.PASS;
				message = SuiteRunner.parentTest.addScreenCapture(fileLocation);
			} else {
				if (!objectAvailable) {
					result = LogStatus.FAIL;
					message = "Object not found.";
				} else {
					result = LogStatus.FAIL;
					message = "Screenshot not saved at: " + fileLocation;
				}
			}
		} catch (IOException | InterruptedException | RasterFormatException e) {
			result = LogStatus.FAIL;
			message = e.getMessage();
		}
		return null;
	}

	public File getScreenshot() throws IOException, InterruptedException {

		// Cropping happens only when an element was given.
		boolean cropImage = objectElement != null;

		if (cropImage) {
			/**
			 * Create var for loop to break if found.
			 */
			boolean objectReady = false;

			/**
			 * Wait for object to be available. Before start screen shot and
			 * crop it. Use default timeout
			 */
			int timeout = Runner.showObjectTimeout;
			// Polls isDisplayed once per second, up to showObjectTimeout times. If the element
			// never shows, the crop below still runs.
			while (!objectReady && timeout > 0) {
				if (objectElement.isDisplayed()) {
					objectReady = true;
					objectAvailable = true;
				} else {
					Thread.sleep(1000);
					timeout--;
				}
			}
		}

		File scrFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);

		// The directory is created on every call, so a first run needs no setup.
		File screenshotDir = new File(SuiteRunner.reportDirectory + "/" + directory);
		screenshotDir.mkdirs();

		String objectName = "";
		if (cropImage) {

			BufferedImage fullpageScreenshot = ImageIO.read(scrFile);

			Point objectLocation = objectElement.getLocation();
			int objectWidth = objectElement.getSize().getWidth();
			int objectHeight = objectElement.getSize().getHeight();

			// Crops using the element's page coordinates. The element's box must lie inside the
			// captured image, or getSubimage throws and performAction fails the step.
			BufferedImage objectScreenshot = fullpageScreenshot.getSubimage(objectLocation.getX(),
					objectLocation.getY(), objectWidth, objectHeight);

			// Overwrites the temporary screenshot with the cropped PNG, so the copy below saves
			// only the element.
			ImageIO.write(objectScreenshot, "png", scrFile);
			objectName = " - " + Translator.getCurrentObject();
		}

		// "/" in the test name becomes a space so it cannot create subfolders. The suffix is the
		// number of files already present. For example, the name is "Login - 3.png" when three
		// files exist.
		File targetFile = new File(screenshotDir.getAbsolutePath() + "/"
				+ SuiteRunner.parentTest.getTest().getName().replace("/", " ") + objectName + " - "
				+ screenshotDir.listFiles().length + ".png");

		FileUtils.copyFile(scrFile, targetFile);

		return targetFile;
	}

	public String getRelativePath(File targetFile) {
		// The path is relative to the report page, in the screenshots folder beside it.
		return "screenshots/" + targetFile.getName();
	}
}
