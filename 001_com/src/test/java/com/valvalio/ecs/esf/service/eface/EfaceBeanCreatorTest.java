/*
 * Feeds template XML to EfaceBeanCreator, which writes Java bean sources into a target directory
 * laid out by package. One test generates the beans from the OrderB request template and compiles
 * them with the system Java compiler; two others build a small inline template that shows a single
 * rule and read the generated file back as text. TemporaryFolder gives every test fresh
 * directories.
 */
package com.valvalio.ecs.esf.service.eface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalio.ecs.esf.service.eface.beancreator.EfaceBeanCreator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bean sources generated from the OrderB template compile as they are; small templates show single
 * rules.
 */
public class EfaceBeanCreatorTest {
	/**
	 * Gives each test its own directories, which are removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatedBeansCompile() throws Exception {
		File dir = tmp.newFolder("src");
		InputStream is = getClass().getClassLoader().getResourceAsStream("eface/v/OrderB_Req.xml");
		new EfaceBeanCreator(dir.getPath()).create(is);
		is.close();

		File pkg = new File(dir, "com/valvalio/ecs/esf/service/eface/testbean");
		List<String> args = new ArrayList<String>();
		args.add("-d");
		args.add(tmp.newFolder("classes").getPath());
		// These are the four classes the OrderB template yields; they refer to one another, so
		// they are compiled together and javac returns 0 only if all of them compile.
		for (String name : new String[] { "OrderBean", "Head", "Item", "Addr" }) {
			args.add(new File(pkg, name + ".java").getPath());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
		String order = new String(java.nio.file.Files.readAllBytes(new File(pkg, "OrderBean.java").toPath()), "UTF-8");
		// The nested list becomes List<Item>, the address a typed Addr field and the day leaf a
		// Date.
		assertTrue(order, order.contains("List<Item> items;") && order.contains("Addr addr;") && order.contains("Date day;"));
	}

	/**
	 * Generates from one inline template into a new folder and returns the text of one generated
	 * file, for example p/T.java for class p.T.
	 */
	private String created(String xml, String file) throws Exception {
		File dir = tmp.newFolder();
		new EfaceBeanCreator(dir.getPath()).create(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return new String(java.nio.file.Files.readAllBytes(new File(dir, file).toPath()), "UTF-8");
	}

	@Test
	public void leafWithCommentIsKept() throws Exception {
		// A leaf with type int becomes an Integer field even when its only content is an XML
		// comment.
		String t = created("<t class=\"p.T\"><qty type=\"int\"><!-- count --></qty></t>", "p/T.java");
		assertTrue(t, t.contains("Integer qty;"));
	}

	@Test
	public void constLeavesEarlierClassAlone() throws Exception {
		// _flagstart and _flagend enclose class p.A, mapped as a. The _const that follows sets a
		// different name converter, and the check shows that CityName inside A is still written as
		// cityName, so the new converter does not reach a class that was already closed.
		String a = created("<t class=\"p.T\"><_flagstart class=\"p.A\" mappedName=\"a\"/><CityName/><_flagend/>"
				+ "<_const name=\"NameConverter\" value=\"com.valvalio.ecs.esf.service.eface.beancreator.UpperUnderLineNameConverter\"/>"
				+ "<QTY/></t>", "p/A.java");
		assertTrue(a, a.contains("String cityName;"));
	}
}
