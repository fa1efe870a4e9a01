/*
 * GradientDrawable that draws its usual gradient shape and then erases a rectangle from it,
 * leaving a transparent hole. The erase uses DST_OUT blending, which clears pixels only when
 * drawing into a layer. When the callback is a View, draw puts that View on a hardware layer.
 * Otherwise it saves a canvas layer the size of the canvas and restores it after the erase.
 * setRect moves the hole and redraws only when a coordinate actually changes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

public class CutoutDrawable extends GradientDrawable {
   public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public final RectF cutoutRect;
   public int saveLayerId;

   public CutoutDrawable() {
      this.clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      this.clearPaint.setColor(-1);
      // DST_OUT removes destination pixels where this paint is opaque, and the colour -1 has full
      // alpha, so the cutout area is cleared completely.
      this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      this.cutoutRect = new RectF();
   }

   public final boolean isViewCallback(Drawable.Callback callback) {
      return callback instanceof View;
   }

   @Override
   public void draw(@NonNull Canvas canvas) {
      Drawable.Callback callback = this.getCallback();
      if(this.isViewCallback(callback)) {
         ((View)callback).setLayerType(View.LAYER_TYPE_HARDWARE, (Paint)null);
      } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         // The layer id is kept in a field so restoreToCount below can drop exactly this layer.
         this.saveLayerId = canvas.saveLayer(0.0F, 0.0F, (float)canvas.getWidth(), (float)canvas.getHeight(), (Paint)null);
      } else {
         this.saveLayerId = canvas.saveLayer(0.0F, 0.0F, (float)canvas.getWidth(), (float)canvas.getHeight(), (Paint)null, 31);
      }

      super.draw(canvas);
      // Clears the cutout area out of what was just drawn
      canvas.drawRect(this.cutoutRect, this.clearPaint);
      if(!this.isViewCallback(this.getCallback())) {
         canvas.restoreToCount(this.saveLayerId);
      }

   }

   public void setRect(float left, float top, float right, float bottom) {
      // Comparing each edge first means an unchanged rectangle causes no invalidation and no
      // redraw.
      if(left != this.cutoutRect.left || top != this.cutoutRect.top || right != this.cutoutRect.right || bottom != this.cutoutRect.bottom) {
         this.cutoutRect.set(left, top, right, bottom);
         this.invalidateSelf();
      }

   }

   public void setRect(RectF rect) {
      this.setRect(rect.left, rect.top, rect.right, rect.bottom);
   }
}
