/*
 * Keeps three tables as a lazily created singleton: played items (`SnsUrl` keyed by md5), server
 * address lists per link, and the time each list was stored. They are persisted to `itemsPath`
 * with Java serialization. The constructor first migrates a legacy file holding only the item
 * table, then reads the current file. Every mutating call rewrites the whole file. Items are
 * stored on disk as raw URL strings and re-parsed into `SnsUrl` objects on load.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ItemStore {
    
    private Hashtable items = new Hashtable();	// все видеофайлы, с которыми работали
    private Hashtable lists = new Hashtable();	// все списки серверов
    /**
     * Maps link to the `Long` time in milliseconds at which `putList` last stored its list; read
     * by `isExpired`.
     */
    private Hashtable timestamps = new Hashtable();
    /**
     * Created on the first `getInstance()` call.
     */
    private static ItemStore instance;
    
    private ItemStore() {
        // restore objects
        File file = new File(AppConfig2.legacyItemsPath);
        // The legacy file holds only the item table. It is deleted once read, and `save()`
        // rewrites the items in the current three-object format so that the read below picks them
        // up.
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ObjectInputStream input = new ObjectInputStream(fis);
                Hashtable items = (Hashtable) input.readObject();
                fis.close();
                input.close();
                this.items = items;
                file.delete();
                save();
            } catch (ClassNotFoundException e) {
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // The current format is three objects in the exact order `save()` writes them: item URLs,
        // lists, timestamps.
        FileInputStream fis = null;
        try {
            file = new File(AppConfig2.itemsPath);
            fis = new FileInputStream(file);
            ObjectInputStream input = new ObjectInputStream(fis);
            Hashtable stored = (Hashtable) input.readObject();
            lists = (Hashtable) input.readObject();
            timestamps = (Hashtable) input.readObject();
            input.close();
            fis.close();
            loadItems(stored);
        } catch (ClassNotFoundException e) {
            // Any read failure, including a missing file, empties all three tables.
            reset();
        } catch (FileNotFoundException e) {
            reset();
        } catch (IOException e) {
            reset();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    public static ItemStore getInstance() {
        if (instance == null) {
            instance = new ItemStore();
        }
        return instance;
    }

    /**
     * Replaces any previous list for the link, stamps the current time and persists everything.
     */
    public final void putList(String link, String addrs[]) {
        lists.put(link, addrs);
        timestamps.put(link, System.currentTimeMillis());
        save();
    }
    
    /**
     * Invalid URLs are dropped. A second item with the same md5 replaces the first.
     */
    public final void addItem(SnsUrl mfile) {
        if (!mfile.isValid()) {
            return;
        }
        items.put(mfile.getMd5(), mfile);
        save();
    }

    /**
     * Converts each `SnsUrl` to its raw URL string so the file holds only strings. Write errors
     * are ignored, and the in-memory tables stay as they are.
     */
    private void save() {
        Enumeration kfiles = items.keys();
        Hashtable nitems = new Hashtable();
        while (kfiles.hasMoreElements()) {
            Object key = kfiles.nextElement();
            SnsUrl mfile = (SnsUrl) items.get(key);
            nitems.put(key, mfile.getRawUrl());
        }
        File file;
        FileOutputStream fos = null;
        ObjectOutputStream output;
        file = new File(AppConfig2.itemsPath);
        try {
            fos = new FileOutputStream(file);
            output = new ObjectOutputStream(fos);
            output.writeObject(nitems);
            output.writeObject(lists);
            output.writeObject(timestamps);
            output.close();
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void reset() {
        items = new Hashtable();
        lists = new Hashtable();
        timestamps = new Hashtable();
    }

    /**
     * The parameter hides the `items` field. Each stored string is parsed again and keyed by the
     * md5 of the parsed URL, invalid ones are skipped, and the final `save()` drops them from the
     * file too.
     */
    private void loadItems(Hashtable items) {
        Enumeration kinfo = items.keys();
        while (kinfo.hasMoreElements()) {
            Object key = kinfo.nextElement();
            Object val = items.get(key);
            String url = val.toString();
            SnsUrl mfile = new SnsUrl(url);
            if (mfile.isValid()) {
                this.items.put(mfile.getMd5(), mfile);
            }
        }
        save();
    }
    
    public final String[] getList(String link) {
        return (String[]) lists.get(link);
    }
        
    /**
     * True only when a stamp exists and is more than two hours (7,200,000 ms) away from now. For
     * example, a list stored 3 hours ago gives diff 10,800,000, so it is expired. The absolute
     * value means a stamp in the future also expires.
     */
    public final boolean isExpired(String link) {
        if (link == null) {
            return false;
        }
        Object tsn = timestamps.get(link);
        if (tsn == null) {
            return false;
        }
        long time = ((Long) tsn).longValue();
        long diff = System.currentTimeMillis() - time;
        diff = Math.abs(diff);
        if (diff > 2 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }
    
    /**
     * Builds table rows for VOD items only. The file is looked up in `FileCache2` first (state
     * "yes"), then in `LocalFileStore` (state "no"). Items found in neither are left out.
     */
    public final Object[][] getItemRows() {
        Enumeration files = items.keys();
        Vector rows = new Vector();
        while (files.hasMoreElements()) {
            Object md5 = files.nextElement();
            SnsUrl info = (SnsUrl) items.get(md5);
            if (info.getType() == SnsUrl.TYPE_VOD) {	// VOD
                File file = FileCache2.getInstance().getFile(md5.toString());
                boolean cached = true;
                if (file == null) {
                    file = LocalFileStore.resolveStoredFile(info.getMd5());
                    cached = false;
                }
                if (file != null) {
                    long ts = file.lastModified();
                    String state = (cached) ?
                            AppConfig2.getMessage("com.iptv.odfp.ui.yes")
                            : AppConfig2.getMessage("com.iptv.odfp.ui.no");
                    // Each row has six columns: raw URL, cached state, name, absolute path, file
                    // length and last-modified date.
                    rows.add(new Object[] {info.getRawUrl(), state, info.getName(),
                        file.getAbsolutePath(), Long.valueOf(info.getFileLength()), new Date(ts)
                    });
                }
            }
        }
        // The inner width of 5 has no effect, since `copyInto` puts each six-element row array in
        // place of the preallocated one.
        Object data[][] = new Object[rows.size()][5];
        rows.copyInto(data);
        return data;
    }
}
