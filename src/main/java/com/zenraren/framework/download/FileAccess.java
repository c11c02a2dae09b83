/*
 * Writes byte ranges into a file opened for reading and writing, starting at the offset given at
 * construction. write is synchronized so threads sharing one instance don't interleave. It returns
 * nLen on success, or -1 after printing an IOException.
 */
package com.zenraren.framework.download;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileAccess implements Serializable{
	private static final long serialVersionUID = 1L;
	RandomAccessFile oSavedFile;
	long nPos;
	public FileAccess()throws IOException{
		this("", 0);
	}
	public FileAccess(String sName, long nPos)throws IOException{
		oSavedFile=new RandomAccessFile(sName,"rw");
		this.nPos=nPos;
		oSavedFile.seek(nPos);
	}
	public synchronized int write(byte[] b, int nStart, int nLen){
		try{
			oSavedFile.write(b, nStart, nLen);
			return nLen;
		}catch(IOException e){
			e.printStackTrace();
		}
		return -1;
	}
}
