/*
 * Robolectric tests of the test.* script types, with a root input of N="5" so that %N% reads 5.
 * Each case builds a node from XML and compares its text, which shows the defaults a base type
 * gives, those a subtype keeps, and how child points are listed.
 */
package led.test;

import static org.junit.Assert.*;

import led.probe.Run;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LedTestTypesTest {

	@Before
	public void reset() throws Exception {
		// Gives every test an N of 5 to interpolate.
		Run.begin("<In N=\"5\"/>");
	}

	private static String get(String xml) throws Exception {
		return Run.text(xml);
	}

	@Test
	public void inheritanceTestBaseJoinsOneAndTwoWithItsDefault() throws Exception {
		// One falls back to "Houston", and Two takes %N%, which is 5.
		assertEquals("Houston,5", get("<T t=\"test.InheritanceTestBase\" Two=\"%N%\"/>"));
		// Two falls back to 0 when it is not given.
		assertEquals("Apollo,0", get("<T t=\"test.InheritanceTestBase\" One=\"Apollo\"/>"));
	}

	@Test
	public void inheritanceTestSubAddsThreeAndKeepsTheBaseDefaults() throws Exception {
		// Three falls back to false, and "Y" reads as true.
		assertEquals("Houston,5,false", get("<T t=\"test.InheritanceTestSub\" Two=\"5\"/>"));
		assertEquals("Houston,5,true", get("<T t=\"test.InheritanceTestSub\" Two=\"5\" Three=\"Y\"/>"));
	}

	@Test
	public void internalPTTestListsItsPoints() throws Exception {
		// Child elements named Point need no t attribute. Each child adds ";(X,Y)", so the text
		// starts with ";", and %N% gives Y=5.
		assertEquals(";(1,2);(3,5)",
				get("<T t=\"test.InternalPTTest\"><Point X=\"1\" Y=\"2\"/><Point X=\"3\" Y=\"%N%\"/></T>"));
	}

	@Test
	public void pointIsBuiltByItsTypeName() throws Exception {
		// Points built from t="test.Point" work under any element name, and a missing X reads 0.
		// Here the text has no leading ";".
		assertEquals("(7,8);(0,1)", get("<T t=\"test.InternalPTTest\"><P t=\"test.Point\" X=\"7\" Y=\"8\"/><Point t=\"test.Point\" Y=\"1\"/></T>"));
	}
}
