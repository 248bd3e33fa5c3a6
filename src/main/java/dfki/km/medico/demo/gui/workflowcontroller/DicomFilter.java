/*
 * Swing file-chooser filter that shows directories and files whose names end in ".dcm". The match
 * is case-sensitive, so ".DCM" files are hidden.
 */
package dfki.km.medico.demo.gui.workflowcontroller;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts DICOM files (*.dcm) and directories.
 */
public class DicomFilter extends FileFilter 
{
    @Override
    public boolean accept(File file) {
        String filename = file.getName();
        if ((!filename.endsWith(".dcm") && (!file.isDirectory()))) return false;
        return true;
    }
 
    @Override
    public String getDescription() {
        return "*.dcm";
    }
}
