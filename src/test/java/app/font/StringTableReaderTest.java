/*
 * Checks that readStringTable gives exactly the declared count of non-null strings for the shipped
 * table, and null for a table holding more strings than its count.
 */
package app.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringTableReaderTest {

	@Test
	public void readsAsManyStringsAsTheTableDeclares() {
		String[] texts = new StringTableReader().readStringTable("/res/common/txt.lang");
		assertEquals(200, texts.length);
		for (int i = 0; i < texts.length; i++)
			assertNotNull("id " + i, texts[i]);
	}

	@Test
	public void aTableHoldingMoreStringsThanItsCountGivesNull() {
		assertNull(new StringTableReader().readStringTable("/too-many.lang"));
	}
}
