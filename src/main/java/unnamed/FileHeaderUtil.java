/*
 * Static helpers that inspect the start of a media file to learn whether it begins with an http
 * header, what time base that header holds, and the file's duration and rate. getDurationRate is
 * the entry point. For http-headed files it reads the first chunk and parses "time=...;rate=..."
 * from it. Otherwise, or when those fields are missing, it asks VideoInfoUtil to measure the file,
 * passing a header rebuilt by buildHeader in the fallback case. I/O failures are swallowed and
 * reported as false or null.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

/**
 * 文件头信息操作类. 包括判断是否有文件头. 判断下载的文件是否为P2P类型. 获取解密后的文件头.
 */
public final class FileHeaderUtil {
    public static int headerSize = 128; // 判断是否为P2P类型的文件头的数据长度
    private static String httpPrefix = "http"; // 判断是否为P2P类型的文件头的开始文字
    public static int chunkSize = 1024; // 读文件指定时间有效数据长度的大小.
    private static byte[] decryptKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}; // 8个字节, 未使用.

    //检查文件头是否以http开头.
    public static boolean isHttpFile(String file) {
        try {
	        File oldFile=new File(file);
           // 读取文件头内容URL.
            FileInputStream in=new FileInputStream(oldFile);
            byte[] data= new byte[headerSize];
            // A single read is used. A file shorter than headerSize leaves zero bytes in the
            // buffer, which trim removes.
            in.read(data);
            in.close();
            String header=new String (data).trim().toLowerCase();
            if (header.startsWith(httpPrefix)) {
                return true;
            }
        }
        catch (FileNotFoundException exception) {
        } catch (IOException exception) {
        }
        return false;
    }
    
    /**
	 * 检查指定文件中是否已经有时间基准源, 有返回时间基准源, 如果没有返回null.
	 */
	public static String getTimeBase(String file) {
        File oldFile=new File(file);
		try {
			// 读取文件头内容URL.
			FileInputStream in=new FileInputStream(oldFile);
			byte[] data= new byte[headerSize];
			in.read(data);
			in.close();
			String header = new String(data).trim();
			String lowerHeader = header.toLowerCase();
			if (!lowerHeader.startsWith(httpPrefix)) { // 没有http头
				return null;
			}
			// Markers are searched in the lower-case copy, but the substring is cut from the
			// original header so the URL keeps its case. The last "time=" wins.
			int timeIndex = lowerHeader.lastIndexOf("time=");
			if (timeIndex < 0) { // 没有时间基准源
				return null;
			}
			String timeBase = header.substring(0, timeIndex);
            // 如果"http://"之后再没有"/", 就返回整个路径
            int last = timeBase.lastIndexOf("/");
            if (last == 6) {
                return timeBase;
            }
            if (last < 0) { // 如果不存在"/"
                return null;
            }
            return timeBase.substring(0, last); // 时间基准源不包括最后的"/"符号
        }
        catch (FileNotFoundException exception) {
            
        } catch (IOException exception) {
            
        }
        return null;
    }
	
	/**
	 * 读取指定文件开头的数据.
	 */
	private static byte[] readHead (File file) {
	    try {
	        FileInputStream in=new FileInputStream(file);
	        // The full chunkSize buffer is returned whatever the read filled; null means the file
	        // could not be opened or read.
	        byte[] data = new byte[chunkSize];
            in.read(data);
            in.close();
            return data;
        }
        catch (FileNotFoundException exception) {
        } catch (IOException exception) {
        }
        return null;
	}
	
	/**
     * 分析时长和比特数信息.
     */
    private static int[] parseRate(byte[] data, File file) {
        int[] kb = null;
        try {
            // 读取文件内时间内容
            byte[] head = new byte[128];
            // Only the first 128 bytes are parsed, so data must be at least that long; readHead's
            // 1024-byte chunk satisfies this.
            System.arraycopy(data, 0, head, 0, head.length);
            String header = new String(head).trim();
            int timeIndex = header.indexOf("time="); // 分析时长值
            int rateIndex = header.indexOf(";rate="); // 分析比特数
            if ((timeIndex <= 0) || (rateIndex <= 0) || (timeIndex >= rateIndex)) { // 没有时间基准源
                byte[] descryptKey = buildHeader(file.getAbsolutePath());
                System.err.println(" 取本地加密数据: "+descryptKey+"  "+descryptKey.length+"  "+file);
                if(descryptKey==null){
                    return null;
                }
                kb=computeDuration(file, descryptKey);
            } 
            else {
                String time = header.substring(timeIndex + "time=".length(), rateIndex); // 解析时长值
                String rate = header.substring(rateIndex + ";rate=".length()); // 解析比特率
                kb = new int[] {Integer.parseInt(time), Integer.parseInt(rate.trim())};
            }
        }
        catch (Exception exception) {
            return null;
        }
        return kb;
    }
	
	
	/**
	 * 以KB为单位获取比特数和时长信息
	 */
	public static int[] getDurationRate(File file) {
		// The http check opens the file by path, and readHead then opens and reads it again.
		boolean b=isHttpFile(file.getAbsolutePath());
        if (b) {
            // 文件头中带有 time=...;rate=... 信息
            byte[] data= readHead(file);
            return parseRate(data, file);
        } 
        else {
            // Files without an http header are measured directly with no key.
            return computeDuration(file, null);
        }
	}
	
	/**
     * 通过解密后的文件计算时间基准源数据.
     *
     * @return int[]: int[0]=时长(秒); int[1]=比特数(KB/S)
     */
    private static int[] computeDuration(File file, byte[] decryptKey) {
    	try {
            int time;
            int rate;
            try {
            // 以秒为单位(四舍五入), 获取文件时长.
            time = new BigDecimal(VideoInfoUtil.getDuration(file.getAbsolutePath(), decryptKey) / 1000.0)
                    .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            // 获取 以KB为单位的平均比特数
            rate = (int) (VideoInfoUtil.getSize(file.getAbsolutePath(), decryptKey) / 1024);
            } finally {
            // The probe is released after duration and size have been read, or after a read failure.
            VideoInfoUtil.releaseProbe(file.getAbsolutePath(), decryptKey);
            }
            // A zero or negative time or rate yields null instead of an array.
            if ((time > 0) && (rate > 0)) {
                return new int[] { time, rate };
            }
           
        }
        catch (IOException exception) {
            
        }
        return null;
    }
    
    /**
	 * 生成解密后的文件头, 用于本地加密的文件.
	 */
	public static byte[] buildHeader(String file) {
		
		try {
			RandomAccessFile inFile = new RandomAccessFile(file, "r");
			// Layout read: skip 4 bytes, keep the next 4 as they are, and decrypt the following
			// 1016 bytes with DesCipher2. The result is 1024 bytes: a 4-byte signature slot, the 4
			// kept bytes, then the decrypted data from offset 8.
			inFile.skipBytes(4);
			
			byte[] first = new byte[4];
			inFile.read(first);
			
			byte[] valueData = new byte[1024 - 8];
			inFile.read(valueData);
			inFile.close();
			byte[] second = DesCipher2.getInstance().decrypt(valueData);

			// 文件头数据
			byte[] descryptKey = new byte[1024];
	        
			// 对RMVB文件预先追加 0x464D522E(".RMF")
	        if (file.toLowerCase().endsWith("rmvb") || file.toLowerCase().endsWith("rm")) {
	            descryptKey[0] = 0x2e;
	            descryptKey[1] = 0x52;
	            descryptKey[2] = 0x4D;
	            descryptKey[3] = 0x46;
	        }
	        
	        // 对mkv文件预先追加 0x1A45DFA3
	        if (file.toLowerCase().endsWith("mkv")) {
	            descryptKey[0] = 0x1A;
	            descryptKey[1] = 0x45;
	            descryptKey[2] = (byte) 0xDF;
	            descryptKey[3] = (byte) 0xA3;
	        }
			

			// 把前4个字节附加到描述中,
			descryptKey[4] = first[0];
			descryptKey[5] = first[1];
			descryptKey[6] = first[2];
			descryptKey[7] = first[3];
			System.arraycopy(second, 0, descryptKey, 8, second.length);
			return descryptKey;
		}
		catch (FileNotFoundException exception) {
			
		}
		catch (IOException exception) {
			
		}
		return null;
	}
	
}
