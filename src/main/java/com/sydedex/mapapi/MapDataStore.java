/*
 * Caches byte blobs keyed by map tile coordinates in two app-private files. Data.dat holds raw
 * bytes appended one after another, and Index.dat holds a serialized list of RequestRecord entries
 * sorted by startTime. The constructor loads the index into static fields shared by every instance
 * and opens the data file for appending and reading. appendData writes bytes and returns their
 * start offset, and addRecord inserts a record in sorted position. load finds a record by numeric
 * key plus label and reads its bytes back, while close releases the files and rewrites the index
 * once appendData has succeeded.
 */
package com.sydedex.mapapi;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  @hide 地图数据存储类
 */

public class MapDataStore {
	
	/**
	 * Serializable wrapper that carries the record list and count into and out of Index.dat.
	 */
	public static class IndexData implements Serializable{
		public List<RequestRecord> records;
		public int recordCount;
		public IndexData(){
			records = new ArrayList<RequestRecord>();
			recordCount = 0;
		}
	}
	/**
	 * Static, so the first instance to read Index.dat fixes the list for the process; later
	 * constructors keep the in-memory list.
	 */
	public static List<RequestRecord> records = null;
	public static int recordCount = 0;
	public Context context = null;
	public boolean dirty = false;
	public FileOutputStream dataOut = null;
	public RandomAccessFile dataIn = null;
	public BufferedOutputStream dataBuffer = null;
	public FileInputStream indexIn = null;
	public ObjectInputStream indexReader = null;
	public FileOutputStream indexOut = null;
	public ObjectOutputStream indexWriter = null;

	public MapDataStore(Context context) {
		
		this.context = context;
		try {
			// Any failure reading the index is printed and leaves records as it was, with the
			// empty-list fallback below.
			indexIn = this.context.openFileInput("Index.dat");
			indexReader = new ObjectInputStream(indexIn);
			IndexData indexData = (IndexData) indexReader.readObject();
			if (records == null) {
				records = indexData.records;
				recordCount = indexData.recordCount;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		 
		if (records == null) {
			records = new ArrayList<RequestRecord>();
		}
		try {
			// Append mode keeps earlier bytes, so offsets held by records stay valid; the
			// read-only handle on the same file serves readData.
			dataOut = this.context.openFileOutput("Data.dat", Context.MODE_APPEND);
			dataIn = new RandomAccessFile(this.context.getFileStreamPath("Data.dat"), "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		dataBuffer = new BufferedOutputStream(dataOut);
	}

	public synchronized int appendData(byte data[]) {
                 
		int	ret=-1;
		if(dataBuffer==null){return ret;}
		
		try {
			// Flushing before measuring makes the file length include these bytes. E.g. a
			// 1000-byte file plus 200 bytes measures 1200, so the returned start offset is 1000.
			dataBuffer.write(data);
			dataBuffer.flush();
		} catch (IOException e) {
			e.printStackTrace();
			ret=-1;
			return ret;
		}
		
		ret = (int) (context.getFileStreamPath("Data.dat").length() - data.length);
		
		recordCount++;
		
		if (!dirty) {
   
		dirty = true;
		}
		
		return ret;
		
	}

	public long makeKey(int x, int y, int zoom)
	{
		// Joins zoom, x and y as decimal digits, so zoom 3, x 12, y 5 gives 3125. The label from
		// makeKeyString ("3-12-5") then separates records sharing that number.
		return Long.parseLong(""+zoom+x+y);
	}

	/**
	 * Binary search between begin and end inclusive over records sorted by startTime. Requires
	 * begin < end. Returns the index of a record with that key and label, or -1.
	 */
	public long searchKey(long begin, long end, long key, String label)
	{
		// Each call checks both ends before halving with pos kept as an end, so no index is
		// skipped; adjacent ends with no match give -1.
		RequestRecord rec = records.get((int)begin);
		if (rec.startTime == key)
		{
			return findRecord(begin, key, label);
		}
		rec = records.get((int)end);
		if (rec.startTime == key)
		{
			return findRecord(end, key, label);
		}
		if (begin == (end - 1)) {
			return -1;
		}
		long pos = (begin + end)/ 2;
		rec = records.get((int)pos);
		if (rec.startTime == key)
		{
			return findRecord(pos, key, label);
		}
		if (rec.startTime < key)
		{
			return searchKey(pos, end, key, label);
		}
		return searchKey(begin, pos, key, label);
	}
	/**
	 * Several records may share a startTime. Starting at a match, it checks pos, then walks
	 * backward and then forward while startTime still equals key, returning the first record whose
	 * label matches, or -1.
	 */
	public long findRecord(long pos, long key, String label)
	{
		if (sameLabel(records.get((int)pos).label, label))
		{
			return pos;
		}
		long begin = pos - 1;
		pos = pos + 1;
		long size = records.size();
		while (begin >= 0) {
			RequestRecord rec = records.get((int)begin);
			if (rec.startTime != key)
			{
				break;
			}
			if (sameLabel(rec.label, label))
			{
				return begin;
			}
			begin--;
		}
		while (pos < size) {
			RequestRecord rec = records.get((int)pos);
			if (rec.startTime != key)
			{
				break;
			}
			if (sameLabel(rec.label, label))
			{
				return pos;
			}
			pos++;
		} 
		return -1;
	}

	/**
	 * Rejects keys outside the range of the first and last records before narrowing. Two records
	 * that missed at both ends give -1; otherwise the midpoint splits the search into searchKey
	 * with begin < end.
	 */
	public long lookup(long key, String label)
	{
		if (records == null) {
			return -1;
		}
		int size = records.size();
		if (size == 0) {
			return -1;
		}
		RequestRecord rec = records.get(0);
		if (rec.startTime == key)
		{
			return findRecord(0, key, label);
		}
		if (rec.startTime > key)
		{
			return -1;
		}
		rec = records.get(size - 1);
		if (rec.startTime == key)
		{
			return findRecord(size - 1, key, label);
		}
		if (rec.startTime < key)
		{
			return -1;
		}
		if (size == 2)
		{
			return -1;
		}
		int pos = (size - 1)/2;
		rec = records.get(pos);
		if (rec.startTime == key)
		{
			return findRecord(pos, key, label);
		}
		if (rec.startTime < key)
		{
			return searchKey(pos, size - 1, key, label);
		}
		return searchKey(0, pos, key, label);
	}

	public Tile load(Tile.TileKey tileKey)
	{
		long label = lookup(makeKey(tileKey.x, tileKey.y, tileKey.zoom),makeKeyString(tileKey.x,tileKey.y,tileKey.zoom));
		if (label == -1){
			
			return null;
		}
		// The record's endTime is used as the byte offset into Data.dat and its count as the
		// length.
		RequestRecord record = this.records.get((int)label);
		if (record == null){
			return null;
		}
		byte[] data = readData(record.endTime, record.count);
		if (data == null){
			return null;
		}
		Tile tile = new Tile(tileKey);
		tile.setImageData(data);
		return tile;
	}
	
	/**
	 * Closes the data and index read streams first. The index is written only when dirty, by
	 * deleting Index.dat and then appending to the new file, so it holds one serialized IndexData.
	 */
	public void close() {
		try {
			if (this.dataIn != null)
				this.dataIn.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (this.dataBuffer != null) {
				dataBuffer.flush();
				dataBuffer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (this.dataOut != null) {
				dataOut.flush();
				dataOut.close();
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			if (this.indexIn != null) {
				indexIn.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (this.indexReader != null) {
				indexReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (this.dirty) {
			this.context.deleteFile("Index.dat");
			
			try {
				indexOut = this.context.openFileOutput("Index.dat",
						Context.MODE_APPEND);
				indexWriter = new ObjectOutputStream(indexOut);
				IndexData indexData = new IndexData();
				indexData.records = records;
				indexData.recordCount = recordCount;
				indexWriter.writeObject(indexData);
				indexWriter.close();
				indexOut.flush();
				indexOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}


	public boolean insertRecord(int begin, int end, RequestRecord record) {
		
		// Binary insertion between begin and end inclusive that keeps startTime ascending, with a
		// tie at begin inserted before it. Appending at the tail matches end only when end is the
		// last index. A recursive call gets a lower end only when that record's startTime is
		// larger, so the append branch is not taken there.
		if (record.startTime <= records.get(begin).startTime) {
			records.add(begin, record);
			return true;
		}
		if (record.startTime >= records.get(end).startTime) {
			records.add(record);
			return true;
		}
		if (end == (begin + 1)) {
			records.add(end, record);
			return true;
		}
		int pos = (begin + end) / 2;
		if (records.get(pos).startTime > record.startTime) {
			return insertRecord(begin, pos, record);
		}
		return insertRecord(pos, end, record);
	}

	/**
	 * Rejects a null record, a negative startTime or a missing list. Lists of 0 or 1 records are
	 * placed directly, and larger ones go through insertRecord.
	 */
	public synchronized boolean addRecord(RequestRecord record) {
		if (record == null || record.startTime < 0 || records == null) {
			return false;
		}
		
		int size = records.size();
		if (size == 0) {
			records.add(record);
			return true;
		}
		if (size == 1) {
			if (records.get(0).startTime > record.startTime) {
				records.add(0, record);
			} else {
				records.add(record);
			}
			return true;
		}
		return insertRecord(0, size - 1, record);
	}

	public synchronized byte[] readData(long offset, int count)
	{
		// Negative offsets, non-positive counts and an IOException all give null, which load
		// treats as a miss.
		if (offset < 0 || count <= 0) {
			return null;
		}
		byte data[] = new byte[count];
		
		try {
			dataIn.seek(offset);
			dataIn.read(data);
		} catch (IOException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}
	public String  makeKeyString(int x,int y,int zoom){
		return zoom+"-"+x+"-"+y;
	}

	/**
	 * Null-tolerant equality, so two null labels match.
	 */
	private static boolean sameLabel(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
	

}
