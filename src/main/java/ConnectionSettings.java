/**
 * Holds fourteen strings given to the constructor in a fixed order and returns some of them
 * through getters. Each getter returns its stored field as is, so null or empty values pass
 * straight through, and no method shown changes a field after construction.
 */
public class ConnectionSettings {
	private String param1;
	private String param2;
	private String param3;
	private String param4;
	private String param5;
	private String param6;
	private String param7;
	private String param8;
	private String param9;
	private String param10;
	private String param11;
	private String param12;
	private String param13;
	private String param14;

	/**
	 * Constructor sets all the input fields.
	 */
	public ConnectionSettings(String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8,
							  String param9, String param10, String param11, String param12, String param13,
							  String param14)
							  throws Exception {
		// Values are kept by argument position only, so callers must pass them in the order the
		// getters read them.
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
		this.param4 = param4;
		this.param5 = param5;
		this.param6 = param6;
		this.param7 = param7;
		this.param8 = param8;
		this.param9 = param9;
		this.param10 = param10;
		this.param11 = param11;
		this.param12 = param12;
		this.param13 = param13;
		this.param14 = param14;
    }

	public String getId() throws Exception {
		return this.param1;
    }

	public String getOrfName() throws Exception {
		return this.param2;
    }

	public String getGeneNames() throws Exception {
		return this.param3;
    }

	public String getDescription() throws Exception {
		return this.param4;
    }

	/**
	 * Reads the eighth argument, not the fifth; each getter after this one reads the next
	 * position, up to the thirteenth in getExternalIds.
	 */
	public String getFunctionNames() throws Exception {
		return this.param8;
    }

	public String getProcessNames() throws Exception {
		return this.param9;
    }

	public String getComponentNames() throws Exception {
		return this.param10;
    }

	public String getSpecialIds() throws Exception {
		return this.param11;
    }

	public String getSpecialNames() throws Exception {
		return this.param12;
    }

	public String getExternalIds() throws Exception {
		return this.param13;
    }
}
