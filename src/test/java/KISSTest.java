/*
 * Writes a small KISS2 machine to a temporary file and checks that toBlif(null) wraps its lines
 * between model and kiss markers.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KISSTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rendersBlif() throws Exception {
		File file = tmp.newFile("m.kiss2");
		Files.writeString(file.toPath(), ".i 1\n.o 2\n.p 2\n.s 2\n.r b\n0 a b 01\n1 b a\n.e\n");
		// Every input line reappears in order except the closing .e, which becomes .end_kiss
		// followed by .end.
		assertEquals(".model kissToVhDl\n.start_kiss\n.i 1\n.o 2\n.p 2\n.s 2\n.r b\n0 a b 01\n1 b a\n.end_kiss\n.end",
				new KISS(file).toBlif(null));
	}
}
