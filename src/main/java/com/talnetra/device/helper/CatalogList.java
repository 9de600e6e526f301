/*
 * Collects absolute paths of media files found under a CarDVR folder on each mounted storage
 * volume and keeps them in one list sorted by file name. SetFileTyp picks a FileFilter for the
 * requested type, rebuilds the list by walking each folder recursively, and sorts it.
 * AttachMediaStorage and DisAttachMediaStorage then add or remove paths afterwards. Every public
 * method returns the same mlist object, so callers hold a live list that later calls change.
 */
package com.talnetra.device.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class CatalogList
{


	public static final int TYPE_UNKNOWN = 0xff;
	public static final int TYPE_MUSIC = 0x01;
	public static final int TYPE_MOVIE = 0x02;
	public static final int TYPE_EBOOK = 0x03;
	public static final int TYPE_PICTURE = 0x04;
	public static final int TYPE_PIC_MOV = 0x05;

	public static final int STORAGE_USBHOST = 0x01;
	public static final int STORAGE_SDCARD  = 0x02;
	public static final int STORAGE_FLASH   = 0x03;
	public static final int STORAGE_UNKNOWN = 0x04;

	private static final String TAG="CatalogList";

	/**
	 * Shared result list, cleared and refilled by SetFileTyp.
	 */
	private ArrayList<String> mlist = null;
	private int m_filetype = 0xff;
	private FileFilter mfilter = null;

	private DevicePath mDevices;
	private ArrayList<String> sdcardpath;
	private ArrayList<String> usbhostpath;
	private ArrayList<String> flashpath;
	private ArrayList<String> totalStoragePath;

	/**
	 * Cap on files added by attachPathToList. Directories are not counted.
	 */
	private static int MAXFILENUM = 5000;
	
	/**
	 * Compares only the text after the last "/", ignoring case. "/a/B.mp4" sorts after "/z/a.mp4"
	 * because "b.mp4" > "a.mp4". Arrays.sort with a comparator is stable, so equal names keep walk
	 * order.
	 */
	private static final Comparator alph = new Comparator()
	{
		public int compare(Object arg0, Object arg1)
		{
			String a1 = (String) arg0;
			String a2 = (String) arg1;
			a1 = a1.substring(a1.lastIndexOf("/")+1);
			a2 = a2.substring(a2.lastIndexOf("/")+1);
			return a1.toLowerCase().compareTo(a2.toLowerCase());
		}
	}; 
	
	private static final FileFilter musicfliter = new FileFilter()
	{
		public boolean accept(File f)
		{
			if (f.isDirectory()) return true;
			String path = f.getAbsolutePath();
			String val = "";
			try
			{
				val = path.substring(path.lastIndexOf(".") + 1, path.length());
			}
			catch (IndexOutOfBoundsException e)
			{
				return false;
			}
			return false;
		}
	};
	
	/**
	 * Directories pass so the walk can descend. The extension is the text after the last dot, e.g.
	 * "clip.MP4" gives "MP4". With no dot, lastIndexOf is -1 and the whole path is used.
	 * TypeFilter then decides.
	 */
	private static final FileFilter moviefliter = new FileFilter()
	{
		public boolean accept(File f)
		{
			if (f.isDirectory()) return true;
			String path = f.getAbsolutePath();
			String val = "";
			try
			{
				val = path.substring(path.lastIndexOf(".") + 1, path.length());
			}
			catch (IndexOutOfBoundsException e)
			{

			}
			TypeFilter tf = TypeFilter.getInstance();
			if(tf.catalogMovieFile(val))
				return true;
			return false;
		}
	};
	
	private static final FileFilter ebookfliter = new FileFilter()
	{
		public boolean accept(File f)
		{
			if (f.isDirectory()) return true;
			String path = f.getAbsolutePath();
			String val = "";
			try
			{
				val = path.substring(path.lastIndexOf(".") + 1, path.length());
			}
			catch (IndexOutOfBoundsException e)
			{
				return false;
			}
			return false;
		}
	};
	
	private static final FileFilter picturefliter = new FileFilter()
	{
		public boolean accept(File f)
		{
			if (f.isDirectory()) return true;
			String path = f.getAbsolutePath();
			String val = "";
			try
			{
				val = path.substring(path.lastIndexOf(".") + 1, path.length());
			}
			catch (IndexOutOfBoundsException e)
			{
				
			}
			TypeFilter tf = TypeFilter.getInstance();
			if(tf.catalogPictureFile(val))
				return true;
			return false;
		}
	};

	/**
	 * Accepts a file that TypeFilter classes as either a picture or a movie, checking picture
	 * first.
	 */
	private static final FileFilter pic_mov_fliter = new FileFilter()
	{
		public boolean accept(File f)
		{
			if (f.isDirectory()) return true;
			String path = f.getAbsolutePath();
			String val = "";
			try
			{
				val = path.substring(path.lastIndexOf(".") + 1, path.length());
			}
			catch (IndexOutOfBoundsException e)
			{
				
			}
			TypeFilter tf = TypeFilter.getInstance();
			if(tf.catalogPictureFile(val))
				return true;
			else if(tf.catalogMovieFile(val))
				return true;
			return false;
		}
	};

	private void attachPathToList(String path) {
		attachPathToList(new File(path));
	}

	/**
	 * listFiles returns null for a non-directory or a read error, so a missing CarDVR folder adds
	 * nothing. The thumbnails folder is skipped, compared ignoring case. The size check before
	 * each add means the walk never grows the list past MAXFILENUM, though directories are still
	 * visited.
	 */
	private void attachPathToList(File file) {
		File[] allFiles = file.listFiles(mfilter);
		String thumbnailsDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/DCIM/.thumbnails";

		if (allFiles == null) return;

		for (int i = 0; i < allFiles.length; i++) {
			if (allFiles[i].isDirectory()) {
				if (!allFiles[i].getPath().equalsIgnoreCase(thumbnailsDir))
					attachPathToList(allFiles[i]);
			} else {
				if (mlist.size() >= MAXFILENUM) break;
				mlist.add(allFiles[i].getAbsolutePath());
			}
		}
	}

	/**
	 * Storage path lists are fetched once. SetFileTyp uses totalStoragePath to find mounted
	 * volumes.
	 */
	public CatalogList(Context context)
	{
		mlist = new ArrayList<String>();
		mDevices = new DevicePath(context);

		flashpath = mDevices.getSdStoragePath();
		sdcardpath = mDevices.getInterStoragePath();
		usbhostpath = mDevices.getUsbStoragePath();
		totalStoragePath = mDevices.getTotalDevicesList();
	}

	/**
	 * An unknown type returns null after the list has already been cleared. Brackets are stripped
	 * from each mounted path before "/CarDVR" is appended, e.g. "[/storage/sdcard1]" becomes
	 * "/storage/sdcard1/CarDVR".
	 */
	public ArrayList<String> SetFileTyp(int ft)
	{
		m_filetype = ft;
		mlist.clear();
		switch (ft)
		{
		case CatalogList.TYPE_MUSIC:
			mfilter = musicfliter;
			break;
		case CatalogList.TYPE_MOVIE:
			mfilter = moviefliter;
			break;
		case CatalogList.TYPE_EBOOK:
			mfilter = ebookfliter;
			break;
		case CatalogList.TYPE_PICTURE:
			mfilter = picturefliter;
			break;
		case CatalogList.TYPE_PIC_MOV:
			mfilter = pic_mov_fliter;
			break;
		default:
			return null;
		}

		ArrayList<String> mounted = mDevices.getMountedPath(totalStoragePath);
		Log.d(TAG, "mounted = " + mounted);
		
		ArrayList<String> dvrDir = new ArrayList<>();
		
		for( String path : mounted){
			dvrDir.add(path.replace("[", "").replace("]", "")+"/CarDVR");
		}

		Log.d(TAG, "dvrDir = " + dvrDir);
		for(String path : dvrDir){
			attachPathToList(path);
		}

		// Sorted through an array copy and written back into the same list object, so references
		// callers already hold see the new order.
		Object [] arrayObj = mlist.toArray();
		mlist.clear();
		Arrays.sort(arrayObj, alph);
		
		for(Object obj:arrayObj)
			mlist.add((String) obj);			

		return mlist;
	}

	/**
	 * Appends without sorting and counts toward the same cap. Call listSort afterwards for name
	 * order.
	 */
	public ArrayList<String> AttachMediaStorage(String path)
	{
		attachPathToList(path);
		return mlist;
	}

	public ArrayList<String> DisAttachMediaStorage(String path)
	{
		// Walks backwards so removing an entry does not shift the ones still to check. Matching is
		// a plain prefix test, so "/mnt/usb1" also removes paths under "/mnt/usb10".
		for (int index = mlist.size()-1;index >=0;index--)
		{
			if (mlist.get(index).startsWith(path))
				mlist.remove(index);
		}
		return mlist;
	}

	/**
	 * Same sort as the last step of SetFileTyp, reusing the list object.
	 */
	public ArrayList<String> listSort()
	{
		Object [] arrayObj = mlist.toArray();
		mlist.clear();
		Arrays.sort(arrayObj, alph);

		for(Object obj:arrayObj)
			mlist.add((String) obj);

		return mlist;
	}
}
