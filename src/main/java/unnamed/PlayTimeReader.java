/*
 * Reads times from a packet body laid out as 6 skipped bytes, a count byte num, num two-byte
 * entity lengths, and then the entities end to end. Each entity's first 6 bytes give a time: the
 * top two bits of byte 0 and bytes 1 to 5 are passed to ServerConfig.bytesToLong. getPlayTime
 * returns the first time whose entity has low bits 2 in byte 0, getDuration the spread of all
 * times, and getFirstPlayTime the smallest. Bodies of 4 bytes or less, and any exception, give -1.
 */
package unnamed;

public final class PlayTimeReader {
	//取服务包的播放时限
	public static long getPlayTime(byte body[]) {
		try {
			//数据不符合协议
			if(body.length<=4)
			{
				return -1;
			}
			// The index moves past 4 bytes and then 2 more, so num is read at offset 6; a 5- or
			// 6-byte body throws and yields -1.
			int index = 0;
			//读4个空白的字节
			byte emptyBuffer[] = new byte[4];
			System.arraycopy(body, index, emptyBuffer, 0, emptyBuffer.length);
			index += emptyBuffer.length;
			byte portBuffer[] = new byte[2];
			System.arraycopy(body, index, portBuffer, 0, portBuffer.length);
			index += portBuffer.length;
			//目标数的数量
			byte num = body[index];
			// num is a signed byte: 0x80 gives -128, the length-table allocation throws, and the
			// method returns -1.
			index++;
			//目标数数据
			byte ids[] = new byte[num << 1];
			System.arraycopy(body, index, ids, 0, ids.length);
			index += ids.length;
			int idsIndex = 0;
			for (int i = 0; i < num; i++) {
				// The char cast keeps 16 bits unsigned: bytes 0x01 0x2C give length 300, and 0xFF
				// 0xFF give 65535.
				char length = (char) (((ids[idsIndex] << 8) | (ids[idsIndex + 1] & 0xff)));
				//每一个id的内容
				byte entity[] = new byte[length];
				System.arraycopy(body, index, entity, 0, entity.length);
				// An entity shorter than 6 bytes makes getTime0 return -1, so the search moves on
				// to the next entity.
				long time = getTime0(entity);
				if (time != -1) {
					return time;
				} else {
					index += entity.length;
					idsIndex += 2;
				}
			}
			return -1l;
		} catch (Exception e) {
			e.printStackTrace();
			ServerConfig.logInfo("getPlayTime vvv :" + e.getMessage());
			return -1l;
		}

	}

	/**
	 * Walks the body the same way as getPlayTime but reads every entity with getTime1 and tracks
	 * min and max; -1 comes back as float -1.0.
	 */
	public static float getDuration(byte body[]) {
		try {
			if(body.length<=4)
			{
				return -1l;
			}
			int index = 0;
			//读4个空白的字节
			byte emptyBuffer[] = new byte[4];
			System.arraycopy(body, index, emptyBuffer, 0, emptyBuffer.length);
			index += emptyBuffer.length;
			byte portBuffer[] = new byte[2];
			System.arraycopy(body, index, portBuffer, 0, portBuffer.length);
			index += portBuffer.length;
			//目标数的数量
			byte num = body[index];
			index++;
			//目标数数据
			byte ids[] = new byte[num << 1];
			System.arraycopy(body, index, ids, 0, ids.length);
			index += ids.length;
			int idsIndex = 0;
			long min = Long.MAX_VALUE;
			long max = Long.MIN_VALUE;
			for (int i = 0; i < num; i++) {
				char length = (char) (((ids[idsIndex] << 8) | (ids[idsIndex + 1] & 0xff)));
				//每一个id的内容
				byte entity[] = new byte[length];
				System.arraycopy(body, index, entity, 0, entity.length);
				long time = getTime1(entity);
				if (time < min) {
					min = time;
				}
				if (time > max) {
					max = time;
				}
				index += entity.length;
				idsIndex += 2;
			}
			// Adds 33.333333333 to the span; for example, times 1000 and 1100 give 133.33333, and
			// a negative result is clamped to 0.
			float duration = max - min + 33.333333333f;
			if (duration < 0) {
				duration = 0;
			}
			return duration;
		} catch (Exception e) {
			ServerConfig.logInfo("getPlayTime :" + e.getMessage());
			return -1l;
		}
	}

	//获取包的起始时间
	public static float getFirstPlayTime(byte body[]) {
		try {
			if(body.length<=4)
			{
			   return -1l; 
			}
			int index = 0;
			//读4个空白的字节
			byte emptyBuffer[] = new byte[4];
			System.arraycopy(body, index, emptyBuffer, 0, emptyBuffer.length);
			index += emptyBuffer.length;
			byte portBuffer[] = new byte[2];
			System.arraycopy(body, index, portBuffer, 0, portBuffer.length);
			index += portBuffer.length;
			//目标数的数量
			byte num = body[index];
			index++;
			//目标数数据
			byte ids[] = new byte[num << 1];
			System.arraycopy(body, index, ids, 0, ids.length);
			index += ids.length;
			int idsIndex = 0;
			long min = Long.MAX_VALUE;
			for (int i = 0; i < num; i++) {
				char length = (char) (((ids[idsIndex] << 8) | (ids[idsIndex + 1] & 0xff)));
				//每一个id的内容
				byte entity[] = new byte[length];
				System.arraycopy(body, index, entity, 0, entity.length);
				long time = getTime1(entity);
				if (time < min) {
					min = time;
				}
				index += entity.length;
				idsIndex += 2;
			}
			// With num 0 no time is read, and the float of Long.MAX_VALUE is returned.
			return min;
		} catch (Exception e) {
			ServerConfig.logInfo("getFirstPlayTime :" + e.getMessage());
			return -1l;
		}
	}

	/**
	 * Reads an entity's time whatever its kind; an entity shorter than 6 bytes gives -1.
	 */
	private static long getTime1(byte entity[]) {
		try {
			byte head[] = new byte[6];
			System.arraycopy(entity, 0, head, 0, head.length);
			// Keeps the top two bits of head[0] as a value from 0 to 3; for example, 0xC2 gives 3.
			int totalLength = (head[0] & 0xff) >> 6;
			byte timeByte[] = new byte[8];

			// Builds 8 bytes for bytesToLong: byte 2 from the top two bits of head[0], bytes 3 to 7
			// from head[1] to head[5].
			timeByte[timeByte.length - 5] = head[1];
			timeByte[timeByte.length - 4] = head[2];
			timeByte[timeByte.length - 3] = head[3];
			timeByte[timeByte.length - 2] = head[4];
			timeByte[timeByte.length - 1] = head[5];
			timeByte[timeByte.length - 6] = (byte) totalLength;
			return ServerConfig.bytesToLong(timeByte);
		} catch (Exception e) {
			e.printStackTrace();
			ServerConfig.logInfo("getTime1 :" + e.getMessage());
			return -1l;
		}
	}

	private static long getTime0(byte entity[]) {
		try {
			byte head[] = new byte[6];
			System.arraycopy(entity, 0, head, 0, head.length);
			// The low two bits of head[0] select the entity kind, and only kind 2 yields a time;
			// for example, 0x42 gives kind 2 with top bits 1.
			int type = head[0] & 3;
			int totalLength = (head[0] & 0xff) >> 6;
			byte timeByte[] = new byte[8];
			timeByte[timeByte.length - 5] = head[1];
			timeByte[timeByte.length - 4] = head[2];
			timeByte[timeByte.length - 3] = head[3];
			timeByte[timeByte.length - 2] = head[4];
			timeByte[timeByte.length - 1] = head[5];
			timeByte[timeByte.length - 6] = (byte) totalLength;

			long time = ServerConfig.bytesToLong(timeByte);
			if (type == 2) {
				return time;
			} else {
				return -1l;
			}
		} catch (Exception e) {
			ServerConfig.logInfo("getTime0 :" + e.getMessage());
			return -1l;
		}
	}
}
