import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SvgFileFilter extends FileFilter {

    // Accept all directories and all svg files.
    
	public boolean accept(File f) {
		try {
			if (f.isDirectory()) {
		    	return true;
			}
	
			String extension = FileExtensions.getExtension(f);
			if (extension == null) {
				return false;
			}
		
			// This is an exact, case-sensitive match on the returned extension.
			if (!extension.equals("svg")) {
					return false;
			} 	
			return true;
		} catch (Exception e) {
			// Any failure rejects the file instead of propagating.
			return false;
		}
   	}

	//The description of this filter
	
	public String getDescription() {
		return "Scalable Vector Graphic ( *.svg )";
   	}
}
