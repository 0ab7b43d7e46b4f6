/*
 * Places a drawable and an optional icon drawable on a canvas. setAlignedPosition turns an anchor
 * point and alignment bit flags into a top-left position and drawable bounds. computePivot uses
 * the same flags to pick a rotation point relative to that position. drawRotated composites the
 * main drawable's bitmap, rotated about that pivot, against the icon, so setIconResource and
 * computePivot must run before it.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableSprite {
  private Drawable    drawable;
  private Drawable iconDrawable;
  private int width;
  private int height;
  private int posX;
  private int posY;
  private boolean     visible = true;
  private Context     context;
  
  private Bitmap iconBitmap;
  private Bitmap overlayBitmap;
  private RectF   bounds;
  private int       pivotX;
  private int       pivotY;
  
  private int iconWidth;
  private int iconHeight;
  
  public DrawableSprite(final Context con, final int drawableId) {
    drawable = con.getResources().getDrawable(drawableId);
    // Size comes from the drawable's minimum size and is kept even when the drawable is later
    // replaced.
    width = drawable.getMinimumWidth();
    height = drawable.getMinimumHeight();
    context = con;
  }
  
  public DrawableSprite(final Context con, final Drawable d) {
    drawable = d;
    width = drawable.getMinimumWidth();
    height = drawable.getMinimumHeight();
    context = con;
  }
  
  public final int getWidth() {
    return width;
  }
  
  public final void setDrawableResource(final int drawableId) {
    drawable = context.getResources().getDrawable(drawableId);
    // The new drawable takes the current position and the old size, not its own size.
    drawable.setBounds(posX, posY, posX + width, posY + height);
  }
  
  public final void setIconResource(final int drawableId, final int x) {

    iconDrawable = context.getResources().getDrawable(drawableId);
    iconWidth = iconDrawable.getMinimumWidth();
    iconHeight = iconDrawable.getMinimumHeight();
    // Both the icon and the current main drawable must be BitmapDrawables, otherwise these casts
    // throw ClassCastException.
    iconBitmap = ((BitmapDrawable)iconDrawable).getBitmap();
    // The icon sits x pixels from the left at top 0, independent of the sprite's position.
    iconDrawable.setBounds(x, 0, iconWidth + x, iconHeight);
    overlayBitmap =  ((BitmapDrawable)drawable).getBitmap();
  }
  
  public final void setAlignedPosition(final int x, final int y, final int align) {
    posX = x;
    posY = y;
    // Flags are tested from bit 0 up to bit 7, and a later flag overrides an earlier one on the
    // same axis: align 2 | 8 with x 100, y 200 and a 40 by 20 size gives posX 60 and posY 180.
    if (align != 0) {
      for (int i = 0; i < 8; i++) {
        if ((align & (1 << i)) != 0) {
          switch (1 << i) {
            case 2: // right
              posX = x - width;
              break;
            
            case 8: // Align Bottom
              posY = y - height;
              break;
            
            case 32: // horizontal center
              posX = x - (width / 2);
              break;
            
            case 64: // vertical center
              posY = y - (height / 2);
              break;
            
            case 16: // center
              posX = x - (width / 2);
              posY = y - (height / 2);
              break;
            
            case 1: // left
              posX = x;
              break;
            
            case 4: // top
              posY = y;
              break;
            
            // Only bit 7 (128) reaches here, and it resets both coordinates to the anchor.
            default:
              posX = x;
              posY = y;
              break;
          }
        }
      }
      drawable.setBounds(posX, posY, posX + width, posY + height);
      // bounds is created or updated only when align is non-zero.
      if (bounds == null) {
        bounds = new RectF(posX, posY, posX + width, posY + height);
      } else {
        bounds.set(posX, posY, posX + width, posY + height);
      }
    } else {
      drawable.setBounds(posX, posY, posX + width, posY + height);
    }
  }
  
  public final void draw(final Canvas canvas) {
    if (visible) {
      drawable.draw(canvas);
      if( iconDrawable != null) {
              iconDrawable.draw(canvas);
      }
    }
  }
  
  public final void drawRotated(final Canvas canvas, final float degrees) {
    if (visible) {
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(false);
      // The layer is clipped to the icon bounds, so nothing drawn below reaches the canvas outside
      // them; restoring to saveCount also undoes the rotation.
      int saveCount = canvas.saveLayer(iconDrawable.getBounds().left, iconDrawable.getBounds().top,
          iconDrawable.getBounds().right, iconDrawable.getBounds().bottom, null, Canvas.ALL_SAVE_FLAG);
      canvas.drawBitmap(iconBitmap, null, iconDrawable.getBounds(), paint);
      // With SRC_OUT, overlay pixels inside the rotated overlay rectangle remain only where the
      // icon layer is transparent, and icon pixels there are cleared.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
      canvas.rotate(degrees, pivotX, pivotY);
      canvas.drawBitmap(overlayBitmap, null, drawable.getBounds(), paint);
      paint.setXfermode(null);
      canvas.restoreToCount(saveCount);
    }
  }
  
  public final void setVisible(final boolean b) {
    visible = b;
  }
  
  public final int getHeight() {
    return height;
  }
  
  public final void computePivot(final int align) {
    pivotX = posX;
    pivotY = posY;
    // Uses the same flag order as setAlignedPosition, but offsets are added to the top-left: align
    // 16 with a 40 by 20 size puts the pivot at posX + 20, posY + 10.
    for (int i = 0; i < 8; i++) {
      if ((align & (1 << i)) != 0) {
        switch (1 << i) {
          case 2: // right
            pivotX = posX + width;
            break;
          
          case 8: // Align Bottom
            pivotY = posY + height;
            break;
          
          case 32: // horizontal center
            pivotX = posX + (width / 2);
            break;
          
          case 64: // vertical center
            pivotY = posY + (height / 2);
            break;
          
          case 16: // center
            pivotX = posX + (width / 2);
            pivotY = posY + (height / 2);
            break;
          
          case 1: // left
            pivotX = posX;
            break;
          
          case 4: // top
            pivotY = posY;
            break;
          
          default:
            pivotX = posX;
            pivotY = posY;
            break;
        }
      }
    }
  }
  
  public final boolean isVisible() {
    return visible;
  }
}
