/*
 * Static helpers shared across the app: HTTP GET reads that return either a stream or the whole
 * body as text, an inclusive random integer, typed save/get pairs over one private preferences
 * file named SAVE, and a rebuild of a URL into an http URI. Network and parse failures are printed
 * or swallowed rather than thrown. Callers therefore get a null stream, a partial or empty string,
 * or a null URI and must check for it. Getters return 0, false or an empty string for a null
 * context or a missing key, and savers do nothing on a null context.
 */
package com.dalbemex;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Random;

public class CMN {


    /**
     * The connection is not disconnected here; the caller reads from and owns the returned stream.
     * The result is null when the URL is malformed or the request fails.
     */
    public static InputStream NET_Data_Input_stream(String url_address)
    {
        InputStream inputStream=null;
        try
        {
            URL url=new URL(url_address);
            HttpURLConnection htconn=(HttpURLConnection) url.openConnection();
            inputStream=htconn.getInputStream();

        }
        catch(Exception e)
        {
            System.out.println(""+e);
        }

        return inputStream;
    }


    public static String NET_Data(String url_address)
    {
        String line,ret="";
        HttpURLConnection htconn=null;
        try
        {
            URL url=new URL(url_address);
            htconn=(HttpURLConnection) url.openConnection();
            InputStream is=htconn.getInputStream();
            // The body is decoded as UTF-8, and a newline is appended after every line read, so a
            // one-line body "ok" comes back as "ok\n".
            BufferedReader buffer=new BufferedReader(new InputStreamReader(is,"UTF-8"));
            // lines read before a failure are still returned
            while((line=buffer.readLine())!=  null)
                ret=ret+line+"\n";
            buffer.close();
        }
        catch(Exception e)
        {
            System.out.println(""+e);
        }
        finally
        {
            // Also closes the response stream when a read fails midway.
            if(htconn!=null)
                htconn.disconnect();
        }

        return ret;
    }

    public  static   int  rand_number(int min,int max)
    {
        Random random=new Random();
        // Both ends are inclusive: min 2 and max 5 give nextInt(4), which is 0 to 3, plus 2, so 2
        // to 5.
        return  random.nextInt((max - min) + 1) + min;
    }


    public static  void  saveint(String k,int  v,Context c) {
        if(c!=null) {
            SharedPreferences.Editor editor =
                    c.getSharedPreferences("SAVE",Context.MODE_PRIVATE).edit();


            editor.putInt(k,v);
            editor.apply();
            editor.commit();
        }
    }

    public static int getint(String k,Context c)
    {
        if(c!=null) {
            SharedPreferences prefs =
                    c.getSharedPreferences("SAVE",Context.MODE_PRIVATE);

            return prefs.getInt(k, 0);
        }
        else
            return  0;
    }


    public static  void  saveLong(String k,long  v,Context c) {
        if(c!=null) {
            SharedPreferences.Editor editor =
                    c.getSharedPreferences("SAVE",Context.MODE_PRIVATE).edit();


            editor.putLong(k,v);
            editor.apply();
            editor.commit();
        }
    }

    public static long getLong(String k,Context c)
    {
        if(c!=null) {
            SharedPreferences prefs =
                    c.getSharedPreferences("SAVE",Context.MODE_PRIVATE);

            return prefs.getLong(k, 0);
        }
        else
            return  0;
    }


    public static  void  savestr(String k,String  v,Context c) {
        if(c!=null) {
            final SharedPreferences.Editor t =
                    c.getSharedPreferences("SAVE", Context.MODE_PRIVATE).edit();
            t.putString(k, v);

            t.apply();
            t.commit();

        }


    }

    public static String getstr(String k,Context c)
    {
        if(c==null)
            return "";
        SharedPreferences prefs =
                c.getSharedPreferences("SAVE",Context.MODE_PRIVATE);

        return prefs.getString(k, "");
    }
    /**
     * Rebuilds the address as an http URI from the host, path and query. The multi-argument URI
     * constructor quotes illegal characters such as spaces. The original scheme, port and fragment
     * are not carried over, and any parse failure leaves the result null.
     */
    static URI decode(String ul) {
        URI uri = null;
        try {
            URL url = new URL(ul);
            uri = new URI("http", url.getHost(), url.getPath(), url.getQuery(), null);

        } catch (Exception p) {

        }
        return uri;

    }

    public static  void  saveBool(String k,boolean  v,Context c) {
        if(c!=null) {
            SharedPreferences.Editor editor =
                    c.getSharedPreferences("SAVE",Context.MODE_PRIVATE).edit();


            editor.putBoolean(k,v);
            editor.apply();
            editor.commit();
        }
    }

    public static boolean getBool(String k,Context c)
    {
        if(c!=null) {
            SharedPreferences prefs =
                    c.getSharedPreferences("SAVE",Context.MODE_PRIVATE);

            return prefs.getBoolean(k, false);
        }
        else
            return  false;
    }

}
