/*
 * Holds a level's tile planes and tile sheet, answers cell queries and draws the visible part of a
 * layer. load must run first: getTile, isSpawn and drawLayer index the sizes and planes it reads,
 * and the sheet column count it keeps turns a tile number into a place on /dikuai.png.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level map from a .m10 file, shorts little-endian as ImageLoader.readShort reads them:
 * short columns, rows, tile width, tile height; then four planes of columns * rows bytes, row by
 * row. Planes 0 to 2 are the layers (0 the ground, 1 and 2 the cover drawn over the enemies
 * behind it): each byte is a tile of /dikuai.png, counted along its rows, or 255 for an empty
 * cell. Plane 3 holds 1 in each cell where an enemy may take up its position.
 */
public final class TileMap {
    private int columns;
    private int rows;
    private int tileWidth;
    private int tileHeight;
    private int sheetColumns;
    private byte[][] planes;
    private Image sheet;

    public TileMap(byte type) {
    }

    public void load(String path, int sheetRows, int sheetColumns, int layer) {
        this.sheetColumns = sheetColumns;
        sheet = loadImage("/dikuai.png");
        DataInputStream in = null;
        try {
            in = new DataInputStream(getClass().getResourceAsStream(path));
            columns = ImageLoader.readShort(in);
            rows = ImageLoader.readShort(in);
            tileWidth = ImageLoader.readShort(in);
            tileHeight = ImageLoader.readShort(in);
            planes = new byte[4][columns * rows];
            for (int i = 0; i < planes.length; i++) {
                // readFully throws on a file shorter than the four planes, and the catch below
                // reports it.
                in.readFully(planes[i]);
            }
            in.close();
        } catch (Exception e) {
            System.out.println(e);
            // A failed read closes the stream too.
            try {
                if (in != null) in.close();
            } catch (Exception closeError) {
            }
        }
    }

    public Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    public int getPixelWidth(int layer) {
        return columns * tileWidth;
    }

    public int getPixelHeight(int layer) {
        return rows * tileHeight;
    }

    public int getTileWidth(int layer) {
        return tileWidth;
    }

    public int getTileHeight(int layer) {
        return tileHeight;
    }

    public int getTile(int row, int column, int layer, int outside) {
        if (row < 0 || column < 0 || row >= rows || column >= columns) {
            return outside;
        }
        // Masking the signed byte gives 0 to 255, so the empty mark reads 255 and no cell can
        // return an outside value above 255.
        return planes[layer][row * columns + column] & 0xff;
    }

    // x and y are in pixels.
    public boolean isSpawn(int x, int y, int layer) {
        // Integer division maps every pixel of a cell to that cell: with 16-pixel tiles, (19, 95)
        // is column 1, row 5. Points off the map read 0, so they are never a spawn.
        return getTile(y / tileHeight, x / tileWidth, 3, 0) == 1;
    }

    /**
     * Draws the cells of the layer that fall in the view, with the view's corner at (screenX,
     * screenY).
     */
    public void drawLayer(Graphics g, int layer, int screenX, int screenY, int viewX, int viewY, int viewWidth, int viewHeight) {
        // Starts at the cell holding the view's top-left pixel and stops once a cell begins at or
        // past the view's far edge, so cells cut by either edge are drawn whole; cells off the map
        // read 255 and are skipped.
        for (int row = viewY / tileHeight; row * tileHeight < viewY + viewHeight; row++) {
            for (int column = viewX / tileWidth; column * tileWidth < viewX + viewWidth; column++) {
                int tile = getTile(row, column, layer, 255);
                if (tile != 255) {
                    // Tile 7 on a 3-column sheet of 16-pixel tiles is cut from (16, 32): column 7
                    // % 3 = 1, row 7 / 3 = 2.
                    GameEngine.drawSprite(sheet, g, screenX + column * tileWidth - viewX, screenY + row * tileHeight - viewY, tile % sheetColumns * tileWidth, tile / sheetColumns * tileHeight, tileWidth, tileHeight);
                }
            }
        }
    }
}
