import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Enumeration;
import javax.swing.filechooser.FileFilter;

import org.apache.batik.svggen.SVGGraphics2D;

public class OspreyFileLoader {
    private boolean busy = false;
    private Graphics2D graphics;
    ColourIndexFrame3 graphModel;
    private SVGGraphics2D svgGraphics;
    private int count;
    private String fileName;
    private int errorCode;
    private int counter;
    private String label;
    private int dialogResult;
    private File outputFile;
    private String directory;
    private String percentText;
    private int overwriteChoice;
    private FileFilter fileFilter;
    private File outputFile2;
    public Main app;

    /**
     * Does nothing if the print dialog is cancelled.
     */
    public void print() throws Exception {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        if (printerJob.printDialog()) {
            this.app.graphPanel.printSetup = true;
            // Zoom is forced to 100 so the fit tests below measure the graph at natural size. It
            // is restored at the end, with any fraction truncated.
            int savedZoom = (int)this.app.graphPanel.zoom;
            this.app.graphPanel.setZoom(100);
            this.app.graphPanel.layoutGraph();
            PageFormat format = printerJob.defaultPage();
            byte margin = 20;
            // Printable area is the page minus 160 units per side, and fit tests subtract another
            // 160. For example, a 612-wide page gives pageWidth 452 and a width limit of 292.
            int pageWidth = (int)format.getWidth() - margin * 8;
            int pageHeight = (int)format.getHeight() - margin * 8;
            int landscape;
            // Pick the page orientation and scale the graph (25% to 125%) so it fits the page
            if (this.app.graphPanel.graphWidth >= this.app.graphPanel.graphHeight) {
                if (this.app.graphPanel.graphWidth <= pageWidth - margin * 8) {
                    // PageFormat orientation 1 is PORTRAIT and 0 is LANDSCAPE; landscape carries
                    // the same choice to preparePage.
                    format.setOrientation(1);
                    landscape = 0;
                } else {
                    format.setOrientation(0);
                    landscape = 1;
                    int scale;
                    if (this.app.graphPanel.graphWidth <= pageHeight - margin * 8) {
                        if (this.app.graphPanel.graphHeight > pageWidth - margin * 8) {
                            // Zoom as a percentage, truncated and kept within 25..125. For
                            // example, pageWidth 452 and graphWidth 904 give 50.
                            scale = (int)((double)pageWidth / this.app.graphPanel.graphWidth * 100.0);
                            if (scale <= 25) {
                                scale = 25;
                            } else if (scale >= 125) {
                                scale = 125;
                            }

                            this.app.graphPanel.setZoom(scale);
                        }
                    } else if (this.app.graphPanel.graphHeight > pageWidth - margin * 8) {
                        scale = (int)((double)pageWidth / this.app.graphPanel.graphWidth * 100.0);
                        if (scale <= 25) {
                            scale = 25;
                        } else if (scale >= 125) {
                            scale = 125;
                        }

                        this.app.graphPanel.setZoom(scale);
                    } else {
                        // Wide graph in landscape, so its width is fitted against the page height.
                        scale = (int)((double)pageHeight / this.app.graphPanel.graphWidth * 100.0);
                        if (scale <= 25) {
                            scale = 25;
                        } else if (scale >= 125) {
                            scale = 125;
                        }

                        this.app.graphPanel.setZoom(scale);
                    }
                }
            } else if (this.app.graphPanel.graphHeight <= pageHeight - margin * 8) {
                format.setOrientation(1);
                landscape = 0;
                if (this.app.graphPanel.graphWidth > pageWidth - margin * 8) {
                    int widthScale = (int)((double)pageWidth / this.app.graphPanel.graphWidth * 100.0);
                    if (widthScale <= 25) {
                        widthScale = 25;
                    } else if (widthScale >= 125) {
                        widthScale = 125;
                    }

                    this.app.graphPanel.setZoom(widthScale);
                }
            } else {
                format.setOrientation(1);
                landscape = 0;
                int heightScale = (int)((double)pageHeight / this.app.graphPanel.graphHeight * 100.0);
                if (heightScale <= 25) {
                    heightScale = 25;
                } else if (heightScale >= 125) {
                    heightScale = 125;
                }

                this.app.graphPanel.setZoom(heightScale);
                if (this.app.graphPanel.graphWidth > pageWidth - margin * 8) {
                    // Shrinks the height-fit zoom by the percentage the width overshoots its
                    // limit. For example, heightScale 80, limit 292 and graphWidth 584 give 80 -
                    // 50 = 30.
                    int adjustedScale = heightScale - (int)(100.0 - (double)(pageWidth - margin * 8) / this.app.graphPanel.graphWidth * 100.0);
                    if (adjustedScale <= 25) {
                        adjustedScale = 25;
                    } else if (adjustedScale >= 125) {
                        adjustedScale = 125;
                    }

                    this.app.graphPanel.setZoom(adjustedScale);
                }
            }

            // Checked before printing so shifted slices can be moved back afterwards.
            int shifted = 0;
            if (this.app.graphPanel.hasShiftedSlices()) {
                shifted = 1;
            }

            this.app.graphPanel.preparePage(pageWidth, pageHeight, landscape);
            this.app.graphPanel.printing = true;
            printerJob.setPrintable(this.app.graphPanel, format);

            // Print failures are only logged, so the restore steps below still run.
            try {
                printerJob.print();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.app.graphPanel.printing = false;
            this.app.graphPanel.restoreLayout();
            if (shifted != 0) {
                Enumeration slices = this.app.colourManager.getSlices().elements();
                while(slices.hasMoreElements()) {
                    ((PieSlice)slices.nextElement()).shiftBack();
                }
            }

            this.app.graphPanel.printSetup = false;
            this.app.graphPanel.setZoom(savedZoom);
        }

    }

}
