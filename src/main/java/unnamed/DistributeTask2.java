package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * One content distribution task: a name, its files (File to "md5:..." once hashed, "" before),
 * its targets (SNS id to the {user, ip, port, SNS id} of a ServerEndpoint) with the folder each
 * target stores the files in and the state each reports, the run time and whether the task's own
 * folder is made on the targets. State 1 is running, 0 stopped; it is not saved, so a restored
 * task is stopped. Every change is saved through the TaskStore the task belongs to.
 */
public final class DistributeTask2 {
    private String name;
    private Hashtable files = new Hashtable();
    private Hashtable destinations = new Hashtable();
    private Hashtable dirs = new Hashtable();
    private Hashtable states = new Hashtable();
    private boolean autoRun = false;
    private String runTime = "";
    private boolean createDir = false;
    private int state = 0;
    private TaskStore view;
    /** The task editor while it shows this task: it shows the changes, progress and messages. */
    DistributePanel2 editor;

    public DistributeTask2(String name) {
        this.name = name;
    }

    public DistributeTask2(HashMap map) {
        name = (String) map.get("name");
        files = (Hashtable) map.get("files");
        destinations = (Hashtable) map.get("destinations");
        dirs = (Hashtable) map.get("dirs");
        autoRun = Boolean.TRUE.equals(map.get("autorun"));
        runTime = (String) map.get("runtime");
        createDir = Boolean.TRUE.equals(map.get("createdir"));
    }

    public final HashMap toMap() {
        HashMap map = new HashMap();
        map.put("name", name);
        map.put("files", files);
        map.put("destinations", destinations);
        map.put("dirs", dirs);
        map.put("autorun", Boolean.valueOf(autoRun));
        map.put("runtime", runTime);
        map.put("createdir", Boolean.valueOf(createDir));
        return map;
    }

    private void save() {
        if (view != null) {
            view.save();
        }
        if (editor != null) {
            editor.showTask(this);
        }
    }

    public final String getName() {
        return name;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /** The uploading task is the running one. */
    public final boolean isUpload() {
        return state == 1;
    }

    public final void setView(TaskStore view) {
        this.view = view;
    }

    /** Why the task cannot start, or null. */
    public final String checkValid() {
        if (name == null || name.length() == 0) {
            return "请输入任务名！";
        }
        if (files.size() == 0) {
            return "没有分发文件！";
        }
        if (destinations.size() == 0) {
            return "没有分发目的地！";
        }
        return null;
    }

    public final void clear() {
        files.clear();
        destinations.clear();
        dirs.clear();
        states.clear();
    }

    public final Hashtable getFiles() {
        return files;
    }

    public final void addFiles(File[] added) {
        for (int i = 0; i < added.length; i++) {
            if (!files.containsKey(added[i])) {
                files.put(added[i], "");
            }
        }
        save();
    }

    public final void removeFiles(File[] removed) {
        for (int i = 0; i < removed.length; i++) {
            files.remove(removed[i]);
        }
        save();
    }

    public final boolean isAutoRun() {
        return autoRun;
    }

    public final void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
        save();
    }

    public final String getRunTime() {
        return runTime;
    }

    public final void setRunTime(String runTime) {
        this.runTime = runTime;
        save();
    }

    public final boolean isCreateDir() {
        return createDir;
    }

    public final void setCreateDir(boolean createDir) {
        this.createDir = createDir;
        save();
    }

    public final Hashtable getDestinations() {
        return destinations;
    }

    /** Adds the target, or replaces the one with its SNS id, keeping its folder. */
    public final void putDestination(ServerEndpoint target) {
        destinations.put(target.getSnsId(), target.toArray());
        if (!dirs.containsKey(target.getSnsId())) {
            dirs.put(target.getSnsId(), "");
        }
        save();
    }

    public final void removeDestination(ServerEndpoint target) {
        destinations.remove(target.getSnsId());
        dirs.remove(target.getSnsId());
        states.remove(target.getSnsId());
        save();
    }

    public final String getDir(String snsId) {
        Object dir = dirs.get(snsId);
        return dir == null ? "" : dir.toString();
    }

    public final void setDir(String snsId, String dir) {
        dirs.put(snsId, dir);
        save();
    }

    public final Integer getDispatchState(String snsId) {
        Integer value = (Integer) states.get(snsId);
        return value == null ? Integer.valueOf(0) : value;
    }

    public final void setDispatchState(String snsId, int value) {
        states.put(snsId, Integer.valueOf(value));
    }

    /** The request for all the task's files, hashed as digests (File to md5) gives them. */
    public final DistInfo prepareDirInfo(String userId, String snsIp, String localAddr,
            String sourceId, Hashtable digests) {
        Enumeration keys = digests.keys();
        while (keys.hasMoreElements()) {
            Object file = keys.nextElement();
            files.put(file, digests.get(file));
        }
        File[] list = new File[digests.size()];
        digests.keySet().toArray(list);
        String[] md5s = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            md5s[i] = digests.get(list[i]).toString();
        }
        return buildInfo(userId, snsIp, localAddr, sourceId, list, md5s);
    }

    /** The request for one file of the task. */
    public final DistInfo prepareFileInfo(String userId, String snsIp, String localAddr,
            String sourceId, File file, String md5) {
        return buildInfo(userId, snsIp, localAddr, sourceId, new File[] {file},
                new String[] {md5});
    }

    /** The targets and the hashed files of the task, as a stop request names them. */
    public final DistInfo toDistInfo(String sourceId) {
        Hashtable hashed = new Hashtable();
        Enumeration keys = files.keys();
        while (keys.hasMoreElements()) {
            Object file = keys.nextElement();
            if (files.get(file).toString().length() > 0) {
                hashed.put(file, files.get(file));
            }
        }
        File[] list = new File[hashed.size()];
        hashed.keySet().toArray(list);
        String[] md5s = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            md5s[i] = hashed.get(list[i]).toString();
        }
        return buildInfo(null, null, null, sourceId, list, md5s);
    }

    private DistInfo buildInfo(String userId, String snsIp, String localAddr, String sourceId,
            File[] list, String[] md5s) {
        DistInfo info = new DistInfo();
        info.targets = new String[destinations.size()][];
        info.targetDigests = new String[info.targets.length];
        int i = 0;
        for (Enumeration e = destinations.keys(); e.hasMoreElements(); i++) {
            String snsId = e.nextElement().toString();
            String[] target = (String[]) destinations.get(snsId);
            info.targets[i] = new String[] {snsId, target[1] + ":" + target[2]};
            info.targetDigests[i] = getDir(snsId);
        }
        info.itemIds = md5s;
        info.itemNames = new String[list.length];
        info.itemSizes = new long[list.length];
        for (i = 0; i < list.length; i++) {
            info.itemNames[i] = list[i].getName();
            info.itemSizes[i] = list[i].length();
        }
        // The files are served from this node: the address the snsip setting names, else the
        // local one.
        String address = localAddr;
        if (localAddr != null && snsIp != null && !snsIp.equals("unknown")) {
            address = snsIp + localAddr.substring(localAddr.indexOf(':'));
        }
        info.itemGroups = userId == null ? new String[0][]
                : new String[][] {{userId, address}};
        info.taskId = sourceId;
        info.origin = name;
        info.directory = createDir;
        return info;
    }

    public final void notifyFileProgress(File file, int count, int total) {
        if (editor != null) {
            editor.messages.showDigestProgress(file, count, total);
        }
    }

    public final void notifyMessage(String message) {
        if (editor != null) {
            editor.messages.showMessage(message);
        }
    }

    @Override
    public final String toString() {
        return name;
    }
}
