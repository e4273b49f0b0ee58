import java.io.File;

/**
 * Extension lookup shared by the file filters.
 */
public class FileExtensions
{
	/**
	 * Returns the lower-cased text after the last '.', e.g. "net.OSP" gives "osp", or null when
	 * the name has no '.' or ends with one.
	 */
	public static String getExtension(File f)
	{
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// i > 0 excludes names that only start with a dot, like ".osp"; "a.b.OSP" gives "osp".
		if (i > 0 && i < name.length() - 1) {return name.substring(i + 1).toLowerCase();}
		return null;
	}
}
