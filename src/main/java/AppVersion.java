/**
 * The version of this program: three dot-separated numbers (major.minor.update). It is written
 * into saved network files and compared with the version the server reports.
 */
public class AppVersion
{
	/**
	 * Keep three dot-separated numbers, since saved network files record this string and the
	 * server check compares it.
	 */
	public static final String VERSION = "1.2.0";
}
