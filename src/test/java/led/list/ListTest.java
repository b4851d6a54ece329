/*
 * Exercises the list.* elements against an input record holding three Item children, with n values
 * 3, 10 and 2 and g values x, y and x. Results are read either as ScriptData through get or as
 * text through list.Concat, which joins with commas by default; small builders assemble Source
 * elements for list.GenNumbers and list.XPath. Many cases chain elements, such as Foreach feeding
 * Via steps or Filter taking an is.Equal condition, so the tests also fix how those elements nest
 * and how they share variables like Original.
 */
package led.list;

import static led.probe.Run.*;
import static org.junit.Assert.*;

import app.core.ScriptContext;
import app.core.ScriptData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

	/**
	 * Selects the three Item children of the input, in document order.
	 */
	private static final String ITEMS = "<Source t=\"list.XPath\" Path=\"Item\"/>";

	private ScriptContext context;

	@Before
	public void reset() throws Exception {
		context = begin("<In Name=\"Ann\"><Item n=\"3\" g=\"x\"/><Item n=\"10\" g=\"y\"/><Item n=\"2\" g=\"x\"/></In>");
	}

	/** The list's items joined with "," by list.Concat. */
	private static String joined(String source) throws Exception {
		return text("<C t=\"list.Concat\">" + source + "</C>");
	}

	private static String numbers(String attributes) {
		return "<Source t=\"list.GenNumbers\" " + attributes + "/>";
	}

	@Test
	public void concatJoinsEveryItemOrTheFirstOfEachSource() throws Exception {
		// GenNumbers counts from 1 by default and To is inclusive, so To=3 gives 1, 2 and 3.
		assertEquals("1-2-3", text("<C t=\"list.Concat\" Separator=\"-\">" + numbers("To=\"3\"") + "</C>"));
		// With InternalConcat off only the first item of each source is taken: 1 from 1..2 and 5
		// from 5..6.
		assertEquals("1,5", text("<C t=\"list.Concat\" InternalConcat=\"No\">" + numbers("To=\"2\"") + numbers("From=\"5\" To=\"6\"") + "</C>"));
		// An unset variable as the source yields an empty string.
		assertEquals("", text("<C t=\"list.Concat\"><Source t=\"crux.GetVar\" Name=\"none\"/></C>"));
	}

	@Test
	public void copiesOfRepeatsSource() throws Exception {
		assertEquals("x,x,x", joined("<Source t=\"list.CopiesOf\" Count=\"3\"><Source t=\"crux.AsString\" Value=\"x\"/></Source>"));
		// Without a Source or a Count the result is a one-item list.
		assertEquals(1, get("<L t=\"list.CopiesOf\"/>").size());
	}

	@Test
	public void countGivesTheSize() throws Exception {
		assertEquals("3", text("<L t=\"list.Count\">" + ITEMS + "</L>"));
		// Without a source Count reports 1, and an unset variable counts as 0.
		assertEquals("1", text("<L t=\"list.Count\"/>"));
		assertEquals("0", text("<L t=\"list.Count\"><Source t=\"crux.GetVar\" Name=\"none\"/></L>"));
	}

	/**
	 * Holds when the item's g attribute is x, because %g% resolves against the item being tested.
	 */
	private static final String IS_X = "<Condition t=\"is.Equal\" To=\"x\"><Source t=\"crux.AsString\" Value=\"%g%\"/></Condition>";

	@Test
	public void filterKeepsItemsWhoseConditionHolds() throws Exception {
		ScriptData all = get("<F t=\"list.Filter\">" + ITEMS + IS_X + "</F>");
		assertEquals(2, all.size());
		// Items 3 and 2 have g=x, so the second kept item has n=2.
		assertEquals("2", all.getAt(1).getString("n"));
		assertEquals("3", get("<F t=\"list.Filter\" OnlyFirst=\"Y\">" + ITEMS + IS_X + "</F>").getString("n"));
		ScriptData indexed = get("<F t=\"list.Filter\" ReturnWithIndex=\"Y\">" + ITEMS + IS_X + "</F>");
		// Each kept item comes paired with its index first; the second match is the third Item,
		// index 2 when counting from zero.
		assertEquals("2", indexed.getAt(1).getAt(0).stringValue());
		// With no Condition nothing is kept, and OnlyFirst then gives an empty value.
		assertEquals(0, get("<F t=\"list.Filter\">" + ITEMS + "</F>").size());
		assertTrue(get("<F t=\"list.Filter\" OnlyFirst=\"Y\">" + ITEMS + "</F>").isEmpty());
	}

	@Test
	public void flattenUnwrapsSingleItemLists() throws Exception {
		// IntoChunks wraps the single number 1 into a one-item chunk that Flatten unwraps back to
		// 1, while two numbers stay a list of two.
		assertEquals("1", text("<F t=\"list.Flatten\"><Source t=\"list.IntoChunks\">" + numbers("To=\"1\"") + "</Source></F>"));
		assertEquals(2, get("<F t=\"list.Flatten\"><Source t=\"list.IntoChunks\">" + numbers("To=\"2\"") + "</Source></F>").size());
	}

	@Test
	public void foreachMapsItemsThroughViaSteps() throws Exception {
		// Each Via is evaluated per item, with %n% taken from the item and %Name% still reaching
		// the input record.
		assertEquals("3 Ann,10 Ann,2 Ann", joined("<Source t=\"list.Foreach\">" + ITEMS
				+ "<Via t=\"crux.AsString\" Value=\"%n% %Name%\"/></Source>"));
		// A Via Filter with RemoveEmpty drops items whose condition fails, and the next Via reads
		// the untouched item through $Original, giving x3 and x2.
		assertEquals("x3,x2", joined("<Source t=\"list.Foreach\">" + ITEMS
				+ "<Via t=\"list.Filter\" RemoveEmpty=\"Y\">" + IS_X + "</Via>"
				+ "<Via t=\"crux.AsString\" Value=\"%$Original/g%%n%\"/></Source>"));
		// An Aggregator receives the mapped list as a whole, so Count gives 3.
		assertEquals("3", text("<L t=\"list.Foreach\">" + ITEMS + "<Aggregator t=\"list.Count\"/></L>"));
		// Foreach leaves no Original variable behind once it finishes.
		assertNull(context.lookupVariable("Original"));
	}

	@Test
	public void genNumbersAndGenStringsCount() throws Exception {
		// Jump is the step, so Jump=3 gives 1, 4, 7 and 10.
		assertEquals("1,4,7,10", joined(numbers("Jump=\"3\"")));
		// A From above To, or a zero Jump, yields an empty list and sets no error.
		assertEquals(0, get(numbers("From=\"5\" To=\"1\"")).size());
		assertEquals(0, get(numbers("Jump=\"0\"")).size());
		assertFalse(context.hasError());
		// Counters are padded with A up to Length, so 0, 1 and 2 become AA0, AA1 and AA2; the
		// default Count is 10.
		assertEquals("AA0,AA1,AA2", joined("<Source t=\"list.GenStrings\" Count=\"3\" Length=\"3\"/>"));
		assertEquals(10, get("<G t=\"list.GenStrings\"/>").size());
	}

	@Test
	public void groupByCollectsItemsPerKey() throws Exception {
		// Groups are keyed by the evaluated By: x holds two items and y holds one.
		ScriptData groups = get("<G t=\"list.GroupBy\" By=\"%g%\">" + ITEMS + "</G>");
		assertEquals(2, groups.findList("x").size());
		assertEquals("10", groups.getFirst("y").getString("n"));
		// With an Aggregator each group is reduced, so x maps to its count 2.
		assertEquals("2", get("<G t=\"list.GroupBy\" By=\"%g%\">" + ITEMS + "<Aggregator t=\"list.Count\"/></G>").getString("x"));
	}

	@Test
	public void intoChunksSplitsBySize() throws Exception {
		// Seven numbers in chunks of 3 give [1,2,3], [4,5,6] and [7], so the last chunk starts
		// with 7.
		ScriptData chunks = get("<C t=\"list.IntoChunks\" Size=\"3\">" + numbers("To=\"7\"") + "</C>");
		assertEquals(3, chunks.size());
		assertEquals("7", chunks.getAt(2).getAt(0).stringValue());
	}

	@Test
	public void joinZipsUpToTheShortestSource() throws Exception {
		// Join pairs items by position and stops at the shorter source: 3 numbers and 2 strings
		// give 2 pairs, the second holding number 2 and string 1.
		ScriptData zipped = get("<J t=\"list.Join\">" + numbers("To=\"3\"") + "<Source t=\"list.GenStrings\" Count=\"2\" Length=\"1\"/></J>");
		assertEquals(2, zipped.size());
		assertEquals("2", zipped.getAt(1).getAt(0).stringValue());
		assertEquals("1", zipped.getAt(1).getAt(1).stringValue());
	}

	/** The n attributes of the items the source gives, joined. */
	private static String ns(String source) throws Exception {
		return joined("<Source t=\"list.Foreach\">" + source + "<Via t=\"crux.AsString\" Value=\"%n%\"/></Source>");
	}

	@Test
	public void sortOrdersByKeyWithTheComperator() throws Exception {
		// %%n%% survives String.format as %n%, so each item is keyed by its n text, and the second
		// %s places the Comperator.
		String sort = "<Source t=\"list.Sort\" %s>" + ITEMS + "<ComperatorValue t=\"crux.AsString\" Value=\"%%n%%\"/>%s</Source>";
		String numeric = "<Comperator t=\"list.StringComperator\" AsIntegers=\"Y\"/>";
		// Integer comparison orders 2, 3, 10 and Ascending=N reverses it; without a Comperator the
		// keys compare as text, putting 10 first; list.Comperator leaves the source order 3, 10,
		// 2.
		assertEquals("2,3,10", ns(String.format(sort, "", numeric)));
		assertEquals("10,3,2", ns(String.format(sort, "Ascending=\"N\"", numeric)));
		assertEquals("10,2,3", ns(String.format(sort, "", "")));
		assertEquals("3,10,2", ns(String.format(sort, "", "<Comperator t=\"list.Comperator\"/>")));
	}

	@Test
	public void unionMergesSourcesAtTheLevelAsked() throws Exception {
		String sources = numbers("To=\"2\"") + numbers("From=\"5\" To=\"6\"");
		// ZeroLevel keeps each source as one item, giving two, while the default merges their
		// items in order.
		assertEquals(2, get("<U t=\"list.Union\" UnionType=\"ZeroLevel\">" + sources + "</U>").size());
		assertEquals("1,2,5,6", joined("<Source t=\"list.Union\">" + sources + "</Source>"));
		// TwoLevel reaches one level deeper, flattening the chunks [1,2] and [3] into 1, 2, 3.
		assertEquals("1,2,3", joined("<Source t=\"list.Union\" UnionType=\"TwoLevel\"><Source t=\"list.IntoChunks\" Size=\"2\">"
				+ numbers("To=\"3\"") + "</Source></Source>"));
	}

	@Test
	public void xPathSelectsFromSourceOrFromVariables() throws Exception {
		// Item/n selects the n attributes of the input's items; inside Foreach, $Original/g reads
		// the current item's g.
		assertEquals("3,10,2", joined("<Source t=\"list.XPath\" Path=\"Item/n\"/>"));
		assertEquals("x,y,x", joined("<Source t=\"list.Foreach\">" + ITEMS + "<Via t=\"list.XPath\" Path=\"$Original/g\"/></Source>"));
	}
}
