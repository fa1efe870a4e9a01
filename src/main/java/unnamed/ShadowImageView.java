/*
 * ImageView with a coloured oval background and shadow. From Lollipop on it uses platform
 * elevation; earlier releases draw the shadow through ShadowOvalShape with a software layer,
 * padding and an enlarged measured size. Its own animation start and end are forwarded to an
 * optional listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class ShadowImageView extends ImageView {
    public int shadowRadius;
    public Animation.AnimationListener animationListener;

    public ShadowImageView(Context context, int color) {
        super(context);
        // Sizes are dp scaled to pixels: at density 2.0 the shadow radius is 7 px, the y offset 3
        // px and the elevation 8 px.
        float density = this.getContext().getResources().getDisplayMetrics().density;
        int topValue = (int)(1.75F * density);
        int leftValue = (int)(0.0F * density);
        this.shadowRadius = (int)(3.5F * density);
        ShapeDrawable boundaryDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boundaryDrawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4.0F * density);

        } else {
            ShadowOvalShape oval = new ShadowOvalShape(this.shadowRadius);
            boundaryDrawable = new ShapeDrawable(oval);
            // On these releases a paint shadow layer on shapes draws only with software rendering,
            // hence the software layer.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, boundaryDrawable.getPaint());
            boundaryDrawable.getPaint().setShadowLayer((float)this.shadowRadius, (float)leftValue, (float)topValue, 503316480);
            int shadowRadius = this.shadowRadius;
            // Padding by the shadow radius on each side keeps the image inside the ring left for
            // the shadow.
            this.setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);

        }
        boundaryDrawable.getPaint().setColor(color);
        ViewCompat.setBackground(this, boundaryDrawable);

    }

    /**
     * animationListener may be null; when set it sees this view's own animation start and end.
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (this.animationListener != null) {
            this.animationListener.onAnimationEnd(this.getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (this.animationListener != null) {
            this.animationListener.onAnimationStart(this.getAnimation());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before Lollipop the measured size grows by the radius on each side: 48×48 becomes 62×62
        // at radius 7.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int measureWidth = this.getMeasuredWidth();
            int measuredWidthAndState = measureWidth + this.shadowRadius * 2;
            int measuredHeight = this.getMeasuredHeight();
            this.setMeasuredDimension(measuredWidthAndState, measuredHeight + this.shadowRadius * 2);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the oval background rather than replacing it; with any other background the
        // call does nothing.
        if (this.getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable)this.getBackground()).getPaint().setColor(color);
        }
    }

    /**
     * Oval that paints a radial gradient behind the filled circle, sized from the owning view
     * instead of the shape's rect.
     */
    public class ShadowOvalShape extends OvalShape {
        public RadialGradient gradient;
        public Paint paint = new Paint();

        public ShadowOvalShape(int shadowRadius) {
            ShadowImageView.this.shadowRadius = shadowRadius;
            // The rect has no size yet, so the first gradient uses width 0; onResize rebuilds it
            // once a size is known.
            this.updateGradient((int)this.rect().width());
        }

        public final void updateGradient(int width) {
            // Integer division happens before conversion: width 61 gives centre 30.0.
            float center = width / 2;
            this.gradient = new RadialGradient(center, center, (float)ShadowImageView.this.shadowRadius, new int[]{1023410176, 0}, null, Shader.TileMode.CLAMP);
            this.paint.setShader(this.gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            int viewWidth = ShadowImageView.this.getWidth();
            int viewHeight = ShadowImageView.this.getHeight();
            int half = viewWidth / 2;
            float centerX = half;
            half = viewHeight / 2;
            float centerY = half;
            // The gradient fills the full half-width and the fill paint a circle shrunk by
            // shadowRadius, so width 62 at radius 7 draws radii 31 and 24, leaving a 7 px shadow
            // ring.
            canvas.drawCircle(centerX, centerY, centerX, this.paint);
            canvas.drawCircle(centerX, centerY, (float)(viewWidth / 2 - ShadowImageView.this.shadowRadius), paint);

        }

        @Override
        public void onResize(float width, float height) {
            super.onResize(width, height);
            this.updateGradient((int) width);
        }
    }
}
