/*
 * Downloads the whole body of a URL on the AsyncTask background thread. Callers in CellmapManager
 * start it with execute() and then block on get() until the text, or the "null" sentinel, comes
 * back.
 */
package com.sollenia.cellmap.myclass;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * 与 CellNetTask 相同，但读完整个返回内容（多条记录），按 UTF-8 解码；失败时返回 "null"。
 */
public class CellReaderNetTask extends AsyncTask<Void, Void, String> {

    private String url;

    public CellReaderNetTask(String _url) {
        this.url = _url;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            URLConnection conn = new URL(url).openConnection();
            // The 10 000 ms limit applies to connecting only.
            conn.setConnectTimeout(10000);
            InputStream stream = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            // Reads in 8 KB chunks until read returns -1 at the end of the stream, so the whole
            // body sits in memory before it is decoded.
            for (int length; (length = stream.read(data)) != -1; ) {
                out.write(data, 0, length);
            }
            stream.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }
}
