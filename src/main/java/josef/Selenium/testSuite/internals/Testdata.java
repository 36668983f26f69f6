package josef.Selenium.testSuite.internals;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a grid into a map of testcase name to parameter values. Testcase names run across the
 * first row and parameter names down the first column. LinkedHashMap keeps the column order.
 */
public class Testdata {
	
	private Map<String, HashMap<String, String>> testCases = new LinkedHashMap<String, HashMap<String, String>>();
	
	public Testdata(String testdataFile) throws FileNotFoundException, IOException {
		Reader readTestdata = new Reader(testdataFile, 0);
		transformData(readTestdata);
	}

	// Transforms data so that it is easier to loop through
	// first step is to set all parameter and test-case names to var List for later use.
	private void transformData(Reader testdata) {
		HashMap<String, String> paramValue = null;
		List<String> listOfParameters = new ArrayList<String>();
		List<String> listOfTestcases = new ArrayList<String>();
		int currentRow = 0;
		// Column 0 holds parameter names, so if getLastColumn() returns 4, columns 1 to 3 are read
		// as testcases.
		int numberOfTestcases = testdata.getLastColumn() - 1;
		List<String[]> steplist = testdata.getStepList();
		for(String[] step : steplist) {
			if(currentRow == 0) { // First item where the test names are listed.
				for(int currentTestcaseNum = 1; currentTestcaseNum <= numberOfTestcases; currentTestcaseNum++) {
					listOfTestcases.add(step[currentTestcaseNum]);
				}
			}
			if(currentRow > 0) { // All the rows which list different parameters.
				listOfParameters.add(step[0]);
			}
			currentRow++;
		}
		
		// Iterates per testcase and stores all parameters in HashMap<paramName, paramValue>.
		// Each testcase is then added to Map<Testcasename, parameters>.
		int indexOfTestcase;
		int indexOfParameter;
		for(String testcaseName : listOfTestcases) {
			paramValue = new HashMap<String, String>();
			// indexOf returns the first match, so duplicate testcase or parameter names all read
			// the first occurrence's cells, and later puts overwrite earlier ones.
			indexOfTestcase = listOfTestcases.indexOf(testcaseName) + 1;
			for(String parameterName : listOfParameters) {
				indexOfParameter = listOfParameters.indexOf(parameterName) + 1;
				String parameterValue = steplist.get(indexOfParameter)[indexOfTestcase];
				paramValue.put(parameterName, parameterValue);
			}
			setTestcases(testcaseName, paramValue);
		}
	}
	
	private void setTestcases(String testcaseName, HashMap<String, String> paramValue) {
		testCases.put(testcaseName, paramValue);
	}
	
	// Located testcases in Map<String, HashMap<String, String>> format.
	public Map<String, HashMap<String, String>> getTestcases() {
		return testCases;
	}
}
