/*
 * Reports an exception as soon as it is constructed. In applet mode, or when local files are not
 * allowed, the stack trace goes to standard error. Otherwise it is appended to Logs/errorLog.txt
 * under the working directory, after a header line with the current date, and the Logs folder is
 * created first if it is missing. Any failure while writing the log is swallowed, so that path
 * does not throw.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ErrorReporter
{
    public ErrorReporter(Exception exc, Main owner) throws Exception
    {
        if ( owner.applet2 == true )
        {
            exc.printStackTrace();
        }
        else if ( owner.allowLocalFiles == true )
        {
            try
            {
                FileWriter fw1;
                File file1;
                File folder1;
                BufferedWriter writer1;
                StringWriter outputWriter1;
                PrintWriter outputPrinter1;
                Date now;
                GregorianCalendar gc1;
                int day1,month1,year1;

                folder1 = new File("Logs/");

                now = new Date();
                gc1 = new GregorianCalendar();
                gc1.setTime(now);
                day1 = gc1.get(Calendar.DATE);
                month1 = gc1.get(Calendar.MONTH);
                // Calendar.MONTH is zero-based (January is 0), so one is added for the header; day
                // and month are not zero-padded.
                month1++;
                year1 = gc1.get(Calendar.YEAR);

                if ( folder1.exists() == true )
                {
                    file1 = new File("Logs/errorLog.txt");

                    // Opened in append mode, so each report is added after earlier entries instead
                    // of replacing the file.
                    fw1 = new FileWriter( file1, true );
                    writer1 = new BufferedWriter(fw1);
                    outputWriter1 = new StringWriter();
                    outputPrinter1 = new PrintWriter(outputWriter1);

                    // The stack trace is first rendered into a string so it can be written through
                    // the buffered writer after the header.
                    exc.printStackTrace( outputPrinter1 );

                    writer1.write("---------------( " + year1 + "/" + month1 + "/" + day1 +" )----------------");
                    writer1.newLine();
                    writer1.write( outputWriter1.toString() );
                    writer1.newLine();
                    writer1.close();

                    fw1 = null;
                    file1 = null;
                    folder1 = null;
                    writer1 = null;
                    outputWriter1 = null;
                    outputPrinter1 = null;
                    now = null;
                    gc1 = null;
                }
                else
                {
                    // If the folder cannot be created, mkdirs returns false and the exception is
                    // not recorded anywhere.
                    if ( folder1.mkdirs() == true )
                    {
                        file1 = new File("Logs/errorLog.txt");

                        fw1 = new FileWriter( file1, true );
                        writer1 = new BufferedWriter(fw1);
                        outputWriter1 = new StringWriter();
                        outputPrinter1 = new PrintWriter(outputWriter1);

                        exc.printStackTrace( outputPrinter1 );

                        writer1.write("---------------( " + year1 + "/" + month1 + "/" + day1 +" )----------------");
                        writer1.newLine();
                        writer1.write( outputWriter1.toString() );
                        writer1.newLine();
                        writer1.close();

                        fw1 = null;
                        file1 = null;
                        folder1 = null;
                        writer1 = null;
                        outputWriter1 = null;
                        outputPrinter1 = null;
                        now = null;
                        gc1 = null;
                    }
                }
            }
            catch (Exception excNew1) { }
        }
        else
        {
            exc.printStackTrace();
        }
    }
}
