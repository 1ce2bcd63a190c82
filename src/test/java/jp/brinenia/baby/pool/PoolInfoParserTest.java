/*
 * Checks PoolInfoParser on an inline XML document: every option of a pool element, and the
 * defaults of a pool that gives only its factory. It also checks a factory class that cannot be
 * found and main() reporting parse errors on System.err.
 */
package jp.brinenia.baby.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PoolInfoParserTest {

	/**
	 * Pool full sets every option. Pool plain names only its factory, so its Info shows the
	 * defaults asserted below.
	 */
	static final String XML = "<babyPool>"
		+ "<pool name=\"full\"><maximum use=\"true\" size=\"2\"/><minimum use=\"true\" size=\"1\"/>"
		+ "<checkBag use=\"false\"/><autoDust use=\"false\"/><timeout use=\"true\" value=\"500\"/>"
		+ "<factory class=\"" + ThingFactory.class.getName() + "\"><bag/></factory></pool>"
		+ "<pool name=\"plain\"><factory class=\"" + ThingFactory.class.getName() + "\"><bag/></factory></pool>"
		+ "</babyPool>";

	@Test
	void parsesPoolsAndDefaults() throws Exception {
		Pool.Info[] infos = new PoolInfoParser().parseInfos(new StringReader(XML));
		assertEquals(2, infos.length);
		Pool.Info full = infos[0];
		assertEquals("full", full.getName());
		assertTrue(full.isUseMaximum());
		assertEquals(2, full.getMaxSize());
		assertTrue(full.isUseMinimum());
		assertEquals(1, full.getMinSize());
		assertFalse(full.isUseCheckBag());
		assertFalse(full.isAutoDust());
		assertTrue(full.isUseTimeOut());
		assertEquals(500, full.getWaitTime());
		assertSame(ThingFactory.class, full.getFactoryClass());
		assertNotNull(full.getFactoryInfo().getBagInfo());

		Pool.Info plain = infos[1];
		assertEquals("plain", plain.getName());
		// The defaults are no maximum or minimum, bag checking and auto dust on, no timeout and a
		// wait time of 0.
		assertFalse(plain.isUseMaximum());
		assertFalse(plain.isUseMinimum());
		assertTrue(plain.isUseCheckBag());
		assertTrue(plain.isAutoDust());
		assertFalse(plain.isUseTimeOut());
		assertEquals(0, plain.getWaitTime());

		// The parsed Info drives a real pool. Maximum 2 gives two bags, and the third takeOut()
		// answers null once the 500 ms timeout runs out.
		FastPool pool = new FastPool(full);
		assertNotNull(pool.takeOut());
		assertNotNull(pool.takeOut());
		assertNull(pool.takeOut());
	}

	@Test
	void unknownFactoryClassFails() throws Exception {
		// The factory class is resolved while parsing, so an unknown name fails in parseInfos()
		// itself.
		String xml = XML.replace(ThingFactory.class.getName(), "no.such.Factory");
		assertThrows(IllegalArgumentException.class,
			() -> new PoolInfoParser().parseInfos(new StringReader(xml)));
	}

	@Test
	void mainPrintsAStackTraceOnlyForAWrongFile(@TempDir Path dir) throws Exception {
		Path good = Files.writeString(dir.resolve("good.xml"), XML);
		// The unclosed elements make this file malformed XML.
		Path bad = Files.writeString(dir.resolve("bad.xml"), "<babyPool><pool>");
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			PoolInfoParser.main(new String[]{ good.toString() });
			assertEquals("", out.toString());
			// main() prints the stack trace rather than throwing, so the test goes on to read it.
			PoolInfoParser.main(new String[]{ bad.toString() });
			assertTrue(out.toString().contains("SAXParseException"), out.toString());
		}
		finally {
			System.setErr(err);
		}
	}
}
