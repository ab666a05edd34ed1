/*
 * Routes command arrays whose first element is an `Integer` code. Negative codes carry their own
 * arguments (a channel with bytes, or a channel with a status). Other codes read an `Integer`
 * channel from the second element and a trimmed string payload from the third, split on
 * `DELIMITER` where a command needs several fields. Handlers forward to `VideoCallManager`, the
 * shared storage, `SessionManager`, `UploadManager` and the tray. `openResource` also fills
 * missing server lists from `ItemStore` and queues a refresh through `RemoteConfigLoader`.
 */
package unnamed;

import java.awt.TrayIcon;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public final class MessageHandler2 {
    
    /**
     * Field separator inside payloads. Case 14 and `openResource` use the same text as a literal,
     * so a new value here would not reach them.
     */
    public static String DELIMITER = "@#&&#@";
    /**
     * Supplies the enabled flag checked by case 3 and the dispatcher handed to file transfers.
     */
    private ClientContext context;
    
    public MessageHandler2(ClientContext context) {
        this.context = context;
    }
    
    protected final void dispatchMessage(Object msg[]) {
        // A non-`Integer` code throws `ClassCastException` out of this method.
        int cmd = ((Integer) msg[0]).intValue();
        switch (cmd) {
            case -5:
                break;

            case -1:
                int ch = ((Integer) msg[1]).intValue();
                byte data[] = (byte[]) msg[2];
                VideoCallManager.getInstance().sendData(ch, data);
                break;

            // Releases the channel first, then records the status value against it in storage.
            case -2:
                int chx = ((Integer) msg[1]).intValue();
                int st = ((Integer) msg[2]).intValue();
                VideoCallManager.getInstance().releaseChannel(chx); 
                StorageSingleton.getInstance().getStorage().setStatus(chx, st);
                break;

            case -3:
                break;

            case -4:
                StorageSingleton.getInstance().getStorage().stopAll();
                break;

            // Every code not handled above, including unknown ones, still casts the second element
            // to `Integer` and calls `toString()` on the third before the inner switch.
            default:
                int channel = ((Integer) msg[1]).intValue();
                String str = msg[2].toString().trim();
                switch (cmd) {
                    case 0: // open
                        if (str != null) {
                            str = str.trim();
                            if ((str.length() != 0) && (str.indexOf("sns://") >= 0)) {
                                str = str.replaceAll("\n", "");
                                str = str.replaceAll("id=md5: ", "id=md5:");
                                openResource(str, channel);
                            }
                        }
                        break;

                    case 1: // close
                        VideoCallManager.getInstance().releaseChannel(channel);
                        break;

                    case 2: // close
                        VideoCallManager.getInstance().releaseChannel(channel);
                        break;

                    case 3:
                        // Cancelling is skipped while the context is disabled.
                        if (context.enabled) {
                            StorageSingleton.getInstance().getStorage().cancelTask(channel);
                        }
                        break;

                    case 4: // setIntOpt
                        setIntOption(channel, str);
                        break;

                    case 5: // applyIntOpt
                        applyIntOption(channel, str);
                        break;

                    case 6: // setBoolOpt
                        setBoolOption(channel, str);
                        break;

                    case 8: // setUserName
                        VideoCallManager.getInstance().setName(channel, str);
                        break;

                    case 9: // applyState
                        VideoCallManager.getInstance().applyState(channel);
                        break;

                    case 10: // login
                        // Payload is app, key and session separated by `DELIMITER`. For example,
                        // "tv@#&&#@k1@#&&#@s9" gives app "tv", key "k1", session "s9". The request
                        // is sent before the session login is recorded.
                        int i = str.indexOf(DELIMITER);
                        if (i >= 0) {
                            String app = str.substring(0, i);
                            int j = str.indexOf(DELIMITER, i + 1);
                            if (j >= 0) {
                                String key = str.substring(i + DELIMITER.length(), j);
                                String session = str.substring(j + DELIMITER.length());
                                VideoCallManager.getInstance().sendRequest(app, session, channel, key);
                                SessionManager.getInstance().login(app, session, key);
                            }
                        }
                        break;

                    case 11:
                        VideoCallManager.getInstance().stopStream(channel);
                        break;

                    case 12:
                        VideoCallManager.getInstance().removeChannel(channel);
                        break;

                    case 13: // showMessage, showError
                        // Payload is "type_text": type 0 shows a tray message from the text, type
                        // 1 shows an error and exits. A non-numeric type throws
                        // `NumberFormatException`, which this method does not catch.
                        i = str.indexOf("_");
                        if (i >= 0) {
                            String type = str.substring(0, i);
                            str = str.substring(i + 1);
                            int ttype = Integer.parseInt(type);
                            if (ttype == 0) {
                                MessageHandler2.showTrayMessage(str);
                            } else if (ttype == 1) {
                                MessageHandler2.showErrorAndExit(str);
                            }
                        }
                        break;

                    case 14:
                        // Payload is key and a long value. For example, "shift@#&&#@1500" sets key
                        // "shift" to 1500. A non-numeric value is not caught.
                        i = str.indexOf("@#&&#@");
                        if (i >= 0) {
                            String key = str.substring(0, i);
                            String session = str.substring(i + "@#&&#@".length());
                            long timeShift = Long.parseLong(session);
                            VideoCallManager.getInstance().setLongValue(channel, key, timeShift);
                        }
                        break;

                    case 15: // download
                        handleDownload(channel, str);
                        break;

                    case 16:
                        handleDownload(channel, str);
                        break;

                    case 17:
                        VideoCallManager.getInstance().stopCall();
                        break;

                    case 18:
                        VideoCallManager.getInstance().setStringValue(channel, str);
                        break;

                    case 19:
                        openMediaUrl(str);
                        break;

                    case 23:
                        // Needs four fields: host, portHigh (passed on as a string), portLow and
                        // flag (both parsed as ints). For example, "h@#&&#@p@#&&#@80@#&&#@1" gives
                        // host "h", 80 and 1.
                        i = str.indexOf(DELIMITER);
                        if (i >= 0) {
                            int j = str.indexOf(DELIMITER, i + 1);
                            if (j >= 0) {
                                int k = str.indexOf(DELIMITER, j + 1);
                                if (k >= 0) {
                                    String host = str.substring(0, i);
                                    String portHigh = str.substring(i + DELIMITER.length(), j);
                                    String portLow = str.substring(j + DELIMITER.length(), k);
                                    String flag = str.substring(k + DELIMITER.length());
                                    VideoCallManager.getInstance().setAddress(host, portHigh,
                                            Integer.parseInt(portLow), Integer.parseInt(flag));
                                }
                            }
                        }
                        break;

                    case 24: // logout
                        // The command is sent for the channel before the session logout.
                        VideoCallManager.getInstance().sendCommand(str, channel);
                        SessionManager.getInstance().logout(str);
                        break;

                    case 25:
                        VideoCallManager.getInstance().setIntValue(channel, str);
                        break;

                    case 26:
                        VideoCallManager.getInstance().setOption(channel, str);
                        break;

                    default:
                        break;
                }
        }
    }
    
    private static void setIntOption(int channel, String str) {
        try {
            int i = Integer.parseInt(str);
            VideoCallManager.getInstance().setParam(channel, i);
        } catch (NumberFormatException e) {
        }
    }
    
    /**
     * Catches every exception, so failures inside `updateParam` are silenced as well.
     */
    private static void applyIntOption(int channel, String str) {
        try {
            int i = Integer.parseInt(str);
            VideoCallManager.getInstance().updateParam(channel, i);
        } catch (Exception e) {
        }
    }
    
    private static void setBoolOption(int channel, String str) {
        try {
            int i = Integer.parseInt(str);
            boolean flag = false;
            // Only the value 1 enables; any other number disables.
            if (i == 1) {
                flag = true;
            }
            VideoCallManager.getInstance().setEnabled(channel, flag);
        } catch (NumberFormatException e) {
        }
    }
    
    /**
     * Text is "kind|message": 0 is error, 1 is warning, 2 is info, and anything else is NONE. For
     * example, "2|Done" shows "Done" as info. Without a '|' nothing is shown.
     */
    private static void showTrayMessage(String str) {
        int i = str.indexOf("|");
        if (i < 0) {
            return;
        }
        String type = str.substring(0, i);
        String msg = str.substring(i + 1);
        try {
            int vtype = Integer.parseInt(type);
            TrayIcon.MessageType mtype = TrayIcon.MessageType.NONE;
            if (vtype == 0) {
                mtype = TrayIcon.MessageType.ERROR;
            } else if (vtype == 1) {
                mtype = TrayIcon.MessageType.WARNING;
            } else if (vtype == 2) {
                mtype = TrayIcon.MessageType.INFO;
            }
            TrayIconManager.getInstance().showMessage(mtype, msg);
        } catch (Exception e) {
        }
    }
    
    private static void showErrorAndExit(String str) {
        try {
            TrayIconManager.getInstance().showMessage(TrayIcon.MessageType.ERROR, str);
            try {
                // Waits 3000 ms after showing the error, then ends the JVM with status 0.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
            }
            System.exit(0);
        } catch (Exception e) {
        }
    }
    
    /**
     * The number of delimiters picks the form. Exactly two (owner, type, id) cancels an upload.
     * Four or more (owner, type, query, url, targets) starts a transfer, with the targets field
     * taking the rest of the string. Exactly three does nothing.
     */
    private void handleDownload(int channel, String str) {
        int i = str.indexOf(DELIMITER);
        if (i < 0) {
            return;
        }
        int j = str.indexOf(DELIMITER, i + 1);
        if (j < 0) {
            return;
        }
        if ((j = str.indexOf(DELIMITER, j + 1)) < 0) {
            i = str.indexOf(DELIMITER);
            if (i < 0) {
                return;
            }
            j = str.indexOf(DELIMITER, i + 1);
            if (j < 0) {
                return;
            }
            String owner = str.substring(0, i);
            String type = str.substring(i + DELIMITER.length(), j);
            String id = str.substring(j + DELIMITER.length());
            UploadManager.getInstance().cancelTask(id, channel, owner, type);
            return;
        }
        i = str.indexOf(DELIMITER);
        if (i < 0) {
            return;
        }
        j = str.indexOf(DELIMITER, i + 1);
        if (j < 0) {
            return;
        }
        int k = str.indexOf(DELIMITER, j + 1);
        if (k < 0) {
            return;
        }
        int l = str.indexOf(DELIMITER, k + 1);
        if (l < 0) {
            return;
        }
        String owner = str.substring(0, i);
        String type = str.substring(i + DELIMITER.length(), j);
        String query = str.substring(j + DELIMITER.length(), k);
        String url = str.substring(k + DELIMITER.length(), l);
        String targets = str.substring(l + DELIMITER.length());
        
        StringTokenizer st = new StringTokenizer(targets, "}&");
        Vector vec = new Vector();
        while (st.hasMoreElements()) {
            String s = st.nextToken();
            if (s.startsWith("{")) {
                s = s.substring(1);
                int m = s.indexOf(",");
                if (m >= 0) {
                    int n = s.indexOf(",", m + 1);
                    if (n >= 0) {
                        String name = s.substring(0, m);
                        String ip = s.substring(m + 1, n);
                        s = s.substring(n + 1);
                        if (s.equals("0")) {
                            s = WhoisInfo.CNC_NAME;
                        } else if (s.equals("1")) {
                            s = WhoisInfo.CHINANET_NAME;
                        } else {
                            s = WhoisInfo.DEFAULT_OWNER;
                        }
                        vec.add(new String[]{name, ip, s});
                    }
                }
            }
        }
        // Nothing is requested when no target entry could be parsed.
        if (vec.size() == 0) {
            return;
        }
        String addrs[][] = new String[vec.size()][];
        vec.copyInto(addrs);
        MessageDispatcher2 md = context.getDispatcher();
        FileTransferRequest req = new FileTransferRequest(this, md, new File(url), owner, addrs, type, channel, query);
        // A ready request is registered, and only the status 11 starts it and records its path for
        // the channel. Any other status, or the request's own status when not ready, is stored as
        // "path + DELIMITER + status" at the request's index.
        boolean start = req.isReady();
        if (start) {
            int status = UploadManager.getInstance().register(req);
            if (status != 11) {
                String file = req.getFile().getAbsolutePath();
                file = file + DELIMITER + Integer.toString(status);
                StorageSingleton.getInstance().getStorage().setEntry(req.getIndex(), file);
            } else {
                req.start();
                StorageSingleton.getInstance().getStorage().setFilePath(channel, req.getFile().getAbsolutePath());
            }
        } else {
            int status = req.getStatus();
            String filePath = req.getFile().getAbsolutePath();
            filePath = filePath + DELIMITER + Integer.toString(status);
            StorageSingleton.getInstance().getStorage().setEntry(req.getIndex(), filePath);
        }
    }
    
    protected final void handleText(String str) {
        String path = "$olddir$$olddirend$";
            if (str.startsWith(path)) {
                openMediaUrl(str);
            } else {
                String loc = str.toLowerCase();
                if (loc.startsWith("sns://type=1")) {
                    TrayMenu.launchPlayer(str);
                }
            }
    }
    
    /**
     * Trims the path, strips the marker prefix, then drops one leading and one trailing double
     * quote. For example, "\"/v/a b.mp4\"" launches "/v/a b.mp4".
     */
    private static void openMediaUrl(String filePath) {
        String path = "$olddir$$olddirend$";
        String uri;
        if ((uri = filePath.trim()) != null) {
            if (uri.startsWith(path)) {
                uri = uri.substring(path.length(), uri.length());
            }
            if (uri.startsWith("\"")) {
                uri = uri.substring(1, uri.length());
            }
            if (uri.endsWith("\"")) {
                uri = uri.substring(0, uri.length() - 1);
            }
            TrayMenu.launchPlayer(uri);
        }
    }
    
    /**
     * Ignores channel -1. An "aaa" prefix must be followed by a channel name and the delimiter;
     * the name is lowercased.
     */
    private static void openResource(String str, int channel) {
        if (channel == -1) {
            return;
        }
        int filter = 50;
        boolean record = false;
        String chName = null;
        if (str.startsWith("aaa")) {
            str = str.substring(3);
            int idx = str.indexOf("@#&&#@");
            chName = str.substring(0, idx).toLowerCase();
            str = str.substring(idx + "@#&&#@".length());
        }
        int i = str.lastIndexOf("@#&&#@");
        if (i > 0) {
            String s = str.substring(i + "@#&&#@".length());
            str = str.substring(0, i);
            record = s.equals("true");
        }
        i = str.lastIndexOf("@#&&#@");
        if (i > 0) {
            String s = str.substring(i + "@#&&#@".length());
            str = str.substring(0, i);
            try {
                filter = Integer.parseInt(s);
            } catch (Exception e) {
            }
        }
        SnsUrl item = new SnsUrl(str);
        if (!item.isValid()) {
            return;
        }
        int itemType = item.getType();
        // Only VOD, encrypted and stream items are started.
        if ((itemType != SnsUrl.TYPE_VOD) && (itemType != SnsUrl.TYPE_ENCRYPTED) && (itemType != SnsUrl.TYPE_STREAM)) {
            return;
        }
        // Non-stream items take the cached server list for their link when they have none, and are
        // saved. A refresh of the list is queued when it is older than two hours or still empty.
        // Stream items skip the store.
        if (itemType != SnsUrl.TYPE_STREAM) {
            String oldPool[] = item.getAddresses();
            if (oldPool.length == 0) {
                String newPool[] = ItemStore.getInstance().getList(item.getLink());
                if ((newPool != null) && (newPool.length > 0)) {
                    item.setAddresses(newPool);
                }
            }
            ItemStore.getInstance().addItem(item);
            boolean reload = ItemStore.getInstance().isExpired(item.getLink());
            if ((reload) || (item.getAddresses().length == 0)) {
                if (item.getLink() != null) {
                    RemoteConfigLoader.getInstance().enqueue(item.getLink(), "0");
                }
            }
        }
        VideoCallManager.getInstance().startCall(item, channel, chName, filter, record);
    }
}
