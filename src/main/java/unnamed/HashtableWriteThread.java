/*
 * Runs ShareStore.loadSharesFor on its own thread with the store and table given at construction;
 * an IOException simply ends the run.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

final class HashtableWriteThread extends Thread {

  private Hashtable entries;
  private ShareStore workStore;

  public HashtableWriteThread(ShareStore workStore, Hashtable entries) {
    this.workStore = workStore;
    this.entries = entries;
  }

  @Override
  public void run() {
    try {
      ShareStore.loadSharesFor(this.workStore, this.entries);
    }
    catch (IOException ex) {
    }
  }
}
