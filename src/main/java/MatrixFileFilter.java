/*
 * Shows only folders and files whose extension is exactly "txt" in a file chooser, labelled as
 * link matrix files.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MatrixFileFilter extends FileFilter
{
	public boolean accept(File f)
	{
		try
		{
            if (f.isDirectory()) {return true;}
			String extension = FileExtensions.getExtension(f);
			if (extension == null) {return false;}
			// The comparison is case-sensitive, so "TXT" is rejected; any exception also rejects
			// the file.
			if (!extension.equals("txt")) {return false;}
			return true;
		}
		catch (Exception e)  {return false;}
    }
	public String getDescription() {return "Link Matrix ( *.txt )";}
}
