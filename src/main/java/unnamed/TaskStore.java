package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Persistent task list shared between the task panel and the cache event
 * dispatcher. Tasks are keyed by name in a {@link Hashtable}. Views attach
 * themselves with {@code setListener} and receive updates on add/remove
 * (see {@link TaskPanel#addTask(DistributeTask2)} and
 * {@link TaskPanel#removeTask(DistributeTask2)}).
 *
 * <p>The state is written to {@link Messages#distributeTaskFile} and a copy
 * also goes to {@link Messages#backTaskFile}. On load, the primary file is
 * tried first; if it is missing or unreadable, the backup is read instead.
 *
 * <p>Two categories of public methods are offered:
 * <ul>
 *   <li>Mutators: {@code addTask} and {@code removeTask} persist and notify
 *       the {@link TaskPanel} view; {@code startTask} and {@code stopTask}
 *       hand the task to the dispatcher and repaint the view.</li>
 *   <li>Transient accessors: {@code getTasks}, {@code getTask} — read the
 *       live {@link Hashtable} without triggering I/O.</li>
 * </ul>
 *
 * @see DistributeTask2
 * @see CacheEventDispatcher
 */
public final class TaskStore {
	/** Backing map from task name to {@link DistributeTask2}. */
	private Hashtable tasks;
	/**
	 * May be null, before setListener or after clearListener; every callback checks it first.
	 */
	private TaskPanel listener;
	/** Back-reference to the dispatcher for starting/stopping tasks. */
	private CacheEventDispatcher config;

	/**
	 * Creates a store wired to the given dispatcher and attempts to restore
	 * any previously persisted tasks from disk.
	 */
	public TaskStore(final CacheEventDispatcher config) {
		this.tasks = new Hashtable();
		this.config = null;
		this.config = config;
		// Loading runs before any listener can be attached, so restored tasks are never reported
		// through addTask.
		this.load();
		Thread timer = new Thread(this::startDueTasks, "distribute timer");
		timer.setDaemon(true);
		timer.start();
	}

	/**
	 * As MediaScanner's PollThread watches scantime: every second, each auto-run task whose runTime
	 * ("HH:mm:ss", once a day) the clock has just passed is started as the list's menu starts it.
	 */
	private void startDueTasks() {
		int last = java.time.LocalTime.now().toSecondOfDay();
		while (true) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
			int now = java.time.LocalTime.now().toSecondOfDay();
			for (Object o : this.getTasks()) {
				DistributeTask2 task = (DistributeTask2) o;
				try {
					String[] hms = task.getRunTime().trim().split(":");
					int at = (Integer.parseInt(hms[0]) * 60 + Integer.parseInt(hms[1])) * 60 + Integer.parseInt(hms[2]);
					if (task.isAutoRun() && (last <= now ? at > last && at <= now : at > last || at <= now)) {
						this.startTask(task);
					}
				} catch (Exception e) {
				}
			}
			last = now;
		}
	}

	/**
	 * Explicitly flushes the in-memory state to disk. Delegates to
	 * {@link #persist()}.
	 */
	public final void save() {
		this.persist();
	}

	/**
	 * Binds the view that should receive incremental update callbacks.
	 */
	public final void setListener(final TaskPanel data) {
		this.listener = data;
	}

	/**
	 * Adds a task under its name, persists immediately, and notifies the
	 * listener view.
	 */
	public final void addTask(final DistributeTask2 data) {
		// A task with an existing name replaces the earlier entry. Hashtable rejects null keys, so
		// a null name throws NullPointerException before anything is persisted.
		this.tasks.put(data.getName(), data);
		this.persist();
		if (this.listener != null) {
			this.listener.addTask(data);
		}
	}

	/**
	 * Removes the task by name, clears it via
	 * {@link DistributeTask2#clear()}, persists immediately, and notifies
	 * the listener view.
	 */
	public final void removeTask(final DistributeTask2 data) {
		this.tasks.remove(data.getName());
		// clear() is called even when no task with that name was stored.
		data.clear();
		this.persist();
		if (this.listener != null) {
			this.listener.removeTask(data);
		}
	}

	/**
	 * Transitions the task to "running" state and hands it to the dispatcher.
	 *
	 * @return a non-null error string on failure (already running or the
	 *         task's validation message), or null on success
	 */
	public final String startTask(final DistributeTask2 data) {
		// State 1 means running and 0 means stopped. The running check comes before validation, so
		// a running task is never revalidated.
		if (data.getState() == 1) {
			return "已经在运行！";
		}
		final String result2;
		if ((result2 = data.checkValid()) != null) {
			return result2;
		}
		// The state is set before the dispatcher sees the task.
		data.setState(1);
		this.config.start(data);
		if (this.listener != null) {
			this.listener.invalidate();
			this.listener.repaint();
		}
		return null;
	}

	/**
	 * Transitions the task to "stopped" state and signals the dispatcher
	 * to stop it.
	 *
	 * @return a non-null error string if already stopped, or null on success
	 */
	public final String stopTask(final DistributeTask2 data) {
		if (data.getState() == 0) {
			return "已经停止！";
		}
		data.setState(0);
		this.config.stop(data);
		if (this.listener != null) {
			this.listener.invalidate();
			this.listener.repaint();
		}
		return null;
	}

	/**
	 * Clears the view reference so future mutations do not attempt to
	 * update a disposed panel.
	 */
	public final void clearListener() {
		this.listener = null;
	}

	/**
	 * Serialises the current hash table to two files:
	 * {@link Messages#distributeTaskFile} (primary) and
	 * {@link Messages#backTaskFile} (backup). Each task is converted to a
	 * map via {@link DistributeTask2#toMap()} before serialisation.
	 *
	 * <p>Errors are silently swallowed.
	 */
	private void persist() {
		// Tasks are stored as toMap() snapshots, not as DistributeTask2 objects; load rebuilds
		// each one with new DistributeTask2(map).
		final Enumeration enum1 = this.tasks.keys();
		final HashMap map = new HashMap();
		while (enum1.hasMoreElements()) {
			final Object o = enum1.nextElement();
			map.put(o, ((DistributeTask2) this.tasks.get(o)).toMap());
		}
		// The primary file is written before the backup. If writing the primary throws, the backup
		// is left as it was, so it still holds the previous state.
		try {
			final File primaryFile = new File(AppConfig2.distributeTaskFile);
			try (final FileOutputStream primaryOut = new FileOutputStream(primaryFile);
					final ObjectOutputStream primaryObjectOut = new ObjectOutputStream(primaryOut)) {
				primaryObjectOut.writeObject(map);
			}
			final File backupFile = new File(AppConfig2.backTaskFile);
			try (final FileOutputStream backupOut = new FileOutputStream(backupFile);
					final ObjectOutputStream stream = new ObjectOutputStream(backupOut)) {
				stream.writeObject(map);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException ex) {
		}
	}

	/**
	 * Returns the name of the first task that is in the "upload" sub-state,
	 * or null if none is currently uploading.
	 */
	public final String findRunningTask() {
		// Hashtable enumeration order is unspecified, so when several tasks are uploading, any one
		// of them may be returned.
		final Enumeration enum1 = this.tasks.keys();
		while (enum1.hasMoreElements()) {
			final Object o = enum1.nextElement();
			final DistributeTask2 task = (DistributeTask2) this.tasks
					.get(o);
			if (task.isUpload()) {
				return task.getName();
			}
		}
		return null;
	}

	/**
	 * Restores the hash table from disk. Reads {@link Messages#distributeTaskFile}
	 * first; on any I/O or deserialisation failure falls back to
	 * {@link Messages#backTaskFile}. If both files are absent or unreadable the
	 * table is initialised empty.
	 */
	private void load() {
		HashMap m = new HashMap();
		boolean primaryFailed = false;
		try {
			final File file = new File(AppConfig2.distributeTaskFile);
			try (final FileInputStream fileIn = new FileInputStream(file);
					final ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
				m = (HashMap) objectIn.readObject();
			}
		} catch (ClassNotFoundException ex) {
			primaryFailed = true;
		} catch (FileNotFoundException e) {
			primaryFailed = true;
		} catch (IOException e2) {
			primaryFailed = true;
		}
		if (primaryFailed) {
			try {
				final File file = new File(AppConfig2.backTaskFile);
				try (final FileInputStream fileIn = new FileInputStream(file);
						final ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
					m = (HashMap) objectIn.readObject();
				}
			} catch (ClassNotFoundException ex2) {
				m = new HashMap();
			} catch (FileNotFoundException e3) {
				m = new HashMap();
			} catch (IOException e4) {
				m = new HashMap();
			}
		}
		try {
			// Keys are re-stored with toString(). Every restored task gets this store through
			// setView.
			for (final Object key : m.keySet()) {
				final HashMap map = (HashMap) m.get(key);
				final DistributeTask2 task = new DistributeTask2(map);
				task.setView(this);
				this.tasks.put(key.toString(), task);
			}
		} catch (Exception ex3) {
			/* corrupt data: discard everything and remove the stale file */
			this.tasks.clear();
			new File(AppConfig2.distributeTaskFile).delete();
		}
	}

	public final Object[] getTasks() {
		// Returns a new array on each call, in unspecified order.
		return this.tasks.values().toArray();
	}

	public final DistributeTask2 getTask(final String key) {
		return (DistributeTask2) this.tasks.get(key);
	}
}
