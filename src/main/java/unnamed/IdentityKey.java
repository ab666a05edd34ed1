/*
 * Wraps a MessageDispatcher2 so that equals and hashCode depend only on its session's id. Two
 * wrappers around dispatchers whose sessions share an id therefore count as the same key in sets
 * and maps. The id is read again on every call.
 */
package unnamed;

import javax.swing.event.EventListenerList;

/**
 * 以节点的账号标识区分节点身份。
 */
public final class IdentityKey {
	// 联系人节点对象
	private MessageDispatcher2 node = null;

	public IdentityKey(MessageDispatcher2 node) {
		new EventListenerList();
		this.node = node;
	}

	public final MessageDispatcher2 getNode() {
		return node;
	}

	private String getKey() {
		return this.node.getSession().getId();
	}

	@Override
	public final boolean equals(Object priVal) {
		if (priVal instanceof IdentityKey) {
			if (this.getKey().equals(((IdentityKey) priVal).getKey()))
				return true;
			else
				return false;
		}
		else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		return this.getKey().hashCode();
	}
}
