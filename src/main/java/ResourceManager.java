/*
 * Keeps a registry of image paths keyed by a hash of each file name, reads sprite files whose
 * image tables name images by that hash, and creates only the images some sprite referenced. Calls
 * must run in order: registerImage for every image, then loadSprite, then loadImages;
 * updateSprites then ticks every loaded sprite. Integers in sprite files are little-endian.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceManager
{
	private static Vector paths = new Vector();
	private static Vector ids = new Vector();
	public static Vector images = new Vector();
	private static boolean loaded[];
	/**
	 * count is the number of registered images, the index shared by paths, ids, images and loaded.
	 */
	private static int count = 0;
	private static ResourceManager instance = new ResourceManager();
	
	public static Vector sprites = new Vector();

	private ResourceManager()
	{
	}

	public static void registerImage(String path) {
		paths.addElement(path);
		// The key is the name between the last slash and the last dot, so "img/ab.png" gives "ab".
		String fname = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
		Integer hash = new Integer(hashName(fname));
		ids.addElement(hash);
		images.addElement(null);
		count++;
		// Each registration replaces loaded with a new all-false array, so register every image
		// before loading a sprite.
		loaded = new boolean[count];
	}

	public static Sprite loadSprite(String path)
	{
		InputStream file = null;
		try
		{
			file = (instance.getClass()).getResourceAsStream(path);
			
			// Skips a 9-byte header; origin and box follow as little-endian shorts.
			file.read(new byte[512], 0, 9);
			short originX = readShort(file); 
			short originY = readShort(file); 
			short boxX = readShort(file); 
			short boxY = readShort(file); 
			
			int count = readShort(file);
			byte imageTable[][] = new byte [count][];
			int index=0;
			for(int i=0; i<count; i++)
			{
				imageTable[i]= new byte[2];
				file.read(imageTable[i], 0, 1);
				Integer hash = new Integer(readInt(file));
				// An unregistered hash gives index -1, the array access throws, and the catch
				// returns null.
				index = ids.indexOf(hash);
				loaded[index] = true;			
				imageTable[i][1] = (byte)index;
			}
			// The stream is handed over positioned just after the image table.
			Sprite sprite = new Sprite(imageTable,file,originX,originY,boxX,boxY);
			
			file.close();
			sprites.addElement(sprite);
			return sprite;
		}
		catch (Exception e)
		{
			System.out.println("555555555~~~~bad");				
			System.out.println(e);
			// A failed read closes the stream too.
			try
			{
				if (file != null) file.close();
			}
			catch (Exception closeError)
			{
			}
			return null;
		}
	}
	/**
	 * Only images marked by a loaded sprite are created, so call this after loadSprite.
	 */
	public static void loadImages() {
		for (int i = 0; i < count; i++) {
			if (loaded[i])	{
				try	{
					images.setElementAt(Image.createImage((String)paths.elementAt(i)), i);
				} catch (Exception e)	{
					System.out.println("mei tu pian a !!!");
				}
			}
		}
	}
	
	public static void updateSprites()
	{
		for(int i=0; i<sprites.size();i++)
		{
			((Sprite)sprites.elementAt(i)).update();
		}
	}
	/**
	 * For "ab": 0 * 33 + 97 = 97, then 97 * 33 + 98 = 3299; long names wrap around in int
	 * arithmetic.
	 */
	private static int hashName(String s) {
		int hash = 0;
		for (int i = 0; i < s.length(); i++)
			hash = hash * 33 + (int)s.charAt(i);
		return hash;
	}
	
	
	public static short readShort(InputStream dis)
	{
		short res = 0;
		byte tmp[]= new byte[2];
		try
		{ 
			dis.read(tmp,0,2);
		}
		catch (Exception e)
		{
		}
		// Low byte first: bytes 0x34, 0x12 give 0x1234; a failed read leaves zeros.
		res = (short)((tmp[1]<<8)&0xff00);
		res += (short)((tmp[0]<<0)&0x00ff);
		return res;
	}

	private static int readInt(InputStream dis)
	{
		int res = 0;
		byte tmp[]= new byte[4];
		try
		{
			dis.read(tmp,0,4);
		}
		catch (Exception e)
		{
		}
		// Same low-byte-first order, over four bytes.
		res =(((int) tmp[3]<<24)&0xff000000);
		res +=(((int)tmp[2]<<16)&0x00ff0000);
		res +=(((int)tmp[1]<<8)&0x0000ff00);
		res +=(((int)tmp[0]<<0)&0x000000ff);
		return res;
	}

}
