/*
 * Static helpers that turn byte rates, second counts and byte sizes into short display strings and
 * that check an "HH:mm:ss" time string, plus a lazily created shared instance and a lookup of the
 * storage directory through the platform driver. All calls share the same DecimalFormat fields.
 */
package unnamed;

import java.io.File;
import java.text.DecimalFormat;

public final class FormatUtil {
	
	private static FormatUtil instance = null;

	public static FormatUtil getInstance(){
		if(instance == null)
			instance = new FormatUtil();
		return instance;
	}
	
	/**
	 * 获取存储目录
	 */
	public static File getStorageDir() {
		return PlatformFactory.getInstance().getDriver().getFile();
	}
	
	private static DecimalFormat integerFormat = new DecimalFormat("#");
	private static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
	private static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

	/**
	 * kps is bps divided by 1024, and kbps is the whole part of kps times 8 (a shift by 3). For
	 * 2048 the result is "2K/S 16Kbps". Below 102.4 it is "0K/S 0Kbps", and above 1024 K/S the
	 * first figure switches to M/S.
	 */
	public static String formatSpeed(int bps) {
		float kps = bps / 1024f;
		String kbps = " " + (((int)kps) << 3) + "Kbps";
		if(kps < 0.1){
			return "0K/S 0Kbps";
		}
		if (kps < 1) {
			return oneDecimalFormat.format(kps) + "K/S " + kbps;
		} else if (kps > 1024) {
			return oneDecimalFormat.format(kps / 1024) + "M/S " + kbps;
		} else {
			return integerFormat.format(kps) + "K/S" + kbps;
		}
	}

	/**
	 * No zero padding is added, and leading zero units are dropped: 3725 gives "1:2:5", 65 gives
	 * "1:5" and 42 gives "42".
	 */
	public static String formatDuration(int seconds) {
		int hours = (int) (seconds / (60 * 60));
		int minutes = (int) ((seconds - hours * 60 * 60) / 60);
		int secs = seconds - hours * 60 * 60 - minutes * 60;
		String result = null;
		if (hours == 0) {
			if (minutes == 0)
				result = "" + secs;
			else
				result = minutes + ":" + secs;
		} else {
			result = hours + ":" + minutes + ":" + secs;
		}
		return result;
	}

	/**
	 * Up to 1024 KB the size is shown in whole K, and anything under 1 KB shows as "1K". Up to
	 * 1024 MB it is shown in whole M, and beyond that in G with two decimals. For 1,572,864 bytes,
	 * mbs is 1.5, which "#" rounds half-even to "2M".
	 */
	public static String formatSize(long bytes) {
		if (bytes == 0)
			return "0K";
		long units = 1024 * 1024;
		long gbunits = 1024 * 1024 * 1024;
		float kbs = (float) bytes / 1024;
		String result = null;
		if (kbs > 1024) {
			float mbs = (float) bytes / units;
			if (mbs > 1024) {
				result = twoDecimalFormat.format((float) bytes / gbunits)
						+ "G";
			} else
				result = integerFormat.format(mbs) + "M";
		} else {
			if (kbs < 1)
				result = "1K";
			else
				result = integerFormat.format(kbs) + "K";
		}
		return result;
	}

    /**
     * Returns null when the parts before, between and after the first two colons each have at most
     * two characters and parse as an hour 0–23, a minute 0–59 and a second 0–59. Otherwise it
     * returns one of the messages. An empty part fails parsing.
     */
    public static String validateTime(String value) {
    	String invalid = "输入的时间不是“HH:mm:ss”格式！";

        int index1 = value.indexOf(":");
        if (index1 < 0) {
        	return invalid;
        }

        int index2 = value.indexOf(":", index1 + 1);
        if (index2 < 0) {
            return invalid;
        }

        String hour = value.substring(0, index1);
        String minute = value.substring(index1 + 1, index2);
        String second = value.substring(index2 + 1);

        if (hour.indexOf(".") >= 0 || minute.indexOf(".") >= 0 || second.indexOf(".") >= 0) {
            return "时间不能带小数点。";
        }
        
        if (hour.length() > 2 || minute.length() > 2 || second.length() > 2) {
        	return "输入的时间不是“HH:mm:ss”格式，太长了！";
        }

        int h, m, s;
        try {
        	h = Integer.parseInt(hour);
        	if (h < 0 || h > 23) {
        		return invalid;
        	}
        } catch (Exception e) {
        	return invalid;
        }

        try {
            m = Integer.parseInt(minute);
            if (m < 0 || m > 59) {
            	return invalid;
            }
        } catch (Exception e) {
        	return invalid;
        }

        try {
            s = Integer.parseInt(second);
            if (s < 0 || s > 59) {
            	return invalid;
            }
        } catch (Exception e) {
        	return invalid;
        }

        return null;
    }

}
