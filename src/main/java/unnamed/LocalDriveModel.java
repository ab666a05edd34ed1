/*
 * Lists local drives with their free space and picks a download folder on one of them. The
 * constructor narrows the built-in c: to z: list to the roots, other than A:, whose system type
 * description is the Chinese or English "local disk"; if none match, the built-in list stays.
 * getRows returns the drive rows sorted on free space. getFile tries the saved download drive
 * first, then the first drive above the minimum, then asks each drive in turn to free space, and
 * saves the chosen drive.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

public final class LocalDriveModel extends DiskSpaceManager {
    private String[] drivePaths = {
            "c:", "d:", "e:", "f:", "g:", "h:", "i:", "j:", "k:",
            "l:", "m:", "n:", "o:", "p:", "q:", "r:", "s:", "t:", "u:", "v:",
            "w:", "x:", "y:", "z:"
    };
    
    public LocalDriveModel(){
    	// filter local disk but exclude a drive
        File[] roots = File.listRoots();
        Vector vector = new Vector();
        for (int i = 0; i < roots.length; i++) {
        	// Paths are upper-cased absolute root paths, so they replace the lower-case defaults
        	// in a different form.
        	String dir = roots[i].getAbsolutePath().toUpperCase();
        	String dirLabe = FileSystemView.getFileSystemView().getSystemTypeDescription(roots[i]).toLowerCase();
			// The description is compared in lower case, so either case of the English label
			// matches.
			if (!dir.startsWith("A:") && ( dirLabe.equals("本地磁盘") || dirLabe.equals("local disk"))) {
				vector.add( dir );
			}
		}
        // The defaults are replaced only when at least one root qualifies.
        if (vector.size() > 0) {
        	drivePaths = new String[vector.size()];
        	vector.copyInto(drivePaths);
		}
		
    }
    
    private Object[][] buildDriveRows() {
        Vector vector = new Vector();
        for (int i = 0; i < drivePaths.length; i++) {
			long fileSize = 0L;
			int freeMb;
			// Drives for which freeSpaceMb returns -1 are left out; each row is {path, free MB}.
			if ((freeMb = freeSpaceMb(drivePaths[i])) != -1) {
                vector.addElement(new Object[] { drivePaths[i], freeMb });
        	}
        }
        Object[][] rows = new Object[vector.size()][];
        vector.copyInto(rows);
        
        // sort rows by free space
        
        Object[][] descRows = TableSorter.sortRows(rows, 1, false);
        
        return descRows;
    }

    @Override
    public final Object[][] getRows() {
        return buildDriveRows();
    }

    @Override
    public final File getFile() {
	    String preferredDrive;
	    Object[][] rows;
	    // get the saved drive if available in order to have the first chance
	    String lastUsed = (String) AppConfig2.getConfig(AppConfig2.downloadDirKey);
	    
	    rows = buildDriveRows();
	    // The saved drive is used only if it still appears among the current rows, compared
	    // case-insensitively.
	    if (lastUsed!= null) {
	        boolean found = false;
	        for (int i = 0; i < rows.length; i++) {
	            if (rows[i][0].toString().equalsIgnoreCase(lastUsed)) {
	                found = true;
	                break;
	            }
	        }
	        preferredDrive = found ? lastUsed : null;        
	    } else {
	        preferredDrive = null;
	    }

	    int minSpace = defaultMinSpaceMb();
        Object[][] drive;
	    
	    drive = buildDriveRows();
	    // preferred drive has the highest priority
	    if (preferredDrive !=null) {
	        Vector v = new Vector();
	        // Moves the preferred drive to the front and keeps the others in order; for example,
	        // rows D, C, E with C preferred become C, D, E.
	        for (int i = 0; i < drive.length; i++) {
	            if (!drive[i][0].toString().equalsIgnoreCase(preferredDrive)) {
	                v.add(drive[i]);
	            }else{
	                v.add(0, drive[i]); // first position
	            }
	        }
	        drive = new Object[v.size()][2];
	        v.copyInto(drive);            
	    }
	    
        for (int i = 0; i < drive.length; i++) {
            String drivePath = (String) drive[i][0].toString();
            File partition= new File(drivePath);
            // Free space comes from File.getFreeSpace in whole megabytes and must be strictly
            // above the minimum; with a minimum of 500, a drive with exactly 500 MB is skipped.
            int freeSpace = (int) (partition.getFreeSpace()/(1024L*1024L));
            if (freeSpace>minSpace) {
                AppConfig2.setConfig(AppConfig2.downloadDirKey, drivePath, true);
                // The share folder under the chosen drive is created if it is absent.
                File dir = new File(partition, "/snstemp/share");
                if(!dir.exists()){
                	dir.mkdirs();
                }
                return dir;
            }
        }
	    
                
        // no drive meets the minimum space yet, try to free some
        for (int i = 0; i < drive.length; i++) {
            String drivePath = (String) drive[i][0].toString();
            File partition = new File(drivePath);
            // Second pass: the first drive for which ensureFreeSpace reports success for its share
            // folder wins.
            if ((ensureFreeSpace(new File(partition, "/snstemp/share"), minSpace))) {
                AppConfig2.setConfig(AppConfig2.downloadDirKey, drivePath, true);
                File dir = new File(partition, "/snstemp/share");
                if(!dir.exists()){
                	dir.mkdirs();
                }
                return dir; 
            }
        }
        
    	
        
    	// Callers get null when no drive can provide the minimum space.
    	return null;  	
    }

}
