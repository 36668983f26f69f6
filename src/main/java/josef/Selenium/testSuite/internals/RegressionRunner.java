/*
 * Runs each test suite listed in a regression sheet under Testdata/Regression in the working
 * directory, skipping the header row. A row runs when its second column is "yes" in any case. Any
 * exception prints its stack trace and stops the remaining rows.
 */
package josef.Selenium.testSuite.internals;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class RegressionRunner {
	
	public RegressionRunner(String regressionName) {
		
		String regressionLocation = System.getProperty("user.dir") + "/Testdata/Regression/" + regressionName;
		try {

			Reader reader = new Reader(regressionLocation);
			List<String[]> stepList = reader.getStepList();

			Iterator<String[]> iterator = stepList.iterator();
			String[] step;
			while (iterator.hasNext()) {
				step = iterator.next();

				String testsuiteName = "";
				if (!"".equals(step[0])) {
					testsuiteName = step[0];
				}
				
				if ("yes".equalsIgnoreCase(step[1])) {
					new SuiteRunner(testsuiteName);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
