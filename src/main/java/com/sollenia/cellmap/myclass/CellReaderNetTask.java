package com.sollenia.cellmap.myclass;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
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
        String result="null";
        try {
            URL url1 = new URL(url);
            HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
            conn1.setDoInput(true);
            conn1.setConnectTimeout(10000);
            conn1.setRequestMethod("GET");
            conn1.setRequestProperty("accept", "*/*");

            conn1.connect();

            InputStream stream1 = conn1.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data2 = new byte[8192];
            int length1;
            while ((length1 = stream1.read(data2)) != -1) {
                out.write(data2, 0, length1);
            }

            result = out.toString("UTF-8");

            conn1.disconnect();
            stream1.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
