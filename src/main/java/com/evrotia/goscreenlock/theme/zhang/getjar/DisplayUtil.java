package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.content.Context;
import android.text.format.DateFormat;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * This class handles detailed display information
 * 
 * 
 */
public final class DisplayUtil {

  public static int designWidth   = 480;
  public static int designHeight  = 800;
  public static int statusBarOffset     = 25;
    
  public static float density = 1.0f;
  
  public static boolean enabled = false;
  
  public static float scaleWidth(int origin) {
    return origin / 480.0f * designWidth;
  }
  
  public static int dpToPx(float dp) {
    return (int) (dp * density + 0.5f);
  }
  
  public static int getStatusBarHeight(Context c) { 
    int statusBarHeight = 0; 
    try { 
      Class<?> c_class = Class.forName("com.android.internal.R$dimen"); 
      Object obj_class = c_class.newInstance(); 
      Field field = c_class.getField("status_bar_height"); 
      int x = Integer.parseInt(field.get(obj_class).toString()); 
      statusBarHeight = c.getResources().getDimensionPixelSize(x); 
    } catch (Exception e1) { 
      e1.printStackTrace(); 
    } 
    
    return statusBarHeight; 
  } 
  
  public static String formatDateString(String format, Context context){
    return DateFormat.format(format, new Date()).toString();
  }
  
  public static float scaleHeight(int origin) {
    return origin / 800.0f * (designHeight - statusBarOffset);
  }
  
  public static void initDensity(Context context) {
    density = context.getResources().getDisplayMetrics().density;
  }
}
