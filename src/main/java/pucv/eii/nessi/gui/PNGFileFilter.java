package pucv.eii.nessi.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import pucv.eii.nessi.util.FileUtils;

/**
 * Filtro de los selectores de archivo: carpetas y archivos .png
 */
public class PNGFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || FileUtils.getExtension(f).equals("png");
	}

	@Override
	public String getDescription() {
		return "PNG images (*.png)";
	}
}
