/*
 * Appends diagnostic text lines and raw bytes to files in the LogOfSwipJar folder on external
 * storage, and swallows I/O failures so the caller never sees them.
 */
package app.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileLog {
	public static String logFolder = new String("LogOfSwipJar");

	/**
	 * Appends one line as "[tag] : text" plus CRLF to StringLog.txt, e.g. tag "IC" and text "ok"
	 * write "[IC] : ok".
	 */
	public static void writeLine(String tag, String str) {
		File sdCardPath = Environment.getExternalStorageDirectory();
		File my_filePath = new File(sdCardPath.getPath() + File.separator
				+ logFolder);
		File my_file = new File(sdCardPath.getPath() + File.separator
				+ logFolder + File.separator + "StringLog.txt");

		// The file is created here only when the folder is new; otherwise the appending writer
		// creates it if missing.
		if (!my_filePath.exists()) {
			my_filePath.mkdirs();

			try {
				my_file.createNewFile();
			} catch (IOException e) {
			}
		}
		FileWriter out;
		try {
			out = new FileWriter(my_file, true);
			try {
				out.write("[" + tag + "] : " + str + "\r\n");
			} finally {
				out.close();
			}

		} catch (IOException e) {
		}

	}

	/**
	 * Appends the bytes unchanged to fileName in the same folder, with no separator between calls;
	 * any exception, including one from a null array, is dropped.
	 */
	public static void writeBytes(String fileName, byte[] bytes) {
		File sdCardPath = Environment.getExternalStorageDirectory();
		File my_filePath = new File(sdCardPath.getPath() + File.separator
				+ logFolder);
		File my_file = new File(sdCardPath.getPath() + File.separator
				+ logFolder + File.separator + fileName);

		if (!my_filePath.exists()) {
			my_filePath.mkdirs();

			try {
				my_file.createNewFile();
			} catch (IOException e) {
			}
		}
		try {
			DataOutputStream dos = new DataOutputStream(
					new BufferedOutputStream(new FileOutputStream(my_file,
							true)));
			try {
				dos.write(bytes);
			} finally {
				dos.close();
			}

		} catch (Exception e) {
		}
	}
}
