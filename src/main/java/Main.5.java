import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class Main extends JFrame{


        public boolean useProxy=false;
        public String annotationHost = "";
        public String proxyPort = "";
        public String proxyUser = "";
        public String proxyPassword = "";
        public PasswordCipher colourIndex;
        public Main mainWindow;
    
    //Initializes Preferences

        
        
        /** loads up proxy settings
         */
        public void loadProxySettings() throws Exception{
            URL settingsFile;
            BufferedReader reader = null;
            String nextLine ="";
            // Holds the second tab-separated field of every line, in file order, so each setting
            // is found by its line position and not by its key.
            Vector dummy = new Vector();
            try{
                if(allowLocalFiles){
                    File settingsFile2 = new File("Preferences/ospreyProxySettings.txt");
                    InputStream is = new FileInputStream(settingsFile2);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    reader = new BufferedReader (new InputStreamReader(bis));
            
                }
                else{
                    settingsFile = new URL("http://biodata.example:80/grid/Graph/Preferences/ospreyPreferences.txt");
                    InputStream is = settingsFile.openStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    reader = new BufferedReader(isr); 
                }
                // Remote mode reads this URL instead of the local file, but expects the same
                // seven-line layout.
                while((nextLine = reader.readLine()) != null){
                //parsed line
                    StringTokenizer lineParser = new StringTokenizer(nextLine,"\t");
                    Vector parsedLine = new Vector();
                    while(lineParser.hasMoreElements()){
                        parsedLine.add(lineParser.nextToken());
                    }
                    // Lines with fewer than two fields still add an entry, so later settings keep
                    // their positions. StringTokenizer merges runs of tabs and drops empty fields.
                    // "key\t\tvalue" gives "value", while "key" alone, "key\t" or a blank line
                    // each give "Missing".
                    if (parsedLine.size()>=2)
                        dummy.add((String)parsedLine.get(1)); 
                    else
                        dummy.add("Missing");
                }
                // The file must have exactly seven lines, and a trailing blank line counts as one.
                // Only entries 1 to 5 are read; entries 0 and 6 are not checked. Any other count
                // throws into the catch below, which restores every default.
                if(dummy.size() == 7){
                    
                    // Only the exact, case-sensitive text "true" turns the proxy on. Anything
                    // else, including "missing", turns it off.
                    if(!((String)dummy.get(1)).equals("Missing")){
                        if(((String)dummy.get(1)).equals("true")){
                            useProxy = true;
                        }
                        else
                            useProxy = false;
                    }
                    else
                        useProxy = false;
                    // For this and the next three settings, the word NONE in the file is stored as
                    // an empty string, the same value used when the line is missing.
                    if(!((String)dummy.get(2)).equals("Missing")){
                        String temp = (String)dummy.get(2);
                        if(temp.equals("NONE")){
                            annotationHost = "";
                        }
                        else
                            annotationHost = temp;
                    }
                    else
                        annotationHost = "";
                    if(!((String)dummy.get(3)).equals("Missing")){
                        String temp = (String)dummy.get(3);
                        if(temp.equals("NONE")){
                            proxyPort = "";
                        }
                        else
                            proxyPort = temp;
                    }
                    else
                        proxyPort = "";
                    if(!((String)dummy.get(4)).equals("Missing")){
                        String temp = (String)dummy.get(4);
                        if(temp.equals("NONE")){
                            proxyUser = "";
                        }
                        else
                            proxyUser = temp;
                    }
                    else
                        proxyUser = "";
                    // colourIndex must be set before this runs. If it is null, or decrypt throws,
                    // the catch resets all five proxy fields, including any already assigned
                    // above.
                    if(!((String)dummy.get(5)).equals("Missing")){
                        String temp = (String)dummy.get(5);
                        if(temp.equals("NONE")){
                            proxyPassword = "";
                        }
                        else{
                            // the stored password is encrypted
                            proxyPassword = colourIndex.decrypt(temp);
                            
                        }
                    }
                    else
                        proxyPassword = "";
                }
                else
                    throw new Exception();
            }
            catch (Exception e){
                // Catches every failure from opening, reading or parsing, so on any error the
                // proxy settings end up at their defaults, not partly loaded.
                JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the proxy settings text file. Restoring defaults");
                useProxy=false;
                annotationHost = "";
                proxyPort = "";
                proxyUser = "";
                proxyPassword = "";
                new ErrorReporter(e,mainWindow);
            }
        }
        
        /** loads the experimental colours from a preferences file, leaves them empty if it fails
         */
        public Hashtable colourMap;
        public void loadExperimentalColours() {
            try {
                File settingsFile2 = null;
                BufferedReader fileReader = null;
                InputStreamReader fileLook = null;
                if(allowLocalFiles){
                    settingsFile2 = new File("Preferences/userDefinedExperimentalColours.txt");
                    InputStream is = new FileInputStream(settingsFile2);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    fileReader = new BufferedReader(new InputStreamReader(bis));
                }
                else{
                    URL settingsFile = new URL("http://biodata.example:80/grid/Graph/Preferences/userDefinedExperimentalColours.txt");
                    InputStream is = settingsFile.openStream();
                    fileLook = new InputStreamReader(is);
                    fileReader = new BufferedReader(fileLook); 
                }
                // A fresh table is made on each call, so reloading drops entries that are no
                // longer in the file.
                colourMap = new Hashtable();
                String tempString = "";
                while((tempString = fileReader.readLine()) !=null){
                    StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                    Vector parsedLine = new Vector();
                    while(lineParser.hasMoreElements()){
                        parsedLine.add(lineParser.nextToken());
                    }
                    // Only lines with exactly two fields are used. Others, such as a name
                    // containing a tab, are skipped without a report.
                    if(parsedLine.size() == 2){
                        try{
                            // only numeric colour values are accepted
                            new Integer((String)parsedLine.get(1)).intValue();
                            // Keys are upper-cased, so lookups must upper-case the name too. A
                            // duplicate name keeps the value from its last line.
                            colourMap.put(((String)parsedLine.get(0)).toUpperCase(),(String)parsedLine.get(1));
                        }
                        catch(NumberFormatException e){
                            // A failure in ErrorReporter is ignored here, so one bad line never
                            // stops the rest of the file from loading.
                            try{
                                new ErrorReporter(e,mainWindow);
                            }
                            catch(Exception e2){}
                            }
                        }
                    }
                    
                }
                catch(IOException e){
                    // Only IOException is handled, which also covers a missing file and a
                    // malformed URL. The map is set to empty so callers never see null after this
                    // method.
                    JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the default experimental colours text file.");
                    colourMap = new Hashtable();
                    try{new ErrorReporter(e,mainWindow);} catch(Exception e2){}
                }
            }
        
        /** loads up the source colours from a preferences file, leaves them empty if it fails
         */
        public Hashtable annotationCache;
        public void loadSourceColours() throws Exception {
            try {
                File settingsFile2 = null;
                BufferedReader fileReader = null;
                if(allowLocalFiles){
                    settingsFile2 = new File("Preferences/defaultSourceColours.txt");
                    InputStream is = new FileInputStream(settingsFile2);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    fileReader = new BufferedReader(new InputStreamReader(bis));
                }
                else{
                    URL settingsFile = new URL("http://biodata.example:80/grid/Graph/Preferences/defaultSourceColours.txt");
                    InputStream is = settingsFile.openStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    fileReader = new BufferedReader(isr); 
                }
                annotationCache = new Hashtable();
                String tempString = "";
                while((tempString = fileReader.readLine()) !=null){
                    StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                    Vector parsedLine = new Vector();
                    while(lineParser.hasMoreElements()){
                        parsedLine.add(lineParser.nextToken());
                    }
                    // Same line rules as the experimental colours: exactly two fields, an
                    // int-parsable value, and an upper-cased key.
                    if(parsedLine.size() == 2){
                        try{
                            new Integer((String)parsedLine.get(1)).intValue();
                            annotationCache.put(((String)parsedLine.get(0)).toUpperCase(),(String)parsedLine.get(1));
                        }
                        catch(NumberFormatException e){
                            // Unlike loadExperimentalColours, this ErrorReporter call is not
                            // guarded. An exception from it that is not an IOException leaves the
                            // method and stops the read.
                            new ErrorReporter(e,mainWindow);
                        }
                    }
                }
            }
                catch(IOException e){
                    JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the default source colours text file");
                    annotationCache = new Hashtable();
                    new ErrorReporter(e,mainWindow);
                }
            }
        /** loads up the default go process colours from a preferences file
         */
        public Hashtable goColors;
        public void loadGoProcessColours() throws Exception {
            try {
                File settingsFile2 = null;
                BufferedReader fileReader = null;
                if(allowLocalFiles){
                    settingsFile2 = new File("Preferences/defaultGoProcessColours.txt");
                    InputStream is = new FileInputStream(settingsFile2);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    fileReader = new BufferedReader(new InputStreamReader(bis));
                }
                else{
                    URL settingsFile = new URL("http://biodata.example:80/grid/Graph/Preferences/defaultGoProcessColours.txt");
                    InputStream is = settingsFile.openStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    fileReader = new BufferedReader(isr); 
                }
            
                goColors = new Hashtable();
                String tempString = "";
                while((tempString = fileReader.readLine()) !=null){
                    StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                    Vector parsedLine = new Vector();
                    while(lineParser.hasMoreElements()){
                        parsedLine.add(lineParser.nextToken());
                    }
                    if(parsedLine.size() == 2){
                        try{
                            new Integer((String)parsedLine.get(1)).intValue();
                            // Keys are stored as written, without upper-casing, so lookups in
                            // goColors are case-sensitive.
                            goColors.put((String)parsedLine.get(0),(String)parsedLine.get(1));
                        }
                        catch(NumberFormatException e){
                            new ErrorReporter(e,mainWindow);
                        }
                    }
                }
            }
                catch(IOException e){
                    JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the default go process colours text file.");
                    // On IOException the table is left empty rather than null.
                    goColors = new Hashtable();
                    new ErrorReporter(e,mainWindow);
                }
            }
        
        /** Database settings and menu items */
        public JFrame parentFrame;
        /**
         * These initial values must stay identical to the defaults restored in the catch of
         * loadDatabaseSettings.
         */
        public boolean coloursLoaded = false;
        public String databaseDisplayName = "Yeast GRID";
        public String serverHost = "biodata.example";
        public String databaseName = "yeast_grid";
        public String databaseOption1 = "NONE";
        public String databaseOption2 = "NONE";
        public String databaseFlag = "FALSE";
        public boolean autoScale = true;
        public JMenu editMenu;
        public boolean changed = false;
        public JMenuItem databaseSettingsItem;
        public JMenuItem downloadDatasetsItem;
        public JMenuItem concentricCirclesLayoutItem;
        public JMenuItem coloursItem;
        
        public boolean applet2 = false;
        /**
         * When false, the loaders read the URLs instead of local files, and both save methods do
         * nothing.
         */
        public boolean allowLocalFiles;
        
    /** Loads up the database warning settings
     */
        public void loadWarnings() throws Exception{
            BufferedReader fileReader = null;
            String tempString ="";
            Vector dummy = new Vector();
            try{
                // In applet mode nothing is read and autoScale is forced off. When neither applet
                // mode nor local files apply, autoScale keeps its current value.
                if(applet2)
                    autoScale = false;
                else{
                    if(allowLocalFiles){
                        File settingsFile2 = null;;
                        if(allowLocalFiles){
                            settingsFile2 = new File("Preferences/ospreyDatabaseWarnings.txt");
                            InputStream is = new FileInputStream(settingsFile2);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            fileReader = new BufferedReader(new InputStreamReader(bis));
                        }
                            
                        while((tempString = fileReader.readLine()) !=null){
                            StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                            Vector parsedLine = new Vector();
                                        while(lineParser.hasMoreElements()){
                                parsedLine.add(lineParser.nextToken());
                            }
                            if (parsedLine.size()>=2)
                                dummy.add((String)parsedLine.get(1)); 
                            else
                                dummy.add("Missing");
                        }
                        // Expects the three lines written by saveWarnings: start marker, value,
                        // end marker. Only line 2 is read, and the marker texts are not compared.
                        if(dummy.size() == 3){
                            if(!((String)dummy.get(1)).equals("Missing")){
                                // "true" and "false" are matched exactly. Any other text, or a
                                // missing value, falls back to true.
                                if(((String)dummy.get(1)).equals("true")){
                                    autoScale = true;
                                }
                                else if(((String)dummy.get(1)).equals("false")){
                                    autoScale = false;
                                }
                                else
                                    autoScale = true;
                            }
                            else
                                autoScale = true;
                        }
                        else
                            throw new Exception();
                    }
                }
            }
            catch (Exception e){
                // Also reached when the file does not exist yet, so the dialog appears on the
                // first run before saveWarnings has created it.
                JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the warnings text file. Restoring defaults");
                autoScale = true;
            }
        }
        
        /** Saves the database warnings
         */
        public void saveWarnings() throws Exception{
            // Writing is skipped entirely in applet mode or when local files are not allowed.
            if(allowLocalFiles && !applet2){
                try{
                    
                    // exists() is also true if "Preferences" is a plain file. The FileWriter then
                    // fails and the catch below reports it.
                    File newDirectory = new File("Preferences/");
                    boolean dirExists = false;
                    if(newDirectory.exists())
                        dirExists = true;
                    
                    if(dirExists){
                        File databaseWarningsFile = new File("Preferences/ospreyDatabaseWarnings.txt");
                        // FileWriter replaces any existing file, so the whole three-line layout is
                        // rewritten on every save.
                        FileWriter databaseWatningsWriter = new FileWriter(databaseWarningsFile);
                        BufferedWriter databaseWarningsWriter2 = new BufferedWriter(databaseWatningsWriter);
                        databaseWarningsWriter2.write("beginDatabaseWarnings");
                        databaseWarningsWriter2.newLine();
                        // The key text is never read back. loadWarnings relies only on this value
                        // being the second line, so line order must not change.
                        databaseWarningsWriter2.write("ShowInitialDatabaseMessage" + "\t" + autoScale);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("endEndDatabaseWarnings");
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.close();
                        databaseWarningsWriter2 = null;
                        }
                    else{
                        // mkdirs returning false means the directory could not be made, so nothing
                        // is written and only the dialog is shown.
                        boolean dirCreated = newDirectory.mkdirs();
                        if(dirCreated){
                            File databaseWarningsFile = new File("Preferences/ospreyDatabaseWarnings.txt");
                            FileWriter databaseWatningsWriter = new FileWriter(databaseWarningsFile);
                            BufferedWriter databaseWarningsWriter2 = new BufferedWriter(databaseWatningsWriter);
                            databaseWarningsWriter2.write("beginDatabaseWarnings");
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("ShowInitialDatabaseMessage" + "\t" + autoScale);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("endDatabaseWarnings");
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.close();
                        }
                        else{
                            JOptionPane.showMessageDialog(parentFrame,"There was an error creating the database warnings text file.");
                        }
                    }
                }
                
                catch(Exception e){
                    JOptionPane.showMessageDialog(parentFrame,"There was an error creating the database warnings text file.");
                    new ErrorReporter(e,mainWindow);
                }
            }
        }
        
        /**Loads up the client database settings
         */
                
        public void loadDatabaseSettings() throws Exception{;
            BufferedReader fileReader = null;
            String tempString ="";
            Vector dummy = new Vector();
            try{
                // In applet mode only autoScale is changed; the database fields keep their current
                // values.
                if(applet2)
                    autoScale = false;
                else{
                    if(allowLocalFiles){
                        File settingsFile2 = null;;
                        if(allowLocalFiles){
                            settingsFile2 = new File("Preferences/ospreyDatabaseSettings.txt");
                            InputStream is = new FileInputStream(settingsFile2);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            fileReader = new BufferedReader(new InputStreamReader(bis));
                        }
                        
                        while((tempString = fileReader.readLine()) !=null){
                            StringTokenizer lineParser = new StringTokenizer(tempString,"\t");
                            Vector parsedLine = new Vector();
                            while(lineParser.hasMoreElements()){
                                parsedLine.add(lineParser.nextToken());
                            }
                            if (parsedLine.size()>=2)
                                dummy.add((String)parsedLine.get(1));
                            else
                                dummy.add("Missing");
                        }
                        // Exactly eight lines are required: start marker, six values in the order
                        // saveDatabaseSettings writes them, then end marker. Entry 7 is counted
                        // but not read.
                        if(dummy.size() == 8){
                            // Every value is mandatory. One missing value sends all six fields
                            // back to their defaults, including any assigned above.
                            if(((String)dummy.get(1)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseDisplayName = ((String)dummy.get(1));
                            
                            if(((String)dummy.get(2)).equals("Missing"))
                                throw new Exception();
                            else
                                serverHost = ((String)dummy.get(2));

                            if(((String)dummy.get(3)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseName = ((String)dummy.get(3));
                            
                            if(((String)dummy.get(4)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseOption1 = ((String)dummy.get(4));
                            
                            if(((String)dummy.get(5)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseOption2 = ((String)dummy.get(5));
                            
                            // Stored as text; "FALSE" is the default.
                            if(((String)dummy.get(6)).equals("Missing"))
                                throw new Exception();
                            else
                                databaseFlag = ((String)dummy.get(6));
                        }
                        else
                            throw new Exception();
                    }
                }
            }
            catch (Exception e){
                // These must match the field initializers so that a failed load and a fresh start
                // behave the same way.
                JOptionPane.showMessageDialog(parentFrame,"There was an error accessing the database settings text file. Restoring defaults");
                databaseDisplayName = "Yeast GRID";
                serverHost = "biodata.example";
                databaseName = "yeast_grid";
                databaseOption1 = "NONE";
                databaseOption2 = "NONE";
                databaseFlag = "FALSE";
            }
        }
        
        /** Saves up the client database settings
         */
        public void saveDatabaseSettings() throws Exception{
            // Same guard as saveWarnings: nothing is written in applet mode or without local file
            // access.
            if(allowLocalFiles && !applet2){
                try{
                    File newDirectory = new File("Preferences/");
                    boolean dirExists = false;
                    if(newDirectory.exists())
                        dirExists = true;
                                    
                    if(dirExists){
                        File databaseWarningsFile = new File("Preferences/ospreyDatabaseSettings.txt");
                        FileWriter databaseWatningsWriter = new FileWriter(databaseWarningsFile);
                        BufferedWriter databaseWarningsWriter2 = new BufferedWriter(databaseWatningsWriter);

                        databaseWarningsWriter2.write("beginOspreyDatabaseSettings");
                        databaseWarningsWriter2.newLine();
                        // An empty value writes a line with nothing after the tab, which reads
                        // back as "Missing" and makes the next load fall back to all defaults. A
                        // value containing a tab is cut at the tab when read back.
                        databaseWarningsWriter2.write("prefDatabaseName" + "\t" + databaseDisplayName);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("prefConnectionIP" + "\t" + serverHost);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("prefDatabase" + "\t" + databaseName);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("prefUserName" + "\t" + databaseOption1);
                        databaseWarningsWriter2.newLine();
                        // databaseOption2 is written exactly as held in memory.
                        databaseWarningsWriter2.write("prefPassWord" + "\t" + databaseOption2);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("isDirect" + "\t" + databaseFlag);
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.write("endOspreyDatabaseSettings");
                        databaseWarningsWriter2.newLine();
                        databaseWarningsWriter2.close();
                        databaseWarningsWriter2 = null;
                    }
                    else{
                        // The directory is created only when absent. If mkdirs fails, the settings
                        // are not written.
                        boolean dirCreated = newDirectory.mkdirs();
                        if(dirCreated){
                            File databaseWarningsFile = new File("Preferences/ospreyDatabaseSettings.txt");
                            FileWriter databaseWatningsWriter = new FileWriter(databaseWarningsFile);
                            BufferedWriter databaseWarningsWriter2 = new BufferedWriter(databaseWatningsWriter);
                            databaseWarningsWriter2.write("beginOspreyDatabaseSettings");
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefDatabaseName" + "\t" + databaseDisplayName);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefConnectionIP" + "\t" + serverHost);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefDatabase" + "\t" + databaseName);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefUserName" + "\t" + databaseOption1);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("prefPassWord" + "\t" + databaseOption2);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("isDirect" + "\t" + databaseFlag);
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.write("endOspreyDatabaseSettings");
                            databaseWarningsWriter2.newLine();
                            databaseWarningsWriter2.close();
                        }
                        else{
                            JOptionPane.showMessageDialog(parentFrame,"There was an error creating the database warnings text file.");   
                        }
                    }
                }
                catch(Exception e){
                    JOptionPane.showMessageDialog(parentFrame,"There was an error creating the database warnings text file.");
                    new ErrorReporter(e,mainWindow);
                }
            }
        }
    }
