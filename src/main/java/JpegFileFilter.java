import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and files whose extension is jpg or jpeg.
 */
public class JpegFileFilter  extends FileFilter{
    
    public JpegFileFilter(){
        super();
    }//constructor
    
    public boolean accept(File f){
        // Directories are always accepted so the user can browse into them.
        if(f.isDirectory()){
            return true;
        }//end of if block        
        try{
            String extension = FileExtensions.getExtension(f);            
            // A missing extension, or any exception while reading it, hides the file rather than
            // breaking the chooser.
            if(extension == null){
                return false;
            }            
            if(extension.equals("jpg")){
                return true;
            }//end of if block
            else if(extension.equals("jpeg")){
                return true;
            }//end of else if block
            else{
                return false;
            }//end of else block
        }//end of try block
        catch(Exception e){
            return false;
        }//end of catch block
    }//end of accept method
        
    public String getDescription(){
        return "JPEG Graphic (*.jpg, *.jpeg)";
    }//end of getDescription method
    
}//end of class JpegFileFilter
