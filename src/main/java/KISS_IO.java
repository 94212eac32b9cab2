public class KISS_IO {
	private String input, stateIn, stateOut, output;

	/**
	 * @return the input
	 */
	public String getInput() {
		return input;
	}

	/**
	 * @param input
	 *            the input to set
	 */
	public void setInput(String input) {
		this.input = input;
	}

	/**
	 * @return the stateIn
	 */
	public String getStateIn() {
		return stateIn;
	}

	/**
	 * @param stateIn
	 *            the stateIn to set
	 */
	public void setStateIn(String stateIn) {
		this.stateIn = stateIn;
	}

	/**
	 * @return the stateOut
	 */
	public String getStateOut() {
		return stateOut;
	}

	/**
	 * @param stateOut
	 *            the stateOut to set
	 */
	public void setStateOut(String stateOut) {
		this.stateOut = stateOut;
	}

	/**
	 * @return the output
	 */
	public String getOutput() {
		return output;
	}

	/**
	 * @param output
	 *            the output to set
	 */
	public void setOutput(String output) {
		this.output = output;
	}

	@Override
	public String toString() {
		// The output field is left out when null, so a row without outputs prints three fields,
		// e.g. "1 b a", and one with outputs prints four, e.g. "0 a b 01".
		return input + " " + stateIn + " " + stateOut + (output == null ? "" : " " + output);
	}
}
