/*
 * Throttles ad loads with two counters kept in the private preferences file ADMOBUTILITY. Each
 * check reads its counter, adds one and stores it. When the new count is a multiple of 4, the
 * check allows a load and resets the counter to 1.
 */
package com.dalbemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Random;

public class Admob_Utility {
  static void put(String key, int val,Context  con)
  {

      SharedPreferences.Editor editor = con.getSharedPreferences("ADMOBUTILITY", Context.MODE_PRIVATE).edit();
      editor.putInt(key, val);
      editor.apply();
      editor.commit();

  }
    static int get(String key,int alt,Context con)
    {
        SharedPreferences prefs = con.getSharedPreferences( "ADMOBUTILITY", Context.MODE_PRIVATE );
        return prefs.getInt( key, alt);

    }
    /**
     * Counter starts at 1 when absent, so the calls store 2, 3, 4. The third call returns true and
     * resets to 1, and after that every third call returns true.
     */
    static boolean canLoadAD(Context con)
    {
      int val=  get("ADMOB",1,con);
        val++;
        put("ADMOB",val,con);
        Log.d("ADAD",val+"  "+val%4);

        if(val%4==0)
        {
            put("ADMOB",1,con);
            return true;
        }
        else
            return false;
    }
    /**
     * The first call ever sees 0 and returns true. Later calls store 2, 3 and then 4, and the call
     * that reaches 4 returns true and resets the counter to 1, so every third call passes.
     */
    static boolean canLoad_Interstitial(Context con)
    {
        int val=  get("admob_utl",0,con);
        boolean canload=false;
        if(val==0)
        {
            canload=true;
        }
        else
        {
              canload=false;
        }
        val++;
        put("admob_utl",val,con);
        Log.d("ADAD",val+"  "+val%4);
        if(val%4==0)
        {
            put("admob_utl",1,con);
         canload=true;
        }

        return canload;
    }
    static int   random()
    {
      Random rand = new Random();
      return rand.nextInt((2 - 1) + 1) + 1;
    }
}
