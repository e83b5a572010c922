/*
 * Reads one INI text with the two IniUtils variants. Each first takes the valid lines from a
 * stream, then returns the lines of one section. In both, a section name matches regardless of
 * case and surrounding spaces. They differ on '#' lines: only the newer variant drops them. When a
 * section is required to be unique, a repeated section makes each variant throw its own exception
 * type.
 */
package com.ralsarex.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.base.common.ConfigLoader;
import com.ralsarex.base.exception.AppException;
import com.valvalio.ecs.esf.base.exception.EsfException;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IniUtilsTest {
	/**
	 * "[Steps]" and "[ steps ]" name the same section once case and spaces are ignored, so that
	 * section appears twice. " 1,a.One " comes back trimmed in both variants.
	 */
	private static final String INI = "; steps\n[StepFlow]\nx.Flow\n\n[Steps]\n 1,a.One \n# note\n[ steps ]\n2,a.Two\n";

	private static ByteArrayInputStream ini() throws Exception {
		return new ByteArrayInputStream(INI.getBytes("UTF-8"));
	}

	@Test
	public void bothLineagesReadSections() throws Exception {
		List<String> lines = com.valvalio.ecs.esf.service.microflow.utils.IniUtils.getValidLines(ini());
		// The newer variant merges the lines of both Steps sections and leaves out "# note".
		assertEquals(Arrays.asList("1,a.One", "2,a.Two"),
				com.valvalio.ecs.esf.service.microflow.utils.IniUtils.parseIniSection(lines, "Steps", false));

		// The old lineage drops only ';' comments.
		List<String> oldLines = IniUtils.getValidLines(ini());
		assertEquals(Arrays.asList("1,a.One", "# note", "2,a.Two"), IniUtils.parseIniSection(oldLines, "steps", false));
		// With unique set to true, a section that appears only once still parses.
		assertEquals(Arrays.asList("x.Flow"), IniUtils.parseIniSection(oldLines, "StepFlow", true));
	}

	@Test
	public void repeatedUniqueSectionFails() throws Exception {
		try {
			// Here unique is true and Steps is repeated, which the newer variant refuses with an
			// EsfException.
			com.valvalio.ecs.esf.service.microflow.utils.IniUtils.parseIniSection(
					com.valvalio.ecs.esf.service.microflow.utils.IniUtils.getValidLines(ini()), "Steps", true);
			throw new AssertionError("repeated section accepted");
		} catch (EsfException expected) {
		}
		try {
			// The older variant refuses the same input with an AppException.
			IniUtils.parseIniSection(IniUtils.getValidLines(ini()), "Steps", true);
			throw new AssertionError("repeated section accepted");
		} catch (AppException expected) {
		}
	}

	@Test
	public void configLoaderFallsBackToTrimmedDefaults() {
		// A key with no configured value falls back to the default, trimmed: " dflt " comes back
		// as "dflt", and "TRUE" reads as true.
		assertEquals("dflt", ConfigLoader.getEjbConfigValue("base.config.none", " dflt "));
		assertTrue(ConfigLoader.getBoolWebConfig("base.config.none", "TRUE"));
	}
}
