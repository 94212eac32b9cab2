/*
 * Reads a KISS state-machine description from a file. It collects the header counts from .i, .o,
 * .p, .s and .r, one KISS_IO per transition row, and the distinct state names. The constructor
 * runs parseKiss, which fills the fields that toString, toVhdl and toBlif later read. toVhdl emits
 * a clocked VHDL process with one case branch per state, and toBlif wraps toString's KISS text in
 * a BLIF model. Any parse error ends the process through Utils.error.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KISS {
	/**
	 * Header counts from .i, .o, .p and .s, where -1 means the directive has not been seen;
	 * parseKiss relies on this to detect missing widths and an unlimited row count.
	 */
	private int inputNr, outputNr, rowNr, stateNr;
	private List<KISS_IO> io = new ArrayList<KISS_IO>();
	/**
	 * The overridden toString joins names with ", " for the VHDL enumeration, so [A, B, C] gives
	 * "A, B, C"; names come from whitespace splitting and so contain no spaces.
	 */
	private List<String> states = new ArrayList<String>() {
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (String s : this)
				sb.append(s + " ");
			return sb.toString().trim().replace(" ", ", ");
		}
	};
	private boolean initialized;
	/**
	 * Name given by .r, or null when the file has none.
	 */
	private String resetState;
	public KISS(File file) {
		stateNr = rowNr = outputNr = inputNr = -1;
		setInitialized(false);
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			// A -1 result is turned into an IOException so it reaches the same error exit as read
			// failures; since Utils.error exits, the constructor only returns after a successful
			// parse.
			if (parseKiss(in) == -1) {
				throw new IOException();
			}
			setInitialized(true);
		} catch (FileNotFoundException e) {
			Utils.error("Input file not found");
		} catch (IOException e) {
			Utils.error("Failed to parse kiss file");
		}
	}

	/**
	 * @return the inputNr
	 */
	public int getInputNr() {
		return inputNr;
	}

	/**
	 * @param inputNr
	 *            the inputNr to set
	 */
	public void setInputNr(int inputNr) {
		this.inputNr = inputNr;
	}

	/**
	 * @return the outputNr
	 */
	public int getOutputNr() {
		return outputNr;
	}

	/**
	 * @param outputNr
	 *            the outputNr to set
	 */
	public void setOutputNr(int outputNr) {
		this.outputNr = outputNr;
	}

	/**
	 * @return the rowNr
	 */
	public int getRowNr() {
		return rowNr;
	}

	/**
	 * @param rowNr
	 *            the rowNr to set
	 */
	public void setRowNr(int rowNr) {
		this.rowNr = rowNr;
	}

	/**
	 * @return the stateNr
	 */
	public int getStateNr() {
		return stateNr;
	}

	/**
	 * @param stateNr
	 *            the stateNr to set
	 */
	public void setStateNr(int stateNr) {
		this.stateNr = stateNr;
	}

	/**
	 * @return the io
	 */
	public List<KISS_IO> getIo() {
		return io;
	}

	/**
	 * @param io
	 *            the io to set
	 */
	public void setIo(List<KISS_IO> io) {
		this.io = io;
	}

	/**
	 * @return the states
	 */
	public List<String> getStates() {
		return states;
	}

	/**
	 * @param states
	 *            the states to set
	 */
	public void setStates(List<String> states) {
		this.states = states;
	}

	/**
	 * @return the initialized
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * @param initialized
	 *            the initialized to set
	 */
	private void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	private int parseKiss(BufferedReader in) throws IOException {
		int lineNr = 0;
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim().replaceAll("^\\s+", "").replaceAll("\\s+$", "");
			String[] splitLine = line.split("\\s++");
			lineNr++;
			if (line.isEmpty())
				continue;
			// Lines without a leading dot map to noval and fall through to default as transition
			// rows, while unrecognized dot directives are skipped.
			switch (KissDirectives.toDirective(line)) {
			case i:
				inputNr = readInt(splitLine, lineNr);
				break;
			case o:
				outputNr = readInt(splitLine, lineNr);
				break;
			case p:
				rowNr = readInt(splitLine, lineNr);
				break;
			case s:
				stateNr = readInt(splitLine, lineNr);
				break;
			case r:
				// substring(2) drops the ".r" prefix, so ".r S0" yields "S0".
				resetState = line.substring(2).trim();
				break;
			case unknown:
				break;
			default:
				KISS_IO io = new KISS_IO();
				// Once .p rows have been stored, further rows are ignored; with no .p every row is
				// kept.
				if (rowNr != -1 && this.io.size() >= rowNr)
					break;
				// .i and .o must come before the first transition row, because row widths are
				// checked against them.
				if (inputNr == -1 || outputNr == -1) {
					Utils.error("Failed to parse kiss file: inputs and outputs must be specified");
					System.exit(1);
				}
				if (splitLine.length < 3) {
					Utils.error("Error parsing kiss file: line" + lineNr);
					return -1;
				}
				// The input field width must equal .i, so with .i 3 the field "01-" is accepted
				// and "01" is rejected.
				if (splitLine[0].length() != inputNr) {
					Utils.error("Error parsing kiss file: line" + lineNr);
					return -1;
				}
				io.setInput(splitLine[0]);
				io.setStateIn(splitLine[1]);
				io.setStateOut(splitLine[2]);
				if (!states.contains(splitLine[1]))
					states.add(splitLine[1]);
				if (!states.contains(splitLine[2]))
					states.add(splitLine[2]);
				// The output field is optional, and rows without it leave output null, which
				// toVhdl checks.
				if (splitLine.length > 3) {
					if (splitLine[3].length() != outputNr) {
						Utils.error("Error parsing kiss file: line" + lineNr);
						return -1;
					}
					io.setOutput(splitLine[3]);
				}
				this.io.add(io);
			}
		}
		// States are sorted alphabetically, then the reset state is moved to the front so toVhdl
		// uses it as the initial value; B, A, C with .r C becomes C, A, B. Without .r,
		// remove(null) finds nothing and the sorted order stays.
		Collections.sort(states);
		if (states.remove(resetState))
			states.add(0, resetState);
		return 0;
	}

	/**
	 * Parses the token after the directive, so ".i 3" gives 3; a missing or non-numeric value ends
	 * the process via Utils.error.
	 */
	private int readInt(String[] splitLine, int lineNr) {
		try {
			return Integer.valueOf(splitLine[1]);
		} catch (NumberFormatException e) {
			Utils.error("Error parsing kiss file: line" + lineNr);
			return -1;
		} catch (ArrayIndexOutOfBoundsException e) {
			Utils.error("Error parsing kiss file: line" + lineNr);
			return -1;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Counts that were never declared print as -1.
		sb.append(".i " + inputNr + "\n")
			.append(".o " + outputNr + "\n")
			.append(".p " + rowNr + "\n")
			.append(".s " + stateNr + "\n");
		if (resetState != null)
			sb.append(".r " + resetState + "\n");
		for (KISS_IO io : this.io)
			sb.append(io + "\n");
		return sb.toString();
	}
	public String toVhdl(String entityName) {
		StringBuilder sb = new StringBuilder();
		// Double quotes are stripped from the name, and a null name falls back to a default.
		entityName = entityName == null ? "KissToVhDl" : entityName;
		entityName = entityName.replaceAll("\"", "");
		sb.append("library IEEE;\nuse IEEE.STD_LOGIC_1164.ALL;\nuse IEEE.STD_LOGIC_ARITH.ALL;\nuse IEEE.STD_LOGIC_UNSIGNED.ALL;\nuse IEEE.NUMERIC_STD.STD_MATCH;\n\n")
			.append("entity " + entityName + " is\n")
			.append("\tPort ( Clk : in  STD_LOGIC;\n")
			.append("\t\ti : in   STD_LOGIC_VECTOR (" + (inputNr - 1) + " downto 0);\n");
		if (outputNr > 0) {
			sb.append("\t\to : out  STD_LOGIC_VECTOR (" + (outputNr - 1) + " downto 0));\n")
				.append("end " + entityName + ";\n\n");
		} else {
			// With no outputs, the i port must close the port list, so the trailing ";\n" is
			// replaced; "(2 downto 0);\n" becomes "(2 downto 0));\nend ...".
			sb.replace(sb.length() - 2, sb.length(), ");\nend " + entityName + ";\n\n");
		}
		sb.append("architecture Behavioral of " + entityName + " is\n")
			.append("\ttype states is (");
		sb.append(states + ");\n");
		// This needs at least one transition row; with none, states is empty and get(0) throws
		// IndexOutOfBoundsException.
		sb.append("\t\tsignal state: states := " + states.get(0) +";\n" + "begin\n");
		sb.append("\tprocess(Clk)\n")
			.append("\t\tbegin\n")
			.append("\t\t\tif rising_edge(clk) then\n")
			.append("\t\t\t\tcase state is\n");
		// Each row whose source state matches becomes its own if std_match block; when several
		// rows match the same input, the last signal assignment in the process wins.
		for(String state : states) {
			sb.append("\t\t\t\t\twhen " + state + " =>\n");
			for(KISS_IO io : this.io) {
				if(io.getStateIn().equals(state)) {
					// if std_match(i, "000") then
					sb.append("\t\t\t\t\t\tif std_match(i, \"" + io.getInput() + "\") then\n")
						.append("\t\t\t\t\t\t\tState <= " + io.getStateOut() + ";\n");
					if(io.getOutput() != null)
						sb.append("\t\t\t\t\t\t\to <= \"" + io.getOutput() + "\";\n");
					sb.append("\t\t\t\t\t\tend if;\n");
				}
			}
		}
		sb.append("\t\t\t\tend case;\n")
			.append("\t\t\tend if;\n")
			.append("\t\tend process;\n")
			.append("end Behavioral;");
		return sb.toString();
	}
	public String toBlif(String modelName) {
		StringBuilder sb = new StringBuilder();
		modelName = modelName == null ? "kissToVhDl" : modelName;
		modelName = modelName.replaceAll("\"", "");
		sb.append(".model " + modelName + "\n")
			.append(".start_kiss\n");
		// Appends toString's header lines and rows as the KISS body.
		sb.append(this);
		sb.append(".end_kiss\n")
			.append(".end");
		return sb.toString();
	}
}
