/*
 * Checks how FileItem and AlbumItem are filled from server JSON and from a database row. A JSON
 * list is parsed by field name with Tools.readJson2List, then getFileItem is run on the parsed
 * item itself to turn second timestamps into milliseconds and to pick preview and play URLs by
 * category. Another path writes an item through getConentValues into the disk_video table and
 * reads it back through a Cursor. The last tests cover AlbumItem.getPICItem and getFileItem on a
 * JSONObject.
 */
package com.letv.lecloud.disk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.uitls.Tools;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class FileItemTest extends AppTestBase {

    /**
     * Three items: a picture with both preview sizes plus a key no field matches, a movie with a
     * playStatus, and a directory. The extra key must not stop parsing.
     */
    private static final String LIST = "[{\"fid\":\"11\",\"fname\":\"a.jpg\",\"category\":\"PIC\",\"fsize\":\"120\","
            + "\"utime\":1500000000,\"ctime\":1400000000,\"sourceurl\":\"http://s/a.jpg\",\"unknown\":1,"
            + "\"preview\":{\"compress\":{\"dsturl\":\"http://c/a.jpg\"},\"200\":{\"dsturl\":\"http://t/a.jpg\"}}},"
            + "{\"fid\":\"12\",\"fname\":\"m.mp4\",\"category\":\"MOV\",\"playStatus\":\"1\",\"utime\":1,\"ctime\":1},"
            + "{\"fid\":\"13\",\"fname\":\"d\",\"category\":\"dir\",\"utime\":1,\"ctime\":1}]";

    @Test
    public void serverListFillsItemsByFieldName() {
        List<FileItem> items = Tools.readJson2List(LIST, FileItem.class);
        assertEquals(3, items.size());
        FileItem pic = items.get(0);
        // The derived fields are asserted only after this call. For example, utime 1500000000
        // seconds is expected back as 1500000000000 ms.
        pic.getFileItem(pic);
        assertEquals("a.jpg", pic.getFname());
        assertEquals(1500000000000L, pic.getUpdateTime());
        assertEquals(1400000000000L, pic.getCtime());
        // The preview image comes from the "200" preview entry and the play URL from the
        // "compress" entry.
        assertEquals("http://t/a.jpg", pic.getPreviewImage());
        assertEquals("http://c/a.jpg", pic.getPlayUrl());

        FileItem mov = items.get(1);
        // For a MOV item the play URL is expected to be the playStatus string, not a link.
        assertEquals("1", mov.getFileItem(mov).getPlayUrl());
        FileItem dir = items.get(2);
        // The category "dir" is what makes isDir true. The movie, already processed above, stays a
        // file.
        assertTrue(dir.getFileItem(dir).isDir());
        assertFalse(mov.isDir());
    }

    @Test
    public void pictureWithoutPreviewFallsBackToSource() {
        // This picture has no preview block at all.
        FileItem pic = Tools.readJson2List("[{\"category\":\"PIC\",\"sourceurl\":\"http://s/b.jpg\"}]",
                FileItem.class).get(0);
        pic.getFileItem(pic);
        // Both the preview and the play URL fall back to sourceurl.
        assertEquals("http://s/b.jpg", pic.getPreviewImage());
        assertEquals("http://s/b.jpg", pic.getPlayUrl());
    }

    @Test
    public void storedRowReadsBackThroughCursor() {
        // The movie's fid "12" is expected to land in the id column, which the query below selects
        // on.
        FileItem mov = Tools.readJson2List(LIST, FileItem.class).get(1);
        SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(DiskApplication.getInstance());
        // This is set before getConentValues so that the stored row carries it.
        mov.setVideoCurrentTime(42);
        db.insert("disk_video", null, mov.getConentValues());
        Cursor cursor = db.query("disk_video", null, "id=?", new String[] {"12"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The Cursor overload of getFileItem rebuilds the item from the row's columns.
        FileItem back = new FileItem().getFileItem(cursor);
        cursor.close();
        assertEquals("m.mp4", back.getFname());
        assertEquals("MOV", back.getCategory());
        assertEquals(42, back.getVideoCurrentTime());
    }

    @Test
    public void albumPhotoKeepsItsOwnDefaults() throws Exception {
        AlbumItem item = new AlbumItem();
        // is_scan is expected to end up as the parent id. The media type defaults to PIC, utime 2
        // becomes 2000 ms, sourceurl is the play URL and the "200" preview is the preview string.
        item.getPICItem(new JSONObject("{\"fid\":\"5\",\"is_scan\":\"9\",\"utime\":2,\"sourceurl\":\"http://s/p.jpg\","
                + "\"preview\":{\"200\":{\"dsturl\":\"http://t/p.jpg\"}}}"));
        assertEquals("9", item.getParentId());
        assertEquals("PIC", item.getMediaType());
        assertEquals(2000L, item.getUpdateTime());
        assertEquals("http://s/p.jpg", item.getPlayUrl());
        assertEquals("http://t/p.jpg", item.getPreviewStr());
        // Hide flag "0" and download 1 are defaults that the JSON never sets.
        assertEquals("0", item.getIs_hide());
        assertEquals(1, item.getDownload());
        assertFalse(item.isDir());
    }

    @Test
    public void serverJsonItemKeepsItsCategoryWhenSavedOrConverted() throws Exception {
        FileItem pic = new FileItem().getFileItem(new JSONObject(
                "{\"fid\":\"11\",\"category\":\"PIC\",\"extname\":\"jpg\",\"sourceurl\":\"http://s/a.jpg\"}"));
        // The category is stored as mediaType and extname as fileType, so a saved item keeps its
        // kind.
        assertEquals("PIC", pic.getConentValues().getAsString("mediaType"));
        assertEquals("jpg", pic.getConentValues().getAsString("fileType"));
        assertEquals("http://s/a.jpg", pic.getFileItem(pic).getPreviewImage()); // the picture branch
    }
}
