/*
 * Runs KissToVhdl as a child Java process and checks its exit code and error output. The first
 * test reads the generated VHDL for entity, port, state and case text, then checks both forms of
 * the entity name option. The second test checks that each bad invocation exits with 1 and prints
 * a matching message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KissToVhdlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesVhdl() throws Exception {
		File out = new File(tmp.getRoot(), "fsm.vhd");
		run(0, "--entityname", "fsm", "sample.kiss2", out.getPath());
		// Tabs are stripped so the assertions match regardless of indentation.
		String vhdl = Files.readString(out.toPath()).replace("\t", "");
		assertTrue(vhdl.contains("entity fsm is\nPort ( Clk : in  STD_LOGIC;\n"
				+ "i : in   STD_LOGIC_VECTOR (1 downto 0);\no : out  STD_LOGIC_VECTOR (0 downto 0));\n"));
		assertTrue(vhdl.contains("\ntype states is (st1, st0, st2);\nsignal state: states := st1;\n"));
		assertTrue(vhdl.contains("when st0 =>\nif std_match(i, \"00\") then\nState <= st0;\no <= \"0\";\nend if;\n"));
		assertTrue(vhdl.contains("when st1 =>\nif std_match(i, \"1-\") then\nState <= st2;\no <= \"1\";\nend if;\n"));
		assertTrue(vhdl.contains("when st2 =>\nif std_match(i, \"00\") then\nState <= st0;\no <= \"0\";\nend if;\n"
				+ "if std_match(i, \"11\") then\nState <= st1;\nend if;\nend case;"));
		run(0, "-e", "other", "sample.kiss2", out.getPath());
		assertTrue(Files.readString(out.toPath()).contains("entity other is\n"));
		// With .o 0, the asserted fragment shows the port list closing on a one-bit vector right
		// before end none.
		run(0, "-e", "none", kiss(".i 1\n.o 0\n.ilb x\n0 a b\n1 b a\n.e\n"), out.getPath());
		assertTrue(Files.readString(out.toPath()).contains("(0 downto 0));\nend none;\n"));
	}

	@Test
	public void failsWithMessage() throws Exception {
		String out = new File(tmp.getRoot(), "out.vhd").getPath();
		assertFails("Wrong argument count", "sample.kiss2");
		assertFails("Wrong Argument specified", "-x", "sample.kiss2", out);
		assertFails("is not valid file", "missing.kiss2", out);
		assertFails("Error parsing kiss file: line3", kiss(".i 2\n.o 1\n000 a b 1\n"), out);
		assertFails("Error parsing kiss file: line3", kiss(".i 2\n.o 1\n00 a\n"), out);
		assertFails("inputs and outputs must be specified", kiss("00 a b 1\n"), out);
	}

	private String kiss(String text) throws Exception {
		File file = tmp.newFile();
		Files.writeString(file.toPath(), text);
		return file.getPath();
	}

	private static void assertFails(String message, String... args) throws Exception {
		String err = run(1, args);
		assertTrue(err, err.contains(message));
	}

	/**
	 * Uses the current java.home and classpath, discards stdout and returns stderr.
	 */
	private static String run(int exitCode, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "KissToVhdl"));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Stderr is read fully before waitFor, so the child cannot stall on a full pipe.
		String err = new String(p.getErrorStream().readAllBytes());
		// On an exit code mismatch, the captured stderr becomes the failure message.
		assertEquals(err, exitCode, p.waitFor());
		return err;
	}
}
