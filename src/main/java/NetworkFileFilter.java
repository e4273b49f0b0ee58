/*
 * Limits a Swing file chooser to directories and files whose extension is "txt" or "ocf".
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class NetworkFileFilter extends FileFilter
{
    public boolean accept( File file )
    {
        try
        {
            // Directories are accepted so the user can navigate into them.
            if ( file.isDirectory() == true ) { return true; }

            String extension1 = FileExtensions.getExtension( file );
            if ( extension1 == null ) { return false; }

            // equals is case-sensitive, so matching depends on the case
            // FileExtensions.getExtension returns.
            if ( extension1.equals("txt") )
            {
                return true;
            }
            else if ( extension1.equals("ocf") )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch ( Exception exc1 )
        {
            return false;
        }
    }

    public String getDescription()
    {
        return "Custom Osprey Network ( *.ocf, *.txt )";
    }
}
