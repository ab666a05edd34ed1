/*
 * File-chooser filter that accepts every file and takes its description from the application
 * messages.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 显示所有文件。
 * 
 */
final class AllFilesFilter extends FileFilter {

	@Override
	public boolean accept(File f) {

		return true;
	}

	@Override
	public String getDescription() {

		return AppConfig2.getMessage("filechooser.allfile");
	}
}
