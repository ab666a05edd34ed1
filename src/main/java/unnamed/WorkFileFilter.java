package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets the live work file chooser show folders and .xml files only.
 */
final class WorkFileFilter extends FileFilter {
	WorkFileFilter(LiveWorkFilePanel owner) {
	}

	@Override
	public final boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
	}

	@Override
	public final String getDescription() {
		return "直播工作文件 (*.xml)";
	}
}
