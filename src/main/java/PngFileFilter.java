/*
 * File-chooser filter that accepts directories and files whose FileExtensions extension equals
 * "png". Any exception counts as rejection.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PngFileFilter extends FileFilter
{
	public boolean accept(File f)
	{
		try
		{
            if (f.isDirectory()) {return true;}
			String extension = FileExtensions.getExtension(f);
			if (extension == null) {return false;}
			if (!extension.equals("png")) {return false;}
			return true;
		}
		catch (Exception e)  {return false;}
    }
	public String getDescription() {return "Portable Network Graphic ( *.png )";}
}
