/*
 * Reads a text file from the app's assets through the context's AssetManager and returns its
 * contents as one string.
 */
package com.torlanex.mxy.huiwen.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetAssetsFileContent {

    public static String getFileContent(Context context,String filePath) {
        StringBuilder sb = new StringBuilder();
        AssetManager assets = context.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(assets.open(filePath)));) {
            String text;
            while ((text = br.readLine()) != null) {
                // readLine drops line breaks and nothing is put back, so lines "a" and "b" come
                // out as "ab". On an IOException only the text read so far is returned, which is
                // empty if the asset could not be opened.
                sb.append(text);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
