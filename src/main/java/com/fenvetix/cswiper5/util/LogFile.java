/*
 * Appends diagnostic output to files in one directory under the external storage root. writeLog
 * adds a formatted text line to a fixed file, and writeBytes adds raw bytes to a file named by the
 * caller. Both create the directory when it is missing and drop every I/O error silently, so a
 * failed write gives the caller no sign.
 */
package com.fenvetix.cswiper5.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class LogFile 
{
	private static String logDirName = new String("LogOfSwipJar");
	
	//在sdCard中写入日志文件记录.本文件为StringLog.txt
	public static void writeLog(String title, String log)
	{
		//取得sdCard路径
		File sdCard = Environment.getExternalStorageDirectory();
		//创建logDir目录,如已有则不创建
		File logDir = new File(sdCard.getPath()+File.separator+logDirName);
		File logFile = new File(sdCard.getPath()+File.separator+logDirName + File.separator + "StringLog.txt");
		
		if (!logDir.exists()) 
		{
			logDir.mkdirs();
			// Runs only when the directory was just made; otherwise the append-mode writer below
			// creates the file itself when it is absent.
			try { logFile.createNewFile(); } catch (IOException e) {}
		}
		
		try {
            FileWriter fileWriter = new FileWriter(logFile, true);
            try {
                // Example: title "pay" and log "ok" append "[pay] : ok" followed by CR LF.
                fileWriter.write("["+title+"] : "+log+"\r\n");
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
        }
	}
	
	public static void writeBytes(String fileName, byte[] log)
	{
		//取得sdCard路径
		File sdCard = Environment.getExternalStorageDirectory();
		//创建logDir目录,如已有则不创建
		File logDir = new File(sdCard.getPath()+File.separator+logDirName);
		File logFile = new File(sdCard.getPath()+File.separator+logDirName + File.separator+ fileName);
		
		if (!logDir.exists()) 
		{
			logDir.mkdirs();
			try { logFile.createNewFile(); } catch (IOException e) {}
		}

		try 
		{ 
			DataOutputStream 
	        dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(logFile, true)));
			
            try {
                dos.write(log);   
            } finally {
                dos.close();
            }
		}
		catch (Exception e) {}
		
	}
}
