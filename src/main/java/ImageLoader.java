/*
 * Keeps a registry of image resource paths, each keyed by a hash of its file name, and reads
 * sprite files whose image tables name images by that hash. Paths, hashes, loaded images and the
 * loaded flags are parallel by index. Call addImage for every image first, then loadSprite for
 * each sprite, which marks the images it uses, then loadImages, which creates only the marked
 * ones. clearImages drops images and sprites but keeps the registry for the next round.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// 资源在这里

public final class ImageLoader {
    /**
     * Paths, hashes and image slots grow together in addImage, so index i names the same image in
     * all three and in loaded.
     */
    private static Vector imagePaths = new Vector(); // 图片路径
    private static Vector imageHashes = new Vector(); // 图片名hash
    public static Vector images = new Vector(); // 已加载的图片,与imagePaths同序
    /**
     * Set by loadSprite and read by loadImages; addImage replaces it with a fresh all-false array
     * sized to the current path count.
     */
    private static boolean[] loaded; // 图片是否被加载
    private static int imageCount = 0;
    private static ImageLoader instance = new ImageLoader();
    public static Vector sprites = new Vector();
    
    private ImageLoader() {
    }

    /**
     * The hashed name is the text between the last '/' and the last '.', so "/res/hero.png" is
     * stored under the hash of "hero". The path must have a '.' after its last '/'.
     */
    public static void addImage(String path) {
        imagePaths.addElement(path);
        // filename
        String name = path.substring(path.lastIndexOf('/')+1, path.lastIndexOf('.'));
        System.out.println(name);
        // Boxed as an Integer so that Vector.indexOf in loadSprite matches hashes by value.
        Integer code = new Integer(hashName(name));
        System.out.println("addimage :" + code);
        imageHashes.addElement(code);
        images.addElement(null);
        imageCount++;
        loaded = new boolean[imagePaths.size()];
    }
    
    /**
     * Returns the parsed Sprite, also kept in sprites, or null when any read or lookup throws.
     * Each image entry is 5 bytes: one byte copied as is into imageTable[i][0], then a 4-byte
     * little-endian name hash.
     */
    public static Sprite loadSprite(String path) {
        System.out.println(path);
        InputStream is = null;
        try {
            is = instance.getClass().getResourceAsStream(path);
            byte[] header = new byte[512];
            // Skips a 9-byte header. The reads below must stay in file order: origin, bounding
            // box, image count, then one entry per image.
            is.read(header, 0, 9);

            // 真正的原点
            short[] origin = new short[2];
            
            origin[0] = readShort(is);
            origin[1] = readShort(is);

            short[] bb = new short[2];
            bb[0] = readShort(is);
            bb[1] = readShort(is);
            
            // 图片个数
            short resNumbers = readShort(is);
            System.out.println("res numbers " + resNumbers);
            
            byte[][] imageTable = new byte[resNumbers][];
            // 资源ID
            
            for (int i = 0; i < resNumbers; i++) {
                imageTable[i] = new byte[2];
                
                is.read(imageTable[i], 0, 1);

                Integer code = new Integer(readInt(is));
                System.out.println("hashCode    :" + code);
                // A hash never registered through addImage gives -1, the array store throws, and
                // the method returns null.
                int index = imageHashes.indexOf(code);
                loaded[index] = true;
                
                // Byte 1 of each entry holds the image's index in images, not its hash.
                imageTable[i][1] = (byte) index;
            }
            // The stream is passed on positioned just after the image table, and it is closed only
            // after the constructor returns.
            Sprite sprite = new Sprite(imageTable, is, origin[0], origin[1], bb[0], bb[1]);
            is.close();
            sprites.addElement(sprite);
            return sprite;    
        } catch (Exception e) {
            System.out.println("555555555~~~~bad");
            System.out.println(e);
            // A failed read closes the stream too.
            try {
                if (is != null) is.close();
            } catch (Exception closeError) {
            }
        }
        return null;
    }

    /**
     * Creates only the images that some loaded sprite referenced; a failing image leaves its slot
     * null and the loop goes on.
     */
    public static void loadImages() {
        for(int i = 0 ; i < imagePaths.size(); i++) {
            if (loaded[i]) {
                try {
                    String path = (String) imagePaths.elementAt(i);
                    images.setElementAt(Image.createImage(path), i);   
                } catch (Exception ex) {
                    System.out.println("mei tu pian a !!!");
                }
            }
        }
    }

    public static void updateSprites() {
        for(int i = 0; i < sprites.size(); i++) (
                (Sprite) sprites.elementAt(i)).update();
    }
             
    /**
     * Paths and hashes stay registered, so sprites can be loaded again afterwards and will mark
     * their images anew.
     */
    public static void clearImages() {
        for (int i = 0; i < imagePaths.size(); i++) {
            images.setElementAt(null, i);
            loaded[i] = false;
        }
        sprites.removeAllElements();
    }
    

    
    /**
     * Starts at 0 and multiplies by 33 before adding each char, letting int overflow wrap: "ab"
     * gives 97*33+98 = 3299.
     */
    private static int hashName(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i ++) {
            h = ((h << 5) + h) + (s.charAt(i) & 0xffff);
        }
        return h;
    }

    /**
     * Little-endian: bytes 0x34 then 0x12 give 0x1234. If read throws, the zeroed buffer yields 0.
     */
    public static short readShort(InputStream is) {
        short s = 0;
        byte[] buffer = new byte[2];
        try {
        	is.read(buffer, 0, 2);
        } catch (Exception e) {

        }
        s = (short)((((short)buffer[1]) << 8 & 0xff00) + (((short)buffer[0]) & 0xff));
        return s;
    }

    /**
     * Little-endian: 0x78, 0x56, 0x34, 0x12 give 0x12345678. Each mask drops the sign bits a
     * negative byte brings when widened.
     */
    private static int readInt(InputStream is) {
        byte[] buffer = new byte[4];
        try {
            is.read(buffer, 0, 4);
        } catch (Exception ex) {

        }
        return (buffer[3] << 24 & 0xff000000) + (buffer[2] << 16 & 0x00ff0000) +
               (buffer[1] <<  8 & 0x0000ff00) + (buffer[0] <<  0 & 0x000000ff);
    }
}
