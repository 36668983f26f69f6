/*
 * Loads a properties file, resolved against the working directory, into a string map, and treats a
 * missing file as an empty configuration.
 */
package josef.Selenium.testSuite.internals;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FrameworkProperties {

	/**
	 * Filled across calls, so reading two files merges them, with the later file's keys winning.
	 */
	Map<String, String> driverCaps = new HashMap<>();
	InputStream inputStream;

	public Map<String, String> readProperties(String propertiesFile) throws IOException {

		try {
			Properties prop = new Properties();
			String propFileName = System.getProperty("user.dir") + "/" + propertiesFile;
			inputStream = new FileInputStream(propFileName);
			if (inputStream != null)
			{

			}
			else
			{
				throw new FileNotFoundException("property file '" + propFileName + "' not found in the classpath");
			}

			// load the properties and copy them into the map
			prop.load(inputStream);
			inputStream.close();
			for (Map.Entry<Object, Object> e : prop.entrySet())
			{
				String key = (String) e.getKey();
				String value = (String) e.getValue();
				driverCaps.put(key, value);
			}
		}
		catch (FileNotFoundException e)
		{
			// Nothing to do, this is allowed
		}

		// When the file is missing this returns the map as it stood, which is empty on a first
		// call.
		return driverCaps;

	}

}
