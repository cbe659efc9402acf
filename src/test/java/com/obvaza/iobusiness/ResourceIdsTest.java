/*
 * Checks that every resource id aapt wrote to target/aapt/R.txt equals the constant of the same
 * type and name in the compiled R class. Each line has the form "int <type> <name> <value>"; lines
 * whose first word is not exactly int, such as int[], and styleable entries are skipped. The
 * nested class is found by reflection and the value parsed with Integer.decode, so hex values like
 * 0x7f010001 work.
 */
package com.obvaza.iobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** aapt's ids (target/aapt/R.txt) must be the committed R.java's, which is the R compiled. */
public class ResourceIdsTest {

	@Test
	public void everyCompiledResourceHasItsCommittedId() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"), StandardCharsets.UTF_8);
		int checked = 0;
		for (String line : lines) {
			String[] parts = line.split(" ");
			if (!parts[0].equals("int") || parts[1].equals("styleable")) {
				continue;
			}
			Class<?> type = Class.forName(R.class.getName() + "$" + parts[1]);
			// The line is the assertion message, so a mismatch names the resource.
			assertEquals(line, Integer.decode(parts[3]).intValue(), type.getField(parts[2]).getInt(null));
			checked++;
		}
		// Guards against an almost empty R.txt passing with few or no checks.
		assertTrue(checked > 100);
	}
}
