/*
 * Holds a peer cache and a resource cache built on it, fills both from disk when constructed, and
 * keeps them saved. The constructor restores a recent buffer file, then the parameter file, starts
 * a save thread, registers a shutdown hook and reads exempt ids from server.properties. Loaded
 * peers are grouped into three arrays by kind, and their ids are kept in a list for containsName.
 * The static helpers access$000 and saveParams take the manager; the first writes the buffer file
 * and the second swaps in a newer parameter file.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Session-level manager for peers and resource caches.
 */
public final class SessionManager2 {

  /** Resource cache */
  ResourceCache stats;

  /** Peer cache */
  PeerCache store = new PeerCache();

  public SessionManager2() {
    // The resource cache is built on the peer cache. Field initializers, including knownNames and
    // the three peer arrays declared below, run before this body, so loadParams can fill them.
    stats = new ResourceCache(store);
    // The buffer file is read first, and loadParams then adds peers on top of what it restored.
    loadBufferData();

    try {
      // A NullPointerException from loading deletes both parameter files, so the same file is not
      // read on the next start. Other exceptions propagate out of the constructor.
      loadParams();
    } catch (NullPointerException e) {
      (new File("resource/param.dat")).delete();
      (new File("resource/param1.dat")).delete();
    }
    // Background work starts before the constructor finishes, and exempt ids from
    // server.properties are added after it.
    new SaveThread(this).start();
    Runtime.getRuntime().addShutdownHook(new SaveParamThread(this));
    loadServerProperties();
  }


  /**
   * Ids of peers loaded from the parameter files
   */
  private ArrayList knownNames = new ArrayList();

  /** Peers loaded from the parameter files, grouped by kind */
  private PeerInfo[] runningTasks = new PeerInfo[0];
  private PeerInfo[] seedingTasks = new PeerInfo[0];
  private PeerInfo[] liveTasks = new PeerInfo[0];


  public final void addKey(String key) {
    // Every peer that loadParams loads is also marked exempt through this method.
    store.addExempt(key);
  }


  /**
   * Adds the peer to the resource cache and to the peer cache
   */
  protected final void addTaskAndNotify(PeerInfo peer, ArrayList changed) {
    // The resource cache receives the peer before the peer cache, and only the resource cache gets
    // the changed list.
    stats.enqueue(peer, changed);
    store.enqueue(peer);
  }

  /**
   * Adds the peer to the peer cache
   */
  protected final void addTask(PeerInfo peer) {
    store.enqueue(peer);
  }

  protected final void removeKey(String key) {
    store.touch(key);
  }

  public final boolean containsName(String name) {
    // Linear search of the ids gathered by loadParams; the list is empty if no parameter file was
    // loaded.
    return knownNames.contains(name);
  }


  private void loadServerProperties() {
    try {
      File f = new File("server.properties");
      Properties p = new Properties();
      FileInputStream in = new FileInputStream(f);
      try {
        p.load(in);
      } finally {
        // The finally closes the stream even when load fails.
        in.close();
      }
      Enumeration e = p.keys();
      while (e.hasMoreElements()) {
        String key;
        // Every property whose key starts with save in any letter case, such as Save1 or SAVE_x,
        // has its value marked exempt. A missing file or a read error leaves the cache unchanged.
        if ( (key = e.nextElement().toString()).toLowerCase().startsWith("save")) {
          String oid = p.getProperty(key);
          this.store.addExempt(oid);
        }
      }
    } catch (FileNotFoundException fnf) {
      ;
    } catch (IOException ioe) {
    }
  }


  /**
   * Restore persisted state from disk
   */
  final void loadParams() {
    // param.dat is tried first, and param1.dat is tried only when that load returns null. If both
    // return null, nothing changes, including the three peer arrays.
    String filepath = "resource/param.dat";
    HashMap map = FileUtil.loadMap(new File(filepath));
    if (map==null){
      filepath = "resource/param1.dat";
      map = FileUtil.loadMap(new File(filepath));
    }
    if (map == null) {
      return;
    }

    Iterator iter = map.keySet().iterator();

    ArrayList runningList = new ArrayList();
    ArrayList seedingList = new ArrayList();
    ArrayList liveList = new ArrayList();

    while (iter.hasNext()) {
      String key;

      // A key whose length equals the peer id length is treated as a peer id, and its value as
      // serialized peer bytes. Other keys are checked against the two server keys and are
      // otherwise copied into the server settings.
      if( (key = iter.next().toString()).length() == PeerInfo.peerIdLength){
        // binary
        byte[] bytes = (byte[]) map.get(key);
        PeerInfo info = new PeerInfo();
        try {
          // Bytes that fail to parse raise AppException before any list or cache update, so that
          // peer is skipped entirely.
          info.fromBytes(bytes);
          // The three kind checks are independent, so one peer may go into several arrays, or into
          // none while still being stored.
          if (info.isStun()) {
            runningList.add(info);
          }
          if (info.isStunt()) {
            seedingList.add(info);
          }
          if (info.isSourceCenter()) {
            liveList.add(info);
          }
          // insert into main store
          storeTask(info);
          // Keeps knownNames free of duplicates even when the same id comes from both sources.
          if (!knownNames.contains(info.getPeerId())) {
            knownNames.add(info.getPeerId());
          }
          this.addKey(info.getPeerId());
        } catch (AppException ae) {
        }
      } else
      if (key.equals(ServerConfig.ipDisKey)) {
        // binary field
        Object o = map.get(key);
        if (o != null) {
          byte[] serv = (byte[]) o;
          ServerConfig.loadCache(serv);
        }
      } else
      if (key.equals(ServerConfig.newServerPeerKey)) {
        // binary field
        Object o = map.get(key);
        if (o != null) {
          byte[] serv = (byte[]) o;
          // This value is a serialized list of peer byte arrays, each handled like a single peer
          // key above.
          ArrayList list = (ArrayList)ServerConfig.deserialize(serv);
          for (int i = 0; i < list.size(); i++) {
            byte[] bytes = (byte[]) list.get(i);
            PeerInfo info = new PeerInfo();
            try {
              info.fromBytes(bytes);
              if (info.isStun()) {
                runningList.add(info);
              }
              if (info.isStunt()) {
                seedingList.add(info);
              }
              if (info.isSourceCenter()) {
                liveList.add(info);
              }
              // insert into main store
              storeTask(info);
              if (!knownNames.contains(info.getPeerId())) {
                knownNames.add(info.getPeerId());
              }
              this.addKey(info.getPeerId());
            } catch (AppException ae) {
            }
          }
        }
      } else {
        // Remaining entries become server settings through toString; null values are skipped.
        Object o = map.get(key);
        if (o != null) {
          ServerConfig.setProperty(key, o.toString());
        }
      }
    }

    int i = 0;

    // The arrays are rebuilt from this load alone and replace earlier contents, while knownNames
    // keeps ids from earlier loads.
    this.runningTasks = new PeerInfo[runningList.size()];
    while (i < runningList.size()) {
      runningTasks[i] = (PeerInfo)runningList.get(i);
      i++;
    }

    i = 0;
    this.seedingTasks = new PeerInfo[seedingList.size()];
    while (i < seedingList.size()) {
      this.seedingTasks[i] = (PeerInfo)seedingList.get(i);
      i++;
    }


    i = 0;
    this.liveTasks = new PeerInfo[liveList.size()];
    while (i < liveList.size()) {
      this.liveTasks[i] = (PeerInfo)liveList.get(i);
      i++;
    }
  }


  /** Insert into caches */
  public final void storeTask(PeerInfo peer) {
    store.store(peer);
  }

  private void loadBufferData() {
    File buffer = new File("resource/bufferData.dat");
    if (!buffer.exists()) {
      return;
    }
    long lastMod = buffer.lastModified();
    // Only a file modified within the last 180000 ms (three minutes) is read; an older one is
    // deleted unread.
    if (System.currentTimeMillis() - lastMod > 180000L) {
      // too old
      buffer.delete();
      return;
    }

    ObjectInputStream oOut = null;
    boolean error = false;
    try {
      oOut = new ObjectInputStream(new FileInputStream(buffer));
      // These four reads must stay in the order access$000 writes them: peer map, group map, item
      // map, then saved system properties.
      HashMap objs1 = (HashMap) oOut.readObject();
      ConcurrentHashMap p = (ConcurrentHashMap) oOut.readObject();
      HashMap ref = (HashMap) oOut.readObject();
      HashMap props = (HashMap) oOut.readObject();
      oOut.close();

      if (props != null) {
        Iterator iter = props.keySet().iterator();
        while (iter.hasNext()) {
          String key = iter.next().toString();
          // The saved properties are applied as system properties before the caches are restored.
          System.setProperty(key, props.get(key).toString());
        }
      }
      store.loadPeers(objs1);
      stats.restoreState(p, ref);
    } catch (ClassNotFoundException ce) {
      // Any failure, including a bad cast, deletes the file so it is not read again; the finally
      // block deletes it a second time.
      error = true;
      buffer.delete();
    } catch (IOException ioe) {
      error = true;
      buffer.delete();
    } catch (Exception e) {
      error = true;
      buffer.delete();
    } finally {
      try {
        if (oOut != null) {
          oOut.close();
        }
        if (error) {
          buffer.delete();
        }
      } catch (IOException e) {
      }
    }
  }


  /** Return live peers */
  protected final PeerInfo[] getLiveTasks() {
    // The field itself is returned, so a caller that changes the array changes the manager's copy.
    return liveTasks;
  }

  protected final PeerInfo[] getRunningTasks() {
    return runningTasks;
  }

  protected final PeerInfo[] getSeedingTasks() {
    return seedingTasks;
  }

  /** Lookup a peer by id. */
  protected final PeerInfo findTask(String id) {
    return store.getPeer(id);
  }

  public final ArrayList queryStore(String key1, String key2,
                                    int direction) {
    return store.search(key1, key2, direction);
  }

  public final ArrayList queryStats(String key1, String key2,
                                    int direction) {
    return stats.search(key1, key2, direction);
  }

  protected final ArrayList queryStatsFor(String key, String start, int direction,
                                          PeerInfo p) {
    return stats.listGroup(start, direction, p);
  }

  public final void printStats() {
    StringBuffer buf = new StringBuffer();
    store.appendStats(buf);
    stats.appendStats(buf);

    // Peer cache statistics come first in the logged text, then resource cache statistics.
    ServerConfig.logInfo("统计信息：\n" + buf.toString());
  }

  /**
   * Writes the caches and the "livemd5-" system properties to the buffer file.
   */
  static void access$000(SessionManager2 manager) {
    // The file written here is what loadBufferData reads on the next construction, and only if it
    // is then less than three minutes old.
    HashMap peers = manager.store.snapshot();
    HashMap refs = manager.stats.exportItems();
    HashMap props = new HashMap();
    Enumeration keys = System.getProperties().keys();
    while (keys.hasMoreElements()) {
      String key;
      // Only system properties whose key starts with livemd5- are saved, and loadBufferData sets
      // them back.
      if ( (key = keys.nextElement().toString()).startsWith("livemd5-")) {
        props.put(key, System.getProperty(key));
      }
    }
    ConcurrentHashMap states = manager.stats.getGroups();
    // A write failure is ignored; if the file then fails to read, loadBufferData deletes it.
    try {
      File file = new File("resource/bufferData.dat");
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(peers);
      out.writeObject(states);
      out.writeObject(refs);
      out.writeObject(props);
      out.close();
    } catch (IOException e) {
    }
  }

  /**
   * Replaces param.dat by param1.dat once "paramover" is set and reloads
   * the parameters when the size changed.
   */
  static void saveParams(SessionManager2 manager) {
    File newFile = new File("resource/param1.dat");
    // Nothing happens unless param1.dat exists and the paramover system property is set to any
    // value.
    if (newFile.exists() && System.getProperty("paramover") != null) {
      File current = new File("resource/param.dat");
      // Both lengths are read before the delete and rename, because the old file no longer exists
      // afterwards.
      long length = current.length();
      long newLength = newFile.length();
      current.delete();
      newFile.renameTo(current);
      // Parameters are reloaded only when the byte lengths differ, for example 1024 against 1030;
      // a new file of the same length is never reloaded, whatever its content.
      if (length != newLength) {
        try {
          manager.loadParams();
        } catch (NullPointerException e) {
          // A NullPointerException during the reload deletes both files, as the constructor does.
          newFile.delete();
          current.delete();
        }
      }
    }
  }

}
