/*
 * Holds a fixed table from image names, as the rest of the program asks for them, to the names of
 * the files packaged for those images, filled once in the constructor. Callers pass a name to
 * lookupResourceFile and join the result to a folder path or base URL, as AboutDialog does.
 */
import java.util.Hashtable;

public class ResourceNames {
    
    // Maps image names to the names of the packaged resource files.
    private Hashtable resourceNames = new Hashtable();

    /**
     * Each put replaces any earlier value for the same key, so the last entry would win for a
     * repeated key; values need not be unique, and two different keys here resolve to the same
     * file name.
     */
    public ResourceNames() {
        resourceNames.put("addInteraction.gif","ospacc01.oll");
        resourceNames.put("addNode.gif","ospacc02.oll");
        resourceNames.put("blank.gif","ospacc03.oll");
        resourceNames.put("boldNotSelected.gif","ospacc04.oll");
        resourceNames.put("boldSelected.gif","ospacc05.oll");
        resourceNames.put("checkMark.gif","ospacc06.oll");
        resourceNames.put("circleOfCircles.gif","ospacc07.oll");
        resourceNames.put("circlesIn.gif","ospacc08.oll");
        resourceNames.put("circlesOut.gif","ospacc09.oll");
        
        resourceNames.put("concentric.gif","nettree1.otr");
        resourceNames.put("crop.gif","nettree2.otr");
        resourceNames.put("downArrow.gif","nettree3.otr");
        resourceNames.put("findNode.gif","nettree4.otr");
        resourceNames.put("fitToScreen.gif","nettree5.otr");
        resourceNames.put("graphColouring.gif","nettree6.otr");
        resourceNames.put("help.gif","nettree7.otr");
        resourceNames.put("italicNotSelected.gif","nettree8.otr");
        resourceNames.put("italicSelected.gif","nettree9.otr");
        resourceNames.put("new.gif","strtrolA.oll");
        resourceNames.put("oneCircle.gif","strtrolB.oll");
        resourceNames.put("open.gif","strtrolC.oll");
        resourceNames.put("ospreySmall.gif","strtrolBA.oll");
        resourceNames.put("plusminus.gif","strtrolD.oll");
        resourceNames.put("printer.gif","strtrolEF.oll");
        resourceNames.put("save.gif","strtrolG.oll");
        resourceNames.put("smallOsprey.gif","strtrolH.oll");
        resourceNames.put("smallOsprey2.gif","strtrolI.oll");
        resourceNames.put("spoke.gif","strtrolJ.oll");
        resourceNames.put("stop.gif","strtrolK.oll");
        resourceNames.put("zoomIn.gif","strtrolL.oll");
        resourceNames.put("zoomOut.gif","strtrolMNO.oll");
        
        resourceNames.put("smallOsprey3.jpg","strtrolP.oll");
        resourceNames.put("aboutOsprey.jpg","strtrolQ.oll");
        resourceNames.put("aboutOsprey2.jpg","strtrolR.oll");
        resourceNames.put("aboutOspreyWebStart.gif","strtrolY.oll");
        resourceNames.put("aboutOspreyWebStart2.gif","strtrolZ.oll");
        resourceNames.put("aboutOspreyTrialVersion.gif","strtrolYY.oll");
        resourceNames.put("aboutOspreyTrialVersion2.gif","strtrolZZ.oll");
        resourceNames.put("up.gif","strtrolS.oll");
        resourceNames.put("down.gif","strtrolT.oll");
        resourceNames.put("top.gif","strtrolU.oll");
        resourceNames.put("bottom.gif","strtrolV.oll");
        
        resourceNames.put("offlineWarning.gif","strtqp1.oll");
        
        resourceNames.put("lineSep.gif","db2.oll");
        resourceNames.put("dbInfo_1.gif","db1.oll");
        
        resourceNames.put("db3.png","db3.oll");
        resourceNames.put("db4.png","db4.oll");
        resourceNames.put("db5.png","db5.oll");
        resourceNames.put("webStartNote.gif","db5.oll");
    }
    
    /**
     * Returns the mapped file name, or null when the name has no entry or maps to an empty string;
     * Hashtable rejects a null key, so a null input throws NullPointerException instead of
     * returning null.
     */
    public String lookupResourceFile(String input){
        
        // The raw Hashtable stores Object, so the value is cast back to String; every value put in
        // the constructor is a String.
        String temp = (String)resourceNames.get(input);
        
        if(temp !=null && temp.length() > 0 ) return temp;
        else return null;
    }
}
