/*
 * Command-line entry point that takes an optional entity name (-e or --entityname) and exactly two
 * positional paths, the KISS input and the VHDL output. It checks that the input is readable,
 * creates the output if it is missing, parses the input through KISS and writes the toVhdl result.
 * Any error ends the process through Utils.error.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

public class KissToVhdl {
	private static File fileIn, fileOut;
	private static KISS kiss;
	private static String entityName;
	private static List<String> files;

	public static void main(String[] args) {
		LongOpt[] longopts = new LongOpt[1];
		files = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		// Because a flag buffer is given, getopt returns 0 for --entityname and stores 'e' in sb
		// as a number, which case 0 parses back.
		longopts[0] = new LongOpt("entityname", LongOpt.REQUIRED_ARGUMENT, sb, 'e');
		// The leading '-' makes non-option arguments come back as code 1, collected into files in
		// order.
		Getopt g = new Getopt("KissToVhdl", args, "-:e:;", longopts);
		g.setOpterr(false);
		int c;
		while ((c = g.getopt()) != -1) {
			switch (c) {
			case 0:
				c = Integer.parseInt(sb.toString());
				if (c == 'e') {
					entityName = g.getOptarg();
				}
				break;
			case 1:
				files.add(g.getOptarg());
				break;
			case 'e':
				entityName = g.getOptarg();
				break;
			default:
				Utils.error("Wrong Argument specified");
				break;
			}
		}
		// files[0] is the input path and files[1] the output path.
		if (files.size() != 2) {
			Utils.error("Wrong argument count");
			return;
		} else {
			fileIn = new File(files.get(0));
			fileOut = new File(files.get(1));
			if (!fileIn.isFile() || !fileIn.canRead())
				Utils.error("File: " + fileIn.getAbsolutePath() + " is not valid file");
			if (!fileOut.exists()) {
				try {
					fileOut.createNewFile();
					if (!fileOut.canWrite())
						throw new IOException();
				} catch (IOException e) {
					Utils.error("File: " + fileOut.getAbsolutePath() + " is not writtable");
				}
			}
			kiss = new KISS(fileIn);
			try {
				FileWriter out = new FileWriter(fileOut);
				out.write(kiss.toVhdl(entityName));
				out.close();
			} catch (IOException e) {
				Utils.error("Could not write to file:" + fileOut.getAbsolutePath());
				e.printStackTrace();
			}
		}
	}
}
