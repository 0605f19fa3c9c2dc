/*
 * Runs one HTTP GET for a caller-supplied URL on an AsyncTask background thread and returns the
 * reply body as the task result. The body is read into a 100 KiB buffer and decoded with the
 * default charset. Any failure is only printed, and the task then yields the string "null", the
 * same miss sentinel ApiManager uses.
 */
package com.sollenia.cellmap.myclass;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CellNetTask extends AsyncTask<Void, Void, String> {

    private String url;

    public CellNetTask(String _url) {
        this.url = _url;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Kept when any step throws, so callers compare against "null" instead of catching.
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

            byte[] data2 = new byte[100 * 1024];
            int length1 = stream1.read(data2);
            for (int n; length1 > 0 && (n = stream1.read(data2, length1, data2.length - length1)) > 0; ) length1 += n;

            result = new String(data2, 0, length1);

            conn1.disconnect();
            stream1.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
