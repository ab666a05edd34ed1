package unnamed;

import java.util.Vector;

//index entry table
final class EntryTable
{
	//索引记录列表
	ChunkProgress[] entries;

	private FileDispatcher owner;

	public EntryTable(FileDispatcher owner)
	{
		this.owner = owner;
		this.entries = new ChunkProgress[0];
	}

	public EntryTable(FileDispatcher owner, Object[][] data)
	{
		this.owner = owner;
		entries = new ChunkProgress[0];
		entries = new ChunkProgress[data.length];
		for(int i = 0; i < data.length; i++)
		{
			entries[i] = new ChunkProgress(owner, data[i]);
		}
	}

	/**
	 * Returns the state of the first entry with a matching key, or 10 when the table is
	 * empty or no key matches.
	 */
	public final int stateOf(String key)
	{
		if(this.entries == null || this.entries.length == 0)
		{
			return 10;
		}

		for(ChunkProgress ep : entries)
		{
			if(ep.name.equals(key))
			{
				return ep.state;
			}
		}
		return 10;
	}

	/**
	 * Keeps the entries whose key is in keys, in their current order, then appends a new entry for
	 * each key not yet present, in keys order.
	 */
	public final void retainKeys(String[] keys)
	{
		Vector v = new Vector();
		for(int i = 0; i < entries.length; i++)
		{
			boolean exists = false;
			for(int j = 0; j < keys.length; j++)
			{
				if(entries[i].name.equals(keys[j]))
				{
					exists = true;
					break;
				}
			}
			if(exists)
			{
				v.add(entries[i]);
			}
		}

		for(int i = 0; i < keys.length; i++)
		{
			boolean exists = false;
			for(int j = 0; j < entries.length; j++)
			{
				if(entries[j].name.equals(keys[i]))
				{
					exists = true;
					break;
				}
			}
			if(exists == false)
			{
				v.add(new ChunkProgress(owner, keys[i]));
			}
		}

		//A default ChunkProgress object is created for missing key.
		this.entries = new ChunkProgress[v.size()];
		v.copyInto(this.entries);
	}

	/**
	 * One row per entry, in the order name, done, total, percent, state.
	 */
	public final Object toObjectArray()
	{
		Object[][] data = new Object[this.entries.length][];
		for(int i = 0; i < this.entries.length; i++)
		{
			ChunkProgress ep = this.entries[i];
			data[i] = new Object[]{ep.name, ep.done, ep.total, ep.percent, ep.state};
		}
		return data;
	}
}
