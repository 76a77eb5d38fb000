package com.welnerio.others;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class FileLogger {

	private BufferedWriter writer;

	/**
	 * 构造函数
	 * @param fileName 日志文件名字
	 * @param append 未使用，总是以追加方式写入
	 */
	public FileLogger(String fileName, boolean append) {
		// If the file cannot be opened, writer stays null and nothing is written.
		FileOutputStream out;
		try {
			// 日志文件记录                 
			File directory = new File(Constants.LOG_DIR);
			if (!directory.exists()) {
				directory.mkdirs();
			} 
			String path = Constants.LOG_DIR + File.separator + fileName;
			out = new FileOutputStream(path , true);
			this.writer = new BufferedWriter(new OutputStreamWriter(out));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某个文件夹下的所有文件
	 * @param dirPath 文件夹路径名字
	 */
	public static void deleteFilesIn(String dirPath){
		File dir = new File(dirPath);
		if(dir.exists()){
			File[] files = dir.listFiles();
			for(File f : files){
				if(f.exists())
					f.delete();
			}
		}
	}
	
	/**
	 * 写入某一条记录在日志文件中
	 * @param record 记录的内容
	 */
	public synchronized void write(String record) {
		if (this.writer == null)
			return;
		try {
			this.writer.write(record);
			this.writer.newLine();
			this.writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭日志文件
	 */
	public void close() {
		if (this.writer == null)
			return;
		try {
			this.writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
