/*
 * ProgressListener whose callbacks all have empty bodies, so passing it where a listener is
 * required drops every event. The count, binary, size, code and matrix callbacks are final. The
 * others can be overridden, so a subclass reacts only to the events it chooses.
 */
package unnamed;

import java.io.File;

/**
 * Default no-op implementation of ProgressListener.
 *
 * All callbacks are ignored.
 */
public class NoOpListener implements ProgressListener {
  @Override
  public final void onCount(String str, int cnt) {
  }

  @Override
  public final void onBinary(byte[] bytes, String s, byte[] d){}

  @Override
  public final void onSized(String fn, int cs, long ref) {
  }

  @Override
  public final void onCode(int code) {
  }

  @Override
  public final void onCodeMessage(int code, String message) {
  }

  @Override
  public void onFile(File file, String md5) {
  }

  @Override
  public void onEvent(String str, AbstractDownloadTask ddt) {
  }

  @Override
  public void onList(String[] s) {
  }

  @Override
  public void onEventObject(AbstractDownloadTask task) {
  }

  @Override
  public void onMessage(String str) {
  }

  @Override
  public void onName(String name) {
  }

  @Override
  public final void onMatrix(int[][] float1) {
  }

  @Override
  public void onTagged(String s, int i, String f) {
  }

  @Override
  public void onProgress(String k, long l, long max, int ri) {
  }
}
